/*
 * Shows an array of RPoint entries as a RecyclerView list, one inflated rank_item row per entry.
 * onCreateViewHolder inflates a row and wraps it in a MyViewHolder that keeps the parent
 * LeaderboardFragment, and onBindViewHolder hands the entry and its position to bindItems. On each
 * bind the holder reads the fragment's resultType and favorite IDs, so it highlights the favorite
 * row and, for solo results only, lets a long click make that pilot the fragment's favorite.
 */
package com.galrerio.dclleaderboards

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galrerio.dclleaderboards.model.RPoint

/**
 * RecyclerView Adapter to show a leaderboard
 */
class LeaderboardAdapter(private val rPoints: Array<RPoint>, val parentFragment: LeaderboardFragment)
    : RecyclerView.Adapter<LeaderboardAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderboardAdapter.MyViewHolder {
        val v = parent.inflate(
                R.layout.rank_item,
                false)

        return MyViewHolder(v, parentFragment)
    }

    override fun onBindViewHolder(holder: LeaderboardAdapter.MyViewHolder, position: Int) {
        holder.bindItems(rPoints[position], position)
    }

    override fun getItemCount() = rPoints.size


    class MyViewHolder(val v: View, val parentFragment: LeaderboardFragment) : RecyclerView.ViewHolder(v), View.OnLongClickListener {

        var view: View = v
        var rankTextView: TextView = view.findViewById(R.id.rankLabel)
        var pilotNameTextView: TextView = view.findViewById(R.id.pilotNameLabel)
        var teamTextView: TextView = view.findViewById(R.id.teamLabel)
        var countryTextView: TextView = view.findViewById(R.id.countryLabel)
        var pointsTextView: TextView = view.findViewById(R.id.pointsLabel)
        /**
         * Set by each bindItems call so onLongClick knows which entry the row shows; null until
         * the first bind.
         */
        var rPoint: RPoint? = null

        /**
         * Bind data [rPoint] and [rank] to the recycler view.
         */
        fun bindItems(rPoint: RPoint, rank: Int) {
            this.rPoint = rPoint

            // Position is shifted by four, so position 0 shows "4th" and position 7 gives 11,
            // which shows "11th".
            rankTextView.text = HandyUtils.formatRank(rank + 4)
            pilotNameTextView.text = rPoint.entry.name
            teamTextView.text = rPoint.entry.teamName
            countryTextView.text = HandyUtils.countryCodeToEmojiFlag(rPoint.entry.country)
            pointsTextView.text = "${rPoint.points} Points"

            // Only solo rows get the long-click listener here; team results register none.
            if (parentFragment.resultType == ResultType.SOLO) {
                view.setOnLongClickListener(this)
            }

            // The favorite to match depends on the mode. Both branches below set a color, so a
            // reused row never keeps the accent color from an earlier entry.
            val favID = if (parentFragment.resultType == ResultType.SOLO) parentFragment.favPilotId else parentFragment.favTeamId
            if (rPoint.entry.idString == favID) {
                pilotNameTextView.setTextColor(ContextCompat.getColor(parentFragment.context!!, R.color.colorAccent))
            } else {
                pilotNameTextView.setTextColor(ContextCompat.getColor(parentFragment.context!!, R.color.whiteTextColor))
            }
        }

        override fun onLongClick(view: View): Boolean {
            // Passes an empty string if no entry has been bound yet.
            parentFragment.setFavoritePilot(rPoint?.entry?.idString ?: "")
            return true
        }
    }

}
