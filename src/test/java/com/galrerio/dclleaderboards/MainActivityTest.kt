package com.galrerio.dclleaderboards

import android.os.Looper
import android.view.View
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun opensOnTheDashboardAndTheTabsSwitchFragments() {
        val activity = AppHost.startMainActivity()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = { activity.supportFragmentManager.findFragmentById(R.id.frameContainer) }
        assertTrue(shown() is DashboardFragment)

        activity.findViewById<View>(R.id.tab_leaderboard).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown() is LeaderboardFragment)

        activity.findViewById<View>(R.id.tab_dashboard).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown() is DashboardFragment)
    }
}
