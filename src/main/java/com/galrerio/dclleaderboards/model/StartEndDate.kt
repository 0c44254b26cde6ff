/*
 * Holds the start and end of a season as strings taken from the JSON, not parsed into dates.
 */
package com.galrerio.dclleaderboards.model

import com.google.gson.annotations.SerializedName

class StartEndDate {
    @SerializedName("start") var start: String = "";
    @SerializedName("end") var end: String = "";

    constructor() {
        start = ""
        end = ""
    }

    constructor(start: String, end: String) {
        this.start = start;
        this.end = end;
    }
}
