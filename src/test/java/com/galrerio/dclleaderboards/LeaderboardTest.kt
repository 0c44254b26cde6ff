/*
 * Exercises the leaderboard screen on the shared server's data. It covers opening the screen from
 * the dashboard cards and the tab, the season, podium and list, the pilot and team spinner,
 * platform filters, and favourites set by long press. Each test instance starts its own
 * MainActivity with emptied caches. The helpers wait on the main looper until the podium or a view
 * has caught up before asserting. Favourites land in the activity's preferences as FAV_PILOT and
 * FAV_TEAM, which the dashboard reads back.
 */
package com.galrerio.dclleaderboards

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

// Real text metrics, so that the list has room below the podium on the default screen.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LeaderboardTest {
    /**
     * Built per test instance, so each test begins on a fresh dashboard.
     */
    private val activity = AppHost.startMainActivity()
    private val accent = ContextCompat.getColor(activity, R.color.colorAccent)
    private val white = ContextCompat.getColor(activity, R.color.whiteTextColor)
    private val preferences = activity.getPreferences(Context.MODE_PRIVATE)

    private fun view(id: Int): View = activity.findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    private fun podium() = listOf(R.id.firstPlaceNameLabel, R.id.secondPlaceNameLabel, R.id.thirdPlaceNameLabel).map(::text)
    /**
     * Gives the index of an attached child view, not an adapter position; index 0 is the first row
     * on screen, which holds fourth place.
     */
    private fun row(index: Int): View = (view(R.id.leaderboardRecyclerView) as RecyclerView).getChildAt(index)

    private fun openLeaderboard() {
        view(R.id.tab_leaderboard).performClick()
        // Waits for both the podium and at least one laid-out row, since row() reads attached
        // children.
        waitFor { text(R.id.firstPlaceNameLabel).isNotEmpty() && (view(R.id.leaderboardRecyclerView) as RecyclerView).childCount > 0 }
    }

    private fun tap(id: Int, firstPlace: String) {
        // The view may belong to a fragment whose transaction hasn't run yet.
        waitFor { activity.findViewById<View?>(id) != null }
        view(id).performClick()
        waitFor { text(R.id.firstPlaceNameLabel) == firstPlace }
    }

    @Test
    fun theDashboardCardsOpenTheirKindOfLeaderboard() {
        tap(R.id.soloCard, "Alpha")
        assertEquals(View.VISIBLE, view(R.id.filterView).visibility)

        view(R.id.tab_dashboard).performClick()
        tap(R.id.teamCard, "Red Rockets")
        // The team ranking has two entries here, so the third podium place is blank.
        assertEquals(listOf("Red Rockets", "Blue Bolts", ""), podium())
        assertEquals(View.INVISIBLE, view(R.id.filterView).visibility)
    }

    @Test
    fun showsTheSeasonThePodiumAndTheListFromFourthOn() {
        openLeaderboard()

        assertEquals("Test Season", text(R.id.championshipNameLabel))
        assertEquals(listOf("Alpha", "Bravo", "Charlie"), podium())
        assertEquals("\uD83C\uDDE9\uD83C\uDDEA RR", text(R.id.firstPlaceCountryNameLabel))
        assertEquals("\uD83C\uDDEB\uD83C\uDDF7 BB", text(R.id.secondPlaceCountryNameLabel))
        assertEquals("300 Points", text(R.id.thirdPlacePointsLabel))
        // The list starts after the podium, so its first row is Delta in fourth with 200 points.
        assertEquals(listOf("4th", "Delta", "BB", "200 Points"),
            listOf(R.id.rankLabel, R.id.pilotNameLabel, R.id.teamLabel, R.id.pointsLabel).map { row(0).findViewById<TextView>(it).text.toString() })
        assertEquals("5th", row(1).findViewById<TextView>(R.id.rankLabel).text.toString())
    }

    @Test
    fun theChampionshipSpinnerSwitchesBetweenPilotsAndTeams() {
        openLeaderboard()
        val spinner = view(R.id.categorySpinner) as Spinner

        // Position 1 is the team championship, where the filter buttons are hidden.
        spinner.setSelection(1)
        waitFor { text(R.id.firstPlaceNameLabel) == "Red Rockets" }
        assertEquals(View.INVISIBLE, view(R.id.filterView).visibility)

        spinner.setSelection(0)
        waitFor { text(R.id.firstPlaceNameLabel) == "Alpha" }
        assertEquals(View.VISIBLE, view(R.id.filterView).visibility)
    }

    @Test
    fun aPlatformFilterKeepsItsPilotsAndASecondTapClearsIt() {
        openLeaderboard()
        val xbox = view(R.id.xboxBtn) as ImageButton
        val steam = view(R.id.steamBtn) as ImageButton
        val tint = { colour: Int -> PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP) }

        // The Xbox filter keeps three pilots; all of them fit on the podium, so the list below is
        // empty.
        tap(R.id.xboxBtn, "Alpha")
        assertEquals(listOf("Alpha", "Delta", "Echo"), podium())
        assertEquals(0, (view(R.id.leaderboardRecyclerView) as RecyclerView).adapter!!.itemCount)
        assertEquals(tint(accent), xbox.colorFilter)
        assertEquals(tint(white), steam.colorFilter)

        // Alpha leads with or without the filter, so this wait returns after one idle; the podium
        // check is what shows the filter is gone.
        tap(R.id.xboxBtn, "Alpha")
        assertEquals(listOf("Alpha", "Bravo", "Charlie"), podium())
        assertEquals(tint(white), xbox.colorFilter)
    }

    @Test
    fun aLongPressOnARowMakesTheFavouriteThatTheDashboardShows() {
        openLeaderboard()
        // Row 0 is Delta, pilot p4 of team 2.
        row(0).performLongClick()
        waitFor { text(R.id.favPosition) == "You're 4th" }

        assertEquals(accent, row(0).findViewById<TextView>(R.id.pilotNameLabel).currentTextColor)
        assertEquals("p4", preferences.getString("FAV_PILOT", null))
        assertEquals("2", preferences.getString("FAV_TEAM", null))

        view(R.id.tab_dashboard).performClick()
        waitFor { text(R.id.soloRank) == "4th" }
        assertEquals("2nd", text(R.id.teamRank))
        assertEquals("Hi Delta!", text(R.id.greetingLabel))
    }

    @Test
    fun aLongPressOnAPodiumPlaceSetsItAndOnTheFavouriteClearsIt() {
        openLeaderboard()
        // Long presses act at once, so no wait is needed before the checks.
        view(R.id.secondPlaceContainer).performLongClick()

        assertEquals("You're 2nd", text(R.id.favPosition))
        assertEquals(accent, (view(R.id.secondPlaceNameLabel) as TextView).currentTextColor)
        assertEquals("p2", preferences.getString("FAV_PILOT", null))
        assertEquals("2", preferences.getString("FAV_TEAM", null))

        // A long press on the current favourite clears both keys.
        view(R.id.secondPlaceContainer).performLongClick()
        assertNull(preferences.getString("FAV_PILOT", null))
        assertNull(preferences.getString("FAV_TEAM", null))
        assertEquals(white, (view(R.id.secondPlaceNameLabel) as TextView).currentTextColor)
    }

    @Test
    fun underAFilterThePodiumAndYourPlaceCountOnlyTheFilteredPilots() {
        openLeaderboard()
        tap(R.id.xboxBtn, "Alpha")
        // Echo is fifth overall but third under the filter, because the favourite's place counts
        // only filtered pilots.
        view(R.id.thirdPlaceContainer).performLongClick()

        assertEquals("p5", preferences.getString("FAV_PILOT", null))
        assertEquals("You're 3rd", text(R.id.favPosition))
        assertEquals(accent, (view(R.id.thirdPlaceNameLabel) as TextView).currentTextColor)
    }
}
