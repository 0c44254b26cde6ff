/*
 * Common view of one leaderboard row, whatever kind of entry is ranked.
 */
package com.galrerio.dclleaderboards.model

interface RPoint {
    val rank: Int
    val entry: RPointEntry
    val points: Int
    val offset: Int
    val badge: String
}
