package com.galrerio.dclleaderboards

import android.content.Context
import android.util.DisplayMetrics
import java.util.Locale

/**
 * Collection of small helper methods.
 */
class HandyUtils {


    companion object {
        /**
         * Converts the country code [countryCode] to an emoji flag.
         * If the country code is null or empty, the planet emoji is returned.
         */
        fun countryCodeToEmojiFlag(countryCode: String?): String {
            if (countryCode == null || countryCode.isEmpty())
                return "\uD83C\uDF0D"
            // Each letter maps onto a regional indicator symbol, 'A' (0x41) becoming U+1F1E6; "DE"
            // gives U+1F1E9 U+1F1EA, which render together as one flag.
            return countryCode
                    .uppercase(Locale.US)
                    .map { char -> Character.codePointAt(char.toString(), 0) - 0x41 + 0x1F1E6 }
                    .map { codePoint -> Character.toChars(codePoint) }
                    .joinToString(separator = "") { charArray -> String(charArray) }
        }


        /**
         * Converts a rank [rank] to a string with 'th', 'st', 'rd', 'nd'.
         */
        fun formatRank(rank: Int): String {
            var suffix = "th"
            // 11, 12 and 13 take "th" despite ending in 1, 2 or 3, so 111 gives "111th" while 101
            // gives "101st".
            if (rank % 100 !in 11..13) {
                suffix = when (rank % 10) {
                    1    -> "st"
                    2    -> "nd"
                    3    -> "rd"
                    else -> "th"
                }
            }
            return "$rank$suffix"
        }


        /**
         * Converts density independent pixel [dp] to pixel in the current [context].
         */
        fun convertDpToPixel(dp: Float, context: Context): Float {
            // Android's baseline density is 160 dpi, so a 480 dpi screen gives a factor of 3 and
            // 8dp becomes 24px.
            val scaleFactor: Float = (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
            return dp * scaleFactor
        }


        /**
         * Converts pixel [px] to density independent pixel in the current [context].
         */
        fun convertPixelsToDp(px: Float, context: Context): Float {
            val scaleFactor: Float = (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
            return px / scaleFactor
        }
    }
}
