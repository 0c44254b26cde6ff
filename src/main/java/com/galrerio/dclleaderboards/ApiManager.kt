package com.galrerio.dclleaderboards

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.galrerio.dclleaderboards.model.APIResult
import com.galrerio.dclleaderboards.model.PilotAPIResult
import com.galrerio.dclleaderboards.model.TeamAPIResult

/**
 * Holds one cached result per list for the whole process, so each list is fetched at most once
 * until it succeeds.
 */
class ApiManager {
    //singleton
    companion object {
        private var instance: ApiManager? = null

        fun getInstance(): ApiManager {
            if (instance == null)
                instance = ApiManager()

            return instance!!
        }
    }

    // The system property leaderboards.api replaces the scheme and host, e.g. with a stand-in server.
    private val API = System.getProperty("leaderboards.api", "https://api.dcl.space")
    private val PILOT_URL = "$API/ranking-app/rpoints/~latest/user.json"
    private val TEAM_URL = "$API/ranking-app/rpoints/~latest/team.json"
    private val gson = Gson()
    var soloResult: PilotAPIResult? = null
    var teamResult: TeamAPIResult? = null
    private var queue: RequestQueue? = null

    fun getPilots(context: Context, completion: (APIResult?) -> Unit) {
        // A null cache triggers a request; the completion then runs later on the response, not
        // before this returns, with null if the request fails.
        if (soloResult == null) {
            doRequest(PILOT_URL,context, completion)
        } else {
            // A cached result is delivered synchronously, before getPilots returns.
            completion(soloResult!!)
        }
    }

    fun getTeams(context: Context, completion: (APIResult?) -> Unit) {
        if (teamResult == null) {
            doRequest(TEAM_URL,context, completion)
        } else {
            completion(teamResult!!)
        }
    }

    /**
     * The response URL decides which cache is filled, so any URL other than TEAM_URL is parsed as
     * pilots.
     */
    private fun doRequest(url: String, context: Context, completion: (APIResult?)  -> Unit) {
        // One request queue, made on the first call, serves every request.
        val queue = this.queue ?: Volley.newRequestQueue(context).also { this.queue = it }

        val stringRequest = StringRequest(
            Request.Method.GET, url,
            Response.Listener<String> { response ->
                if (url == TEAM_URL) {
                    teamResult = gson.fromJson(response, TeamAPIResult::class.java)
                    completion(teamResult!!)
                } else {
                    soloResult = gson.fromJson(response, PilotAPIResult::class.java)
                    completion(soloResult!!)
                }
            },
            // On an error response the cache stays null, so the next call retries.
            Response.ErrorListener { Log.e("APIRequest", "error with request"); completion(null) })

        queue.add(stringRequest)
    }
}
