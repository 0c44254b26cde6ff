/*
 * Holds one ranked line of a team leaderboard, with the team object under the JSON key team.
 */
package com.galrerio.dclleaderboards.model

import com.google.gson.annotations.SerializedName

class TeamRPoint : RPoint {
    @SerializedName(value = "rank") override var rank: Int = 0;
    /**
     * Narrowing entry to Team lets Gson decode the team object, and when the key is missing the
     * empty Team from the constructor remains.
     */
    @SerializedName(value = "team") override var entry: Team = Team();
    @SerializedName(value = "points") override var points: Int = 0;
    @SerializedName(value = "offset") override var offset: Int = 0;
    @SerializedName(value = "badge") override var badge: String = "";

    constructor() {
        entry = Team()
        badge = ""
    }

    constructor(rank: Int, entry: Team, points: Int, offset: Int, badge: String) {
        this.rank = rank;
        this.entry = entry;
        this.points = points;
        this.offset = offset;
        this.badge = badge;
    }
}
