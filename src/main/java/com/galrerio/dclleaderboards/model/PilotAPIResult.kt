/*
 * Holds one page of pilot rankings for a season, filled by Gson from the JSON keys season,
 * starting_offset and rpoints.
 */
package com.galrerio.dclleaderboards.model

import com.google.gson.annotations.SerializedName

import java.util.LinkedList

class PilotAPIResult : APIResult {
    @SerializedName("season") override var season: Season = Season();
    @SerializedName("starting_offset") override var startingOffset: Int = 0;
    /**
     * Kotlin's covariant List lets this satisfy List<RPoint>, and the element type tells Gson to
     * build PilotRPoint rows.
     */
    @SerializedName("rpoints") override var rPoints: LinkedList<PilotRPoint> = LinkedList<PilotRPoint>();

    constructor() {
        season = Season();
        rPoints = LinkedList<PilotRPoint>();
    }

    constructor(season: Season, startingOffset: Int, rPoints: LinkedList<PilotRPoint>) {
        this.season = season;
        this.startingOffset = startingOffset;
        this.rPoints = rPoints;
    }
}
