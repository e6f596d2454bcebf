/*
 * Checks the staff map overview and the citizen map through MainActivity, then the pure placement
 * helpers. Reports are filed straight through the backend with a random tag in their titles and
 * cities. The overview's own counts, fetched as admin, set the numbers the screen must show,
 * because reports from other tests add to the same cities. The UI test drills from city to
 * category to incident and checks that the type and period filters reload the overview, and the
 * citizen test checks that only verified, public reports appear. The last test checks mapOffset
 * against the corners of the bounding box and checks how dotRadius grows.
 */
package com.ixterex

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.ixterex.shared.AdminReportDto
import com.ixterex.shared.AggressionType
import com.ixterex.shared.CameroonCities
import com.ixterex.shared.CreateReportRequest
import com.ixterex.shared.ImpactLevel
import com.ixterex.shared.MapOverviewDto
import com.ixterex.shared.ModerateReportRequest
import com.ixterex.shared.ReportDto
import com.ixterex.shared.ReportStatus
import com.ixterex.testing.TestBackend
import com.ixterex.ui.screens.dotRadius
import com.ixterex.ui.screens.mapOffset
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The staff map overview, through MainActivity against the stand-in; then its placement rules. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-w400dp-h1600dp")
class MapTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun shown(m: SemanticsMatcher) = rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(m: SemanticsMatcher) = rule.waitUntil(10_000) { shown(m) }
    private fun waitGone(m: SemanticsMatcher) = rule.waitUntil(10_000) { !shown(m) }
    /**
     * Waits for the node, scrolls the list to it when there is a scrollable list, then clicks; a
     * missing scroller is ignored.
     */
    private fun click(m: SemanticsMatcher) {
        waitFor(m)
        runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(m) }
        rule.onNode(m).performClick()
    }

    private fun file(token: String, city: String, type: AggressionType, title: String, monthsAgo: Long = 0): ReportDto {
        // The incident date is monthsAgo months back in UTC, written as an ISO date.
        val date = LocalDate.now(ZoneOffset.UTC).minusMonths(monthsAgo).toString()
        return TestBackend.send<CreateReportRequest, ReportDto>("POST", "reports", token, CreateReportRequest(
            type, title, "Faits.", city = city, neighborhood = "Quartier $title", incidentDate = date,
            impactLevel = ImpactLevel.HIGH, status = ReportStatus.PENDING,
        ))
    }

    @Test
    fun overviewFiltersPlacementAndDrillDown() {
        val tag = (1..8).map { ('a'..'z').random() }.joinToString("")
        // A city name outside the known list, so it can be listed but never placed on the map.
        val unknown = "Zz$tag"
        val citizen = TestBackend.register().accessToken
        file(citizen, "Kousseri", AggressionType.PHYSIQUE, "Kousseri A $tag")
        file(citizen, "Kousseri", AggressionType.VERBALE, "Kousseri B $tag")
        file(citizen, "Batouri", AggressionType.PHYSIQUE, "Batouri $tag")
        // Six months back: inside the 12-month overview but outside "Last 3 months", so that
        // filter must hide it.
        file(citizen, unknown, AggressionType.PHYSIQUE, "Lost $tag", monthsAgo = 6)
        val admin = TestBackend.admin()
        val overview = TestBackend.send<String?, MapOverviewDto>("GET", "admin/map?months=12", admin.accessToken, null)
        // Counts come from the server's overview rather than from the two reports filed here,
        // since earlier runs also add to Kousseri.
        val kousseri = overview.cities.first { it.city == "Kousseri" }.total
        val verbal = overview.cities.first { it.city == "Kousseri" }.categories.first { it.type == AggressionType.VERBALE }.total
        assertTrue(kousseri >= 2)
        TestBackend.signInApp(admin)
        ActivityScenario.launch(MainActivity::class.java).use {
            click(hasText("Map") and hasClickAction())
            // Known cities are drawn, the unknown one is listed apart; the summary gives the total.
            waitFor(hasText(unknown, substring = true))
            waitFor(hasContentDescription("Kousseri ($kousseri)", substring = true))
            // The unknown city appears as text but has no dot with a content description.
            assertTrue(!shown(hasContentDescription(unknown, substring = true)))
            waitFor(hasText(overview.total.toString()))
            // City -> categories -> incidents.
            click(hasText("Kousseri") and hasText("$kousseri · ", substring = true))
            // The category row with its count is the drill-down. The "Verbal abuse" entry without
            // a count is the type filter, used below.
            click(hasText("Verbal abuse") and hasText("$verbal") and hasClickAction())
            waitFor(hasText("Quartier Kousseri B $tag", substring = true))
            // Only verbal-abuse incidents are listed, so the physical Kousseri report is absent.
            assertTrue(!shown(hasText("· Kousseri A $tag", substring = true)))
            // Type filter, then the period filter, reload the overview.
            click(hasText("Verbal abuse") and !hasText("$verbal") and hasClickAction())
            // Filtering to verbal abuse hides the unknown city, whose only report is physical, and
            // All brings it back.
            waitGone(hasText(unknown, substring = true))
            click(hasText("All") and hasClickAction())
            waitFor(hasText(unknown, substring = true))
            click(hasText("Last 3 months") and hasClickAction())
            waitGone(hasText(unknown, substring = true))
            // Opening an incident shows that report's detail.
            click(hasText("Kousseri B $tag", substring = true) and hasClickAction())
            // Opening an incident leaves the map and shows that report's detail.
            waitGone(hasText("Case map"))
            waitFor(hasText("Kousseri B $tag"))
        }
    }

    /** Any other account's map holds the published cases alone; one opens, without its thread. */
    @Test
    fun citizenMapShowsPublishedCasesOnly() {
        val tag = (1..8).map { ('a'..'z').random() }.joinToString("")
        val author = TestBackend.register().accessToken
        val admin = TestBackend.admin().accessToken
        listOf("Aa$tag", "Bb$tag").forEach { city ->
            val report = file(author, city, AggressionType.PHYSIQUE, "Publié $city")
            TestBackend.send<ModerateReportRequest, AdminReportDto>("PATCH", "admin/reports/${report.id}/status", admin,
                ModerateReportRequest(ReportStatus.VERIFIED, publishesPublicly = true))
        }
        file(author, "Cc$tag", AggressionType.PHYSIQUE, "En attente Cc$tag")
        // A newly registered account signs in, so it sees the map as a citizen.
        TestBackend.signInApp(TestBackend.register())
        ActivityScenario.launch(MainActivity::class.java).use {
            click(hasText("Map") and hasClickAction())
            waitFor(hasText("Verified cases made public", substring = true))
            waitFor(hasText("Bb$tag", substring = true))
            click(hasText("Aa$tag") and hasClickAction())
            assertTrue(!shown(hasText("Cc$tag", substring = true)))
            // Aa$tag holds a single physical-violence case.
            click(hasText("Physical violence") and hasText("1") and hasClickAction())
            click(hasText("Publié Aa$tag", substring = true) and hasClickAction())
            waitGone(hasText("Case map"))
            waitFor(hasText("Publié Aa$tag"))
            // The citizen's detail view leaves out the team message thread.
            assertTrue(!shown(hasText("Messages with the team")))
        }
    }

    @Test
    fun placementFollowsBoundsAndDotsGrowWithCount() {
        // Any size works here; the corner checks show the bounding box maps straight onto it.
        val size = Size(775f, 1145f)
        // Maximum latitude with minimum longitude is the north-west corner, mapped to the origin.
        // The south-east corner maps to (width, height).
        val nw = mapOffset(CameroonCities.Point(CameroonCities.MAX_LATITUDE, CameroonCities.MIN_LONGITUDE), size)
        val se = mapOffset(CameroonCities.Point(CameroonCities.MIN_LATITUDE, CameroonCities.MAX_LONGITUDE), size)
        assertEquals(Offset(0f, 0f), nw)
        assertEquals(size.width, se.x, 0.01f)
        assertEquals(size.height, se.y, 0.01f)
        val douala = mapOffset(CameroonCities.locate("Douala")!!, size)
        val kousseri = mapOffset(CameroonCities.locate("KOUSSERI")!!, size)
        // y grows southward and x grows eastward.
        assertTrue(kousseri.y < douala.y && kousseri.x > douala.x) // north-east of Douala
        // With bounds 4 and 24 and a maximum of 10, a count of 0 gives 4, a count of 10 gives 24,
        // and the radius grows in between.
        assertEquals(4f, dotRadius(0, 10, 4f, 24f), 0.001f)
        assertEquals(24f, dotRadius(10, 10, 4f, 24f), 0.001f)
        assertTrue(dotRadius(3, 10, 4f, 24f) < dotRadius(5, 10, 4f, 24f))
    }
}
