/*
 * Checks MainActivity's fragment switching: the dashboard at start, the bottom tabs, back on the
 * first screen, and recreation. After recreation the activity must keep the leaderboard, tab and
 * back stack that a dashboard card opened. Fragment transactions run on the main looper, so each
 * step idles it before looking at the fragment in frameContainer.
 */
package com.galrerio.dclleaderboards

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun shown(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.frameContainer)

    @Test
    fun opensOnTheDashboardAndTheTabsSwitchFragments() {
        val activity = AppHost.startMainActivity()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown(activity) is DashboardFragment)

        activity.findViewById<View>(R.id.tab_leaderboard).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown(activity) is LeaderboardFragment)

        activity.findViewById<View>(R.id.tab_dashboard).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown(activity) is DashboardFragment)
    }

    @Test
    fun backOnTheFirstScreenKeepsTheDashboard() {
        val activity = AppHost.startMainActivity()
        shadowOf(Looper.getMainLooper()).idle()
        // Back with only the dashboard shown must leave the dashboard in place.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(shown(activity) is DashboardFragment)
    }

    @Test
    fun aRecreatedActivityKeepsTheTabAndTheLeaderboardThatItShows() {
        // The controller, not just the activity, is needed to recreate it.
        val controller = AppHost.launchMainActivity()
        shadowOf(Looper.getMainLooper()).idle()
        controller.get().findViewById<View>(R.id.teamCard).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        val activity = controller.get()
        // The team leaderboard must load again after recreation, so this waits for its first place
        // rather than idling once.
        waitFor { activity.findViewById<TextView?>(R.id.firstPlaceNameLabel)?.text.toString() == "Red Rockets" }

        assertTrue(shown(activity) is LeaderboardFragment)
        assertEquals(R.id.tab_leaderboard, activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId)
        // The card's one back-stack entry survives recreation.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
    }
}
