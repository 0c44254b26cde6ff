/*
 * Common shape of a season's ranked results for pilots or teams.
 */
package com.galrerio.dclleaderboards.model

interface APIResult {
    val season: Season
    val startingOffset: Int
    val rPoints: List<RPoint>
}
