/*
 * Scores a free-text query against one public report: each query term found in the report's text
 * adds points, with bonuses by field and by aggression type, and the total is returned with its
 * reasons.
 */
package com.ixterex.search

import com.ixterex.shared.AggressionType
import com.ixterex.shared.PublicReportDto

object Matcher {
    fun calculateMatchScore(query: String, report: PublicReportDto): MatchResult {
        val reasons = mutableListOf<String>()
        val q = query.lowercase()
        // The query splits only on spaces, commas and semicolons, so a blank query gives no terms
        // and a score of zero.
        val terms = q.split(" ", ",", ";").filter { it.isNotBlank() }

        var score = 0
        // Null neighborhood and testimony become empty text, so each term is tested against one
        // joined string that also includes the enum name.
        val haystack = (report.title + " " + report.description + " " + (report.neighborhood ?: "") + " " + report.city + " " + (report.narrativeTestimony ?: "") + " " + report.typeAgression.name)

        // Correspondance directe de mots-clés
        for (t in terms) {
            if (haystack.contains(t, ignoreCase = true)) {
                // Points stack per term: "taxi" found in both title and city scores 30+25+15 = 70,
                // and a repeated term counts again.
                score += 30
                if (report.title.contains(t, ignoreCase = true)) {
                    score += 25
                    reasons.add("Terme clé dans le titre")
                }
                if (report.narrativeTestimony?.contains(t, ignoreCase = true) == true) {
                    score += 20
                    reasons.add("Rapprochement récit / déposition")
                }
                if ((report.neighborhood ?: "").contains(t, ignoreCase = true) || report.city.contains(t, ignoreCase = true)) {
                    score += 15
                    reasons.add("Proximité géographique")
                }
            }
        }

        // Similarité catégorielle et modes opératoires
        if (terms.any { it in listOf("meurtre", "mort", "tue", "féminicide") } && report.typeAgression == AggressionType.FEMINICIDE_MEURTRE) {
            // This bonus needs a term exactly equal to a listed word, not a substring, plus the
            // matching aggression type.
            score += 35
            reasons.add("Fait de meurtre / féminicide rapproché")
        }
        if (terms.any { it in listOf("taxi", "enlèvement", "séquestration", "voiture") } && report.typeAgression == AggressionType.ENLEVEMENT_DISPARITION) {
            score += 35
            reasons.add("Mode opératoire transport / guet-apens")
        }

        // Only the reasons are deduplicated, in first-seen order; the score keeps every repeat.
        return MatchResult(score = score, reasons = reasons.distinct())
    }
}
