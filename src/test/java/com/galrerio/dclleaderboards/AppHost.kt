package com.galrerio.dclleaderboards

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.RankingServer
import java.io.File

/**
 * The host's part: one stand-in ranking server for the whole test run, on a copy of the tests' data
 * file, with ApiManager pointed at it; MainActivity started as Android starts it.
 */
object AppHost {
    /**
     * A temporary copy, so tests can rewrite it without touching the resource.
     */
    val dataFile: File = File.createTempFile("rankings", ".json").apply {
        deleteOnExit()
        writeText(AppHost::class.java.getResource("/rankings.json")!!.readText())
    }
    /**
     * Object initialisation runs on the first use of AppHost, so the server is up and the setting
     * is set before any test starts the activity through it.
     */
    private val server = RankingServer(dataFile).also { System.setProperty("leaderboards.api", it.url) }

    /** MainActivity on a fresh load: ApiManager's caches emptied. */
    fun startMainActivity(): MainActivity = launchMainActivity().get()

    fun launchMainActivity(): ActivityController<MainActivity> {
        // Emptied so that each start loads the current data file afresh.
        ApiManager.getInstance().soloResult = null
        ApiManager.getInstance().teamResult = null
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }
}

/** Runs the main looper, where Volley posts its responses, until [done] holds (10 s at most). */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Fails the test after 10 s rather than looping forever.
        assertTrue("timed out", System.currentTimeMillis() < end)
        // Gives Volley's worker threads time to post the next response.
        Thread.sleep(20)
    }
}
