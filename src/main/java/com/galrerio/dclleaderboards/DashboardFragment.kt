/*
 * Shows the ranks of the saved favourite pilot and team, their season names and a greeting, on a
 * dashboard whose two cards switch to the leaderboard tab. When the view is created it reads the
 * favourite ids from the activity's preferences, shows both loading bars, then asks the shared
 * ApiManager for pilot and team results. Each callback fills its own card and hides its own bar. A
 * callback may run at once from the cache or later from the network, so each one checks isAdded
 * before touching the view.
 */
package com.galrerio.dclleaderboards

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.galrerio.dclleaderboards.model.APIResult
import com.galrerio.dclleaderboards.model.RPoint

class DashboardFragment : Fragment() {

    /**
     * The one shared ApiManager keeps fetched results, so a later dashboard reuses them instead of
     * sending the requests again.
     */
    private val manager = ApiManager.getInstance()
    private val FAV_PILOT_KEY = "FAV_PILOT"
    private val FAV_TEAM_KEY = "FAV_TEAM"
    /**
     * An empty id means no favourite is saved; loadSharedPrefs fills both ids and must run before
     * loadStuff, whose lookups compare against them.
     */
    private var favPilotId = ""
    private var favTeamId = ""
    private lateinit var sharedPref: SharedPreferences

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
        // Inflate the layout for this fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Preferences come from the hosting activity, so the favourites only show up here if they
        // were saved under these keys in that same activity's preferences.
        sharedPref = requireActivity().getPreferences(Context.MODE_PRIVATE)
        val activity = this.requireActivity() as MainActivity

        requireView().findViewById<HalfWidthView>(R.id.soloCard).setOnClickListener {
            // resultType is set before the tab selection changes, so it already holds the new
            // value when the selection takes effect.
            activity.resultType = ResultType.SOLO
            activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.tab_leaderboard
        }

        requireView().findViewById<HalfWidthView>(R.id.teamCard).setOnClickListener {
            activity.resultType = ResultType.TEAM
            activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.tab_leaderboard
        }

        // load favorite stuff
        loadSharedPrefs()
        loadStuff()
    }

    private fun setGreeting(rPoint: RPoint) {
        // The greeting is built in two coloured parts, e.g. the name Sam gives "Hi " in white
        // followed by "Sam!" in the accent colour.
        val hiString: Spannable = SpannableString("Hi ")
        hiString.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.whiteTextColor)), 0, hiString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // requireView throws once the view is gone, so a late call is logged and skipped rather
        // than crashing.
        try {
            requireView().findViewById<TextView>(R.id.greetingLabel).text = hiString

            val nameString: Spannable = SpannableString(rPoint.entry.name + "!")
            nameString.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccent)), 0, nameString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            requireView().findViewById<TextView>(R.id.greetingLabel).append(nameString)
        } catch (e: Exception) {
            Log.w("Setting text", "Changed screen")
        }
    }

    private fun loadSharedPrefs() {
        // Because the default is an empty string, a missing key gives an empty id.
        favPilotId = sharedPref.getString(FAV_PILOT_KEY, "")!!
        favTeamId = sharedPref.getString(FAV_TEAM_KEY, "")!!

        // Only the pilot favourite decides the hint; a saved team alone does not hide it.
        if (favPilotId.isEmpty()) {
            requireView().findViewById<TextView>(R.id.hintLabel).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.hintLabel).visibility = View.INVISIBLE
        }
    }

    private fun loadPositionInPilots(rPoints: List<RPoint>) {
        // When no entry matches, the rank shows "-" and the greeting falls back to a plain "Hi
        // there!".
        val fav = rPoints.firstOrNull { it.entry.idString == favPilotId }
        if (fav == null) {
            setText(requireView().findViewById(R.id.soloRank), "-")

            setText(requireView().findViewById(R.id.greetingLabel), "Hi there!")
            return
        }

        setText(requireView().findViewById(R.id.soloRank), HandyUtils.formatRank(fav.rank))

        setGreeting(fav)
    }

    private fun loadPositionInTeams(rPoints: List<RPoint>) {
        val fav = rPoints.firstOrNull { it.entry.idString == favTeamId }
        if (fav == null) {
            setText(requireView().findViewById(R.id.teamRank), "-")
            return
        }

        setText(requireView().findViewById(R.id.teamRank), HandyUtils.formatRank(fav.rank))
    }

    /**
     * findViewById may return null, and text is only set while the fragment is attached.
     */
    private fun setText(label: TextView?, text: String) {
        if (label != null && isAdded) {
            try {
                label.text = text
            } catch (e: Exception) {
                Log.w("Setting text", "Changed screen")
            }
        }
    }

    private fun loadStuff() {
        if (!isAdded) { return }

        requireView().findViewById<ProgressBar>(R.id.soloLoadingBar).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.teamLoadingBar).visibility = View.VISIBLE

        // load pilots
        manager.getPilots(requireActivity().applicationContext) { result ->
            this.onPilotCompleted(result)
        }

        // load teams
        manager.getTeams(requireActivity().applicationContext) { result ->
            this.onTeamCompleted(result)
        }
    }

    private fun onPilotCompleted(result: APIResult?) {
        // Network callbacks can arrive after the fragment is removed, so they stop here before
        // requireView would throw. A failed request (null) only stops the loading bar.
        if (!isAdded) { return }

        // A null result from a failed request leaves the labels unchanged and only hides the bar.
        if (result != null) {
            loadPositionInPilots(result.rPoints)
            setText(requireView().findViewById(R.id.soloTournamentName), result.season.displayName)
        }
        requireView().findViewById<ProgressBar>(R.id.soloLoadingBar).visibility = View.INVISIBLE
    }

    private fun onTeamCompleted(result: APIResult?) {
        if (!isAdded) { return }

        if (result != null) {
            loadPositionInTeams(result.rPoints)
            setText(requireView().findViewById(R.id.teamTournamentName), result.season.displayName)
        }
        requireView().findViewById<ProgressBar>(R.id.teamLoadingBar).visibility = View.INVISIBLE

    }
}
