/*
 * Holds one page of team rankings for a season, decoded by Gson from season, starting_offset and
 * rpoints, and mirrors PilotAPIResult with TeamRPoint rows.
 */
package com.galrerio.dclleaderboards.model

import com.google.gson.annotations.SerializedName

import java.util.LinkedList

class TeamAPIResult : APIResult {
    @SerializedName("season") override var season: Season = Season();
    @SerializedName("starting_offset") override var startingOffset: Int = 0;
    /**
     * Using TeamRPoint as the element type tells Gson which class to build for each row.
     */
    @SerializedName("rpoints") override var rPoints: LinkedList<TeamRPoint> = LinkedList<TeamRPoint>();

    constructor() {
        season = Season();
        rPoints = LinkedList<TeamRPoint>();
    }

    constructor(season: Season, startingOffset: Int, rPoints: LinkedList<TeamRPoint>) {
        this.season = season;
        this.startingOffset = startingOffset;
        this.rPoints = rPoints;
    }

}
