/*
 * Shows a championship leaderboard for either solo pilots or teams, with the top three on a podium
 * and the rest in a RecyclerView. onViewCreated reads the saved favourites, starts a load through
 * the shared ApiManager instance, and wires the category spinner, platform buttons and podium long
 * presses. Every load and every filter change ends in populateLeaderboardWithPilots. That method
 * stores the APIResult, derives rPoints (sorted by rank and, for solo pilots, filtered by
 * platform) and redraws the podium, list, highlights and the favourite's position from rPoints. A
 * long press on a podium place toggles the favourite pilot in the activity's SharedPreferences and
 * redraws only the highlights.
 */
package com.galrerio.dclleaderboards

import android.os.Bundle
import android.content.Context
import android.content.SharedPreferences
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrerio.dclleaderboards.model.APIResult
import com.galrerio.dclleaderboards.model.Pilot
import com.galrerio.dclleaderboards.model.RPoint

import java.util.LinkedList

// The default gives the no-argument constructor that Android uses to recreate the fragment.
class LeaderboardFragment(var resultType: ResultType = ResultType.SOLO) : Fragment(),
    View.OnLongClickListener {

    /**
     * Keys in the activity's private SharedPreferences; setFavoritePilot always writes or removes
     * the team key together with the pilot key.
     */
    private val FAV_PILOT_KEY = "FAV_PILOT"
    private val FAV_TEAM_KEY = "FAV_TEAM"
    /**
     * Copies of the saved favourites, refreshed by loadFavs; findIdToSearchFor uses the pilot id
     * in SOLO mode and the team id in TEAM mode.
     */
    var favPilotId: String = ""
    var favTeamId: String = ""
    /**
     * Empty means no platform filter; otherwise it is a key looked up in each pilot's platforms
     * map, set and toggled by setFilter.
     */
    var curFilter: String = ""

    private val manager = ApiManager.getInstance()

    /**
     * Last result handed to populateLeaderboardWithPilots, null before any load completes or after
     * a failed one; most methods return early while it is null.
     */
    private var result: APIResult? = null
    /**
     * Derived from result by setRPoints: entries sorted by rank and, in SOLO mode, filtered by
     * platform. Indexes 0 to 2 feed the podium and the rest feed the list.
     */
    private var rPoints: List<RPoint> = LinkedList<RPoint>()

    /**
     * Set in configureRecyclerView, which runs only after a non-null result; setFavoritePilot
     * calls notifyDataSetChanged on it.
     */
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var recyclerView: RecyclerView
    private lateinit var sharedPref: SharedPreferences

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_leaderboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be read before loadFavs, which reads from sharedPref.
        sharedPref = requireActivity().getPreferences(Context.MODE_PRIVATE)
        // All three podium containers share one listener; onLongClick tells them apart by view id.
        requireView().findViewById<ConstraintLayout>(R.id.firstPlaceContainer).setOnLongClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.secondPlaceContainer).setOnLongClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.thirdPlaceContainer).setOnLongClickListener(this)

        loadFavs()
        loadTeamOrPilots()
        setSelectSource()
        configureBtns()
    }

    private fun configureBtns() {
        requireView().findViewById<ImageButton>(R.id.steamBtn).setOnClickListener { steamFilterTapped() }
        requireView().findViewById<ImageButton>(R.id.xboxBtn).setOnClickListener { xboxFilterTapped() }
        requireView().findViewById<ImageButton>(R.id.playstationBtn).setOnClickListener { playstationFilterTapped() }
    }

    private fun loadFavs() {
        // The !! relies on the non-null empty-string default, so a missing key yields an empty id.
        favPilotId = sharedPref.getString(FAV_PILOT_KEY, "")!!
        favTeamId = sharedPref.getString(FAV_TEAM_KEY, "")!!
    }

    private fun loadTeamOrPilots() {
        // The request callback can arrive after the fragment has left its activity, when
        // requireView and requireActivity would throw; hence this guard and the matching isAdded
        // checks in the other view methods.
        if (!isAdded) { return }

        val progressBar: ProgressBar = requireView().findViewById(R.id.progressBar)
        // The bar stays visible until populateLeaderboardWithPilots hides it, either after drawing
        // or on a null result.
        progressBar.visibility = View.VISIBLE

        if (resultType == ResultType.SOLO) {
            loadPilots()
        } else {
            loadTeams()
        }
    }

    private fun loadPilots() {
        val context = this.requireActivity().applicationContext
        // Pilots and teams share one callback; resultType, not the shape of the result, decides
        // how it is drawn.
        manager.getPilots(context, ::populateLeaderboardWithPilots)
    }

    private fun loadTeams() {
        val context = this.requireActivity().applicationContext
        manager.getTeams(context, ::populateLeaderboardWithPilots)
    }

    private fun configureRecyclerView() {
        if (!isAdded) { return }

        // use a linear layout manager
        viewManager = LinearLayoutManager(requireActivity().applicationContext)
        // The first three entries go to the podium, so the list starts at the fourth: with 10
        // rPoints the adapter gets 7 rows. A new adapter is built on every load and every filter
        // change.
        viewAdapter = LeaderboardAdapter(rPoints.drop(3).toTypedArray(), this)

        recyclerView = requireView().findViewById<RecyclerView>(R.id.leaderboardRecyclerView).apply {
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            setHasFixedSize(true)

            // use a linear layout manager
            layoutManager = viewManager

            // specify an viewAdapter
            adapter = viewAdapter
        }
    }

    private fun setSelectSource() {
        if (!isAdded) { return }

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter.createFromResource(requireContext(),
            R.array.championship_array,
            android.R.layout.simple_spinner_item
        ).also { sourceAdapter ->
            // Specify the layout to use when the list of choices appears
            sourceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            // Nullable lookup: if the spinner is missing, the adapter, selection and listener are
            // all skipped.
            val selectorView: Spinner? = requireView().findViewById(R.id.categorySpinner)
            selectorView?.adapter = sourceAdapter

            // Position 0 means SOLO and any other position means TEAM, matching onItemSelected
            // below.
            if (resultType == ResultType.SOLO) {
                selectorView?.setSelection(0)
            } else {
                selectorView?.setSelection(1)
            }

            // The listener is attached after setSelection. Each selection sets resultType and
            // requests fresh data from the ApiManager rather than reusing result.
            selectorView?.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // With nothing selected, the current resultType is reloaded unchanged.
                    loadTeamOrPilots()
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    if (position == 0) {
                        resultType = ResultType.SOLO
                    } else {
                        resultType = ResultType.TEAM
                    }
                    loadTeamOrPilots()
                }
            }
        }
    }

    fun populateLeaderboardWithPilots(result: APIResult?) {
        // result and rPoints are updated before the isAdded check, so setFilter and onLongClick
        // still see the latest data even when drawing is skipped.
        this.result = result

        // Passing curFilter reapplies the current platform filter to the new result.
        setRPoints(curFilter)
        if (!isAdded) { return }
        // A failed load (null) leaves nothing to filter or pick; only the loading bar is stopped.
        if (result == null) {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
            return
        }
        // Teams are never filtered by platform because setRPoints ignores curFilter in TEAM mode,
        // so the platform buttons are hidden.
        if (resultType == ResultType.TEAM) {
            requireView().findViewById<CardView>(R.id.filterView).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<CardView>(R.id.filterView).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.championshipNameLabel).text = result.season.displayName
        // The list and podium are filled first; highlightPilots and findFavPosition then read the
        // same rPoints.
        configureRecyclerView()
        setFirst()
        setSecond()
        setThird()
        highlightPilots()
        findFavPosition()

        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.INVISIBLE
    }

    private fun findFavPosition() {
        if (this.result == null) { return }
        if (!isAdded) { return }

        val idToSearchFor = findIdToSearchFor()
        // Searched in the filtered rPoints, so a favourite hidden by the platform filter clears
        // the position text.
        val rPoint = rPoints.firstOrNull { it.entry.idString == idToSearchFor }
        if (rPoint == null) {
            requireView().findViewById<TextView>(R.id.favPosition).text = ""
            return
        }

        setFavPosition(rPoint)
    }

    private fun setFavPosition(rPoint: RPoint) {
        if (!isAdded) { return }

        // You're [i]th

        val textOne = "You're "
        val spannablePartOne = SpannableString(textOne)
        val whiteTextColor = ContextCompat.getColor(requireContext(), R.color.whiteTextColor)
        spannablePartOne.setSpan(ForegroundColorSpan(whiteTextColor),
            0, spannablePartOne.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The text is assigned here and the rank is appended below, so the white prefix and the
        // accent rank share one TextView with separate colours.
        requireView().findViewById<TextView>(R.id.favPosition).text = spannablePartOne

        // The rank is the favourite's index in the filtered, sorted rPoints plus one, not its rank
        // field: a pilot at index 4 shows 5 whichever filter is on.
        val myRank = rPoints.indexOf(rPoint) + 1
        val textTwo = HandyUtils.formatRank(myRank)
        val spannablePartTwo = SpannableString(textTwo)
        val accentTextColor = ContextCompat.getColor(requireContext(), R.color.colorAccent)
        spannablePartTwo.setSpan(ForegroundColorSpan(accentTextColor),
            0, spannablePartTwo.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.favPosition).append(spannablePartTwo)
    }

    /**
     * Toggles the favourite: choosing the current favourite again removes both keys, and any other
     * pilot replaces both. The pilot is looked up in the unfiltered result, and a non-Pilot entry
     * leaves the preferences unchanged. Example: with A as favourite, a long press on A clears it;
     * a long press on B stores B and B's team id, or an empty team id if B has no team.
     */
    fun setFavoritePilot(pilotId: String) {
        if (this.result == null) {
            return
        }

        val pilot = this.result!!.rPoints.firstOrNull { it.entry.idString == pilotId }!!.entry
        if (pilot !is Pilot) {
            return
        }
        var teamId = ""
        if (pilot.team != null) {
            teamId = pilot.team!!.idString
        }

        if (pilotId == this.favPilotId) {
            sharedPref.edit().remove(FAV_PILOT_KEY).apply()
            sharedPref.edit().remove(FAV_TEAM_KEY).apply()
        } else {
            sharedPref.edit().putString(FAV_PILOT_KEY, pilotId).apply()
            sharedPref.edit().putString(FAV_TEAM_KEY, teamId).apply()
        }

        // After saving, the favourites are reread and the highlights, list rows and position text
        // are redrawn without reloading data.
        loadFavs()
        viewAdapter.notifyDataSetChanged()
        highlightPilots()
        findFavPosition()
    }

    private fun setFirst() {
        // Each podium place clears its labels when rPoints has too few entries; with two entries,
        // for example, third place is emptied.
        if (rPoints.isEmpty()) { clearPlace(R.id.firstPlaceNameLabel, R.id.firstPlaceCountryNameLabel, R.id.firstPlacePointsLabel); return }

        val rPoint = rPoints[0]
        val firstPlaceNameLabel: TextView = requireView().findViewById(R.id.firstPlaceNameLabel)
        val firstPlaceCountryNameLabel: TextView = requireView().findViewById(R.id.firstPlaceCountryNameLabel)
        val firstPlacePointsLabel: TextView = requireView().findViewById(R.id.firstPlacePointsLabel)

        setTopThreePilot(rPoint, firstPlaceNameLabel, firstPlaceCountryNameLabel, firstPlacePointsLabel)
    }

    private fun setSecond() {
        if (rPoints.count() < 2) { clearPlace(R.id.secondPlaceNameLabel, R.id.secondPlaceCountryNameLabel, R.id.secondPlacePointsLabel); return }

        val rPoint = rPoints[1]
        val secondPlaceNameLabel: TextView = requireView().findViewById(R.id.secondPlaceNameLabel)
        val secondPlaceCountryNameLabel: TextView = requireView().findViewById(R.id.secondPlaceCountryNameLabel)
        val secondPlacePointsLabel: TextView = requireView().findViewById(R.id.secondPlacePointsLabel)

        setTopThreePilot(rPoint, secondPlaceNameLabel, secondPlaceCountryNameLabel, secondPlacePointsLabel)
    }

    private fun setThird() {
        if (rPoints.count() < 3) { clearPlace(R.id.thirdPlaceNameLabel, R.id.thirdPlaceCountryNameLabel, R.id.thirdPlacePointsLabel); return }

        val rPoint = rPoints[2]
        val thirdPlaceNameLabel: TextView = requireView().findViewById(R.id.thirdPlaceNameLabel)
        val thirdPlaceCountryNameLabel: TextView = requireView().findViewById(R.id.thirdPlaceCountryNameLabel)
        val thirdPlacePointsLabel: TextView = requireView().findViewById(R.id.thirdPlacePointsLabel)

        setTopThreePilot(rPoint, thirdPlaceNameLabel, thirdPlaceCountryNameLabel, thirdPlacePointsLabel)
    }

    // A podium place with no entry is emptied, so it does not keep an earlier list's entry.
    private fun clearPlace(vararg labelIds: Int) {
        labelIds.forEach { requireView().findViewById<TextView>(it).text = "" }
    }

    private fun setTopThreePilot(rPoint: RPoint,
                                 nameLabel: TextView,
                                 countryAndTeamLabel: TextView,
                                 pointsLabel: TextView) {

        if (!isAdded) { return }
        // The country code goes through HandyUtils.countryCodeToEmojiFlag and is shown with the
        // team name in one label.
        val flagEmoji = HandyUtils.countryCodeToEmojiFlag(rPoint.entry.country)
        val teamName = rPoint.entry.teamName
        val points = rPoint.points

        nameLabel.text = rPoint.entry.name
        countryAndTeamLabel.text = "$flagEmoji $teamName"
        pointsLabel.text = "$points Points"

        nameLabel.text = rPoint.entry.name
    }

    private fun highlightPilots() {
        if (this.result == null) { return }

        // Teams get no podium highlight, and an empty list has no place to colour.
        if (resultType == ResultType.TEAM || rPoints.isEmpty()) {
            return
        }

        val idToSearchFor = findIdToSearchFor()
        // The podium highlight reads the filtered, sorted rPoints, as setFirst/setSecond/setThird
        // fill the labels from them.
        val firstPlace = rPoints[0]
        val secondPlace = if (rPoints.count() >= 2) { rPoints[1] } else { firstPlace }
        val thirdPlace = if (rPoints.count() >= 3) { rPoints[2] } else { secondPlace }

        val firstPlaceNameLabel: TextView = requireView().findViewById(R.id.firstPlaceNameLabel)
        highlightPilot(firstPlace, idToSearchFor, firstPlaceNameLabel)

        val secondPlaceNameLabel: TextView = requireView().findViewById(R.id.secondPlaceNameLabel)
        highlightPilot(secondPlace, idToSearchFor, secondPlaceNameLabel)

        val thirdPlaceNameLabel: TextView = requireView().findViewById(R.id.thirdPlaceNameLabel)
        highlightPilot(thirdPlace, idToSearchFor, thirdPlaceNameLabel)
    }

    /**
     * SOLO mode looks up the favourite pilot; TEAM mode looks up the team id saved alongside that
     * pilot.
     */
    private fun findIdToSearchFor(): String {
        var idToSearchFor: String

        if (resultType == ResultType.SOLO) {
            idToSearchFor = favPilotId
        } else {
            idToSearchFor = favTeamId
        }

        return idToSearchFor
    }

    private fun highlightPilot(rPoint: RPoint, idToSearchFor: String, label: TextView) {
        if (!isAdded) { return }
        // Each label is set to one colour or the other, so an earlier highlight is cleared when
        // the favourite changes.
        if (rPoint.entry.idString == idToSearchFor) {
            label.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorAccent))
        } else {
            label.setTextColor(ContextCompat.getColor(requireContext(), R.color.whiteTextColor))
        }
    }

    fun steamFilterTapped() {
        // These strings are platform keys matched against each pilot's platforms map and, once
        // lowercased, against the when branches in highlightFilter.
        setFilter("Steam")
    }

    fun xboxFilterTapped() {
        setFilter("XboxLive")
    }

    fun playstationFilterTapped() {
        setFilter("PlayStationNetwork")
    }

    private fun setRPoints(curFilter: String) {
        if (this.result == null) { return }

        // TEAM mode skips filtering because the filtering path below casts every entry to Pilot.
        if (curFilter.isEmpty() || resultType == ResultType.TEAM) {
            rPoints = this.result!!.rPoints.sortedBy { it.rank }
            return
        }

        // Example: with curFilter "Steam", only pilots whose platforms map has a "Steam" key
        // remain, sorted by ascending rank.
        rPoints = this.result!!.rPoints.filter { (it.entry as Pilot).platforms.containsKey(curFilter) }.sortedBy { it.rank }
    }

    private fun setFilter(filter: String) {
        // Tapping the active filter turns it off, and tapping another one switches to it: Steam
        // then Steam gives no filter, while Steam then XboxLive gives XboxLive.
        if (filter == curFilter) {
            curFilter = ""
        } else {
            curFilter = filter
        }

        // Button colours change right away, even before any result has loaded.
        highlightFilter()
        // Before the first load completes there is nothing to redraw; the load applies the filter.
        this.result?.let { populateLeaderboardWithPilots(it) }
    }

    private fun highlightFilter() {
        // All buttons are reset first so at most one keeps the accent colour; an empty curFilter
        // matches no branch and leaves all three white.
        unhighlightFilter(requireView().findViewById<ImageButton>(R.id.steamBtn))
        unhighlightFilter(requireView().findViewById<ImageButton>(R.id.xboxBtn))
        unhighlightFilter(requireView().findViewById<ImageButton>(R.id.playstationBtn))

        when(curFilter.lowercase()) {
            "steam" -> highlightFilter(requireView().findViewById<ImageButton>(R.id.steamBtn))
            "xboxlive" -> highlightFilter(requireView().findViewById<ImageButton>(R.id.xboxBtn))
            "playstationnetwork" -> highlightFilter(requireView().findViewById<ImageButton>(R.id.playstationBtn))
        }
    }

    private fun highlightFilter(btn: ImageButton) {
        btn.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorAccent))
    }

    private fun unhighlightFilter(btn: ImageButton) {
        btn.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.whiteTextColor))
    }

    override fun onLongClick(v: View?): Boolean {
        // Returning true consumes the long press in every case, including when nothing changes.
        if (this.result == null) {
            return true
        }

        if (resultType == ResultType.TEAM || rPoints.isEmpty()) {
            return true
        }

        // Like highlightPilots, this maps podium containers to ids from the filtered, sorted
        // rPoints that the podium shows. With fewer than 3 entries, second and third fall back to
        // the first place id.
        var pilotId = rPoints[0].entry.idString

        var secondPlacePilotId = pilotId
        if (rPoints.count() >= 2) {
            secondPlacePilotId = rPoints[1].entry.idString
        }

        var thirdPlacePilotId = pilotId
        if (rPoints.count() >= 3) {
            thirdPlacePilotId = rPoints[2].entry.idString
        }

        // The first-place branch only evaluates pilotId, which keeps the first entry's id; views
        // other than the three containers are ignored.
        when (v!!.id) {
            R.id.firstPlaceContainer -> pilotId
            R.id.secondPlaceContainer -> pilotId = secondPlacePilotId
            R.id.thirdPlaceContainer -> pilotId = thirdPlacePilotId
            else -> return true
        }

        // Because setFavoritePilot toggles, a second long press on the same place removes the
        // favourite.
        setFavoritePilot(pilotId)
        return true
    }


}
