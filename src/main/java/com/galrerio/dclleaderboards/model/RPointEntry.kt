/*
 * What a ranked pilot or team exposes for display, in the same way for both.
 */
package com.galrerio.dclleaderboards.model

interface RPointEntry {
    val idString: String
    val teamName: String

    var country: String

    var name: String
}
