/*
 * Holds a team read by Gson from JSON that also serves as a leaderboard entry through RPointEntry.
 */
package com.galrerio.dclleaderboards.model

import com.google.gson.annotations.SerializedName

class Team : RPointEntry {
    @SerializedName(value = "id") var id: Int = 0;
    @SerializedName(value = "name") override var name: String = "";
    @SerializedName(value = "short_name") var shortName: String = "";
    @SerializedName(value = "country") override var country: String = "";

    constructor() {
        name = ""
        shortName = ""
        country = ""
    }

    /**
     * Parameter order is name, country, shortName, which differs from the field order.
     */
    constructor(id: Int, name: String, country: String, shortName: String) {
        this.id = id;
        this.name = name;
        this.country = country;
        this.shortName = shortName;
    }

    override val idString: String
        get() {
            // Turns the numeric id into text, so 42 gives "42", matching Pilot's string ids.
            return this.id.toString();
        }

    override val teamName: String
        get() {
            return this.shortName;
        }
}
