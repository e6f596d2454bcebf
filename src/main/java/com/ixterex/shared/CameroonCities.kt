package com.ixterex.shared

/**
 * Curated Cameroon city centroids, turning city strings ("Douala", ...) into
 * coordinates.
 *
 * Only named cities are listed - region names ("Centre Region") are absent and
 * resolve to no coordinates. Coordinates are city-level centroids.
 *
 * Matching is accent-insensitive and case-insensitive after [normalize], so
 * "Yaoundé", "yaounde" and "YAOUNDE" all resolve.
 */
object CameroonCities {

    /**
     * Latitude first, then longitude, in decimal degrees; the map literals follow that order, so
     * Douala is 4.05 north, 9.70 east.
     */
    data class Point(val latitude: Double, val longitude: Double)

    /** Cameroon's bounding box. */
    const val MIN_LATITUDE = 1.65
    /**
     * Bounds span roughly 1.65 to 13.10 north and 8.45 to 16.20 east; every listed centroid falls
     * inside, for example Kousseri at 12.08, 15.03.
     */
    const val MAX_LATITUDE = 13.10
    /**
     * Longitude bounds are separate from latitude bounds; swapping the Point arguments would push
     * most cities outside this range.
     */
    const val MIN_LONGITUDE = 8.45
    const val MAX_LONGITUDE = 16.20

    /** normalized city name -> centroid. */
    private val byName: Map<String, Point> = mapOf(
        "douala" to Point(4.0500, 9.7000),
        "yaounde" to Point(3.8700, 11.5200),
        "bafoussam" to Point(5.4800, 10.4200),
        "bamenda" to Point(5.9600, 10.1500),
        "garoua" to Point(9.3000, 13.4000),
        "maroua" to Point(10.6000, 14.3200),
        "ngaoundere" to Point(7.3300, 13.5800),
        "bertoua" to Point(4.5800, 13.6800),
        "buea" to Point(4.1500, 9.2400),
        "limbe" to Point(4.0200, 9.2000),
        "kribi" to Point(2.9400, 9.9100),
        "ebolowa" to Point(2.9000, 11.1500),
        "kumba" to Point(4.6300, 9.4500),
        "edea" to Point(3.8000, 10.1300),
        "dschang" to Point(5.4500, 10.0500),
        "nkongsamba" to Point(4.9500, 9.9400),
        "foumban" to Point(5.7300, 10.9000),
        "kousseri" to Point(12.0800, 15.0300),
        "bafia" to Point(4.7500, 11.2300),
        "sangmelima" to Point(2.9300, 11.9800),
        "mbalmayo" to Point(3.5200, 11.5000),
        "guider" to Point(9.9300, 13.9500),
        "meiganga" to Point(6.5200, 14.3000),
        "kaele" to Point(10.1100, 14.4500),
        "tiko" to Point(4.0800, 9.3600),
        "mbouda" to Point(5.6300, 10.2500),
        "bangangte" to Point(5.1500, 10.5200),
        "wum" to Point(6.3800, 10.0700),
        "kumbo" to Point(6.2000, 10.6700),
        "batouri" to Point(4.4300, 14.3700)
    )

    /** Accent-folded, lowercase, letters only: "N'gaoundéré" -> "ngaoundere". */
    fun normalize(city: String): String =
        city.trim().lowercase()
            .replace('é', 'e').replace('è', 'e').replace('ê', 'e').replace('ë', 'e')
            .replace('à', 'a').replace('â', 'a').replace('ä', 'a')
            .replace('î', 'i').replace('ï', 'i')
            .replace('ô', 'o').replace('ö', 'o')
            .replace('ù', 'u').replace('û', 'u').replace('ü', 'u')
            .replace('ç', 'c')
            .replace(Regex("[^a-z]+"), "")

    /** Coordinates for a known Cameroon city, or null when unknown. */
    fun locate(city: String): Point? = byName[normalize(city)]

    /**
     * Count of listed cities, thirty as written; region names add nothing since they are not keys.
     */
    val known: Int get() = byName.size
}
