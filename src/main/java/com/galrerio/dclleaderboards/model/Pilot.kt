/*
 * Holds one pilot decoded by Gson, with @SerializedName mapping snake_case JSON keys onto
 * properties. Through RPointEntry it offers id, team short name, country and name, so leaderboard
 * code can treat pilots and teams alike.
 */
package com.galrerio.dclleaderboards.model

import com.google.gson.annotations.SerializedName

class Pilot : RPointEntry {
    @SerializedName(value = "id") var id: String = "";
    @SerializedName(value = "display_name") var displayName: String = "";
    @SerializedName(value = "display_name_original") var displayNameOriginal: String = "";
    @SerializedName(value = "team") var team: Team? = null;
    @SerializedName(value = "country") override var country: String = "";
    /**
     * Values are whatever Gson builds for untyped JSON, so readers must cast them.
     */
    @SerializedName(value = "platforms") var platforms: HashMap<String, Any> = HashMap<String, Any>();
    @SerializedName(value = "platform_id") var platformId: String = ""

    /**
     * Gson uses this constructor, so JSON keys that are absent keep these defaults, and team stays
     * null.
     */
    constructor() {
        id = ""
        displayName = ""
        displayNameOriginal = ""
        country = ""
        platforms = HashMap<String, Any>()
        platformId = ""
    }

    constructor(id: String, team: Team?, country: String, platforms: HashMap<String, Any>, platformId: String, displayName: String, displayNameOriginal: String) {
        this.id = id;
        this.team = team;
        this.country = country;
        this.platforms = platforms;
        this.platformId = platformId;
        this.displayName = displayName;
        this.displayNameOriginal = displayNameOriginal;
    }

    override val idString: String
        get() {
            return this.id;
        }

    override val teamName: String
        get() {
            val team = this.team;
            // A pilot with no team yields an empty string, never null, and a team whose short name
            // is XYZ yields XYZ.
            return if(team != null) team.shortName else "";
        }

    // The entry name is backed by the pilot's display name
    override var name: String
        get() {
            return this.displayName;
        }
        set(name) {
            // Renaming leaves displayNameOriginal unchanged.
            this.displayName = name;
        }
}
