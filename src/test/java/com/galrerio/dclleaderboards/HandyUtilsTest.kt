/*
 * Unit tests of HandyUtils' rank and flag formatting, run without Robolectric.
 */
package com.galrerio.dclleaderboards

import org.junit.Assert.assertEquals
import org.junit.Test

class HandyUtilsTest {

    @Test
    fun formatRankTakesTheEnglishSuffixes() {
        // 11 to 13 and 111 take th despite their last digit, while 21 and 101 take st.
        assertEquals(listOf("1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "101st", "111th"),
            listOf(1, 2, 3, 4, 11, 12, 13, 21, 101, 111).map(HandyUtils::formatRank))
    }

    @Test
    fun countryCodesBecomeFlagsAndNoneTheGlobe() {
        // Null and empty both give the same fallback symbol.
        assertEquals("\uD83C\uDF0D", HandyUtils.countryCodeToEmojiFlag(null))
        assertEquals("\uD83C\uDF0D", HandyUtils.countryCodeToEmojiFlag(""))
        assertEquals("\uD83C\uDDE9\uD83C\uDDEA", HandyUtils.countryCodeToEmojiFlag("de"))
        assertEquals("\uD83C\uDDE9\uD83C\uDDEA", HandyUtils.countryCodeToEmojiFlag("DE"))
    }
}
