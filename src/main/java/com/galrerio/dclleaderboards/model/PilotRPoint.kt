/*
 * Holds one ranked line of a pilot leaderboard, with rank, points, offset and badge, and the pilot
 * under the JSON key user.
 */
package com.galrerio.dclleaderboards.model

import com.google.gson.annotations.SerializedName

class PilotRPoint : RPoint {
    @SerializedName("rank") override var rank: Int = 0;
    /**
     * Narrowed to Pilot so Gson decodes user as a pilot, and an absent key leaves an empty Pilot.
     */
    @SerializedName("user") override var entry: Pilot = Pilot();
    @SerializedName("points") override var points: Int = 0;
    @SerializedName("offset") override var offset: Int = 0;
    @SerializedName("badge") override var badge: String = "";

    constructor() {
        entry = Pilot();
        badge = ""
    }

    constructor(rank: Int, entry: Pilot, points: Int, offset: Int, badge: String) {
        this.rank = rank;
        this.entry = entry;
        this.points = points;
        this.offset = offset;
        this.badge = badge;
    }
}
