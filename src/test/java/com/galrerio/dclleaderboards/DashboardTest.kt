/*
 * Drives MainActivity's dashboard against the shared server's data: both season names, the
 * favourite's ranks and greeting, and what a failed load leaves on screen. Each test starts the
 * activity with ApiManager's caches emptied, so every load goes to the server.
 */
package com.galrerio.dclleaderboards

import android.content.Context
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Waits until both season names are filled, that is, until both answers are shown.
     */
    private fun loadedDashboard(): MainActivity {
        val activity = AppHost.startMainActivity()
        waitFor { activity.text(R.id.soloTournamentName).isNotEmpty() && activity.text(R.id.teamTournamentName).isNotEmpty() }
        return activity
    }

    @Test
    fun showsBothSeasonsAndNoRanksWithoutAFavourite() {
        val activity = loadedDashboard()

        assertEquals("Test Season", activity.text(R.id.soloTournamentName))
        assertEquals("Test Season", activity.text(R.id.teamTournamentName))
        assertEquals("-", activity.text(R.id.soloRank))
        assertEquals("-", activity.text(R.id.teamRank))
        assertEquals("Hi there!", activity.text(R.id.greetingLabel))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.hintLabel).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.soloLoadingBar).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.teamLoadingBar).visibility)
    }

    @Test
    fun showsTheFavouritesRanksAndGreetsThePilot() {
        val activity = loadedDashboard()
        // commit writes synchronously, so the preferences hold p4 and team 2 before the tab click
        // makes the dashboard read them again; p4 is Delta, fourth among the pilots, and team 2
        // ranks second.
        activity.getPreferences(Context.MODE_PRIVATE).edit()
            .putString("FAV_PILOT", "p4").putString("FAV_TEAM", "2").commit()
        activity.findViewById<View>(R.id.tab_dashboard).performClick()
        waitFor { activity.text(R.id.soloRank) == "4th" }

        assertEquals("2nd", activity.text(R.id.teamRank))
        assertEquals("Hi Delta!", activity.text(R.id.greetingLabel))
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.hintLabel).visibility)
    }

    @Test
    fun aFailedLoadStopsTheLoadingBarsAndAFilterTapWaitsForAList() {
        val data = AppHost.dataFile.readText()
        // The server can't parse this, answers 500, and both requests fail.
        AppHost.dataFile.writeText("not json")
        try {
            val activity = AppHost.startMainActivity()
            // The lookup is nullable because right after a tab switch the view may not exist yet.
            val hidden = { id: Int -> activity.findViewById<View?>(id)?.visibility == View.INVISIBLE }
            waitFor { hidden(R.id.soloLoadingBar) && hidden(R.id.teamLoadingBar) }
            assertEquals("", activity.text(R.id.soloTournamentName))

            activity.findViewById<View>(R.id.tab_leaderboard).performClick()
            waitFor { hidden(R.id.progressBar) }
            // A platform filter tapped with no list loaded must leave the podium empty rather than
            // fail.
            activity.findViewById<View>(R.id.steamBtn).performClick()
            assertEquals("", activity.text(R.id.firstPlaceNameLabel))
        } finally {
            AppHost.dataFile.writeText(data)
        }
    }
}
