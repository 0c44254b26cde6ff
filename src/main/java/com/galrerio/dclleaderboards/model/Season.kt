/*
 * Holds season metadata read by Gson from the slug, display_name and dates keys, and the
 * no-argument constructor leaves every field non-null when those keys are absent.
 */
package com.galrerio.dclleaderboards.model

import com.google.gson.annotations.SerializedName

class Season {
    @SerializedName("slug") var slug: String = "";
    @SerializedName("display_name") var displayName: String = "";
    @SerializedName("dates") var dates: StartEndDate = StartEndDate();

    constructor() {
        slug = ""
        displayName = ""
        dates = StartEndDate()
    }

    constructor(slug: String, displayName: String, dates: StartEndDate) {
        this.slug = slug;
        this.displayName = displayName;
        this.dates = dates;
    }
}
