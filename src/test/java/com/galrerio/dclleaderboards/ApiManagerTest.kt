package com.galrerio.dclleaderboards

import com.galrerio.dclleaderboards.model.APIResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiManagerTest {
    /**
     * Read once per test instance; each finally block writes it back.
     */
    private val data = AppHost.dataFile.readText()
    private val context = RuntimeEnvironment.getApplication()
    private val manager = ApiManager.getInstance()

    private fun loadPilotsAndTeams(): List<APIResult> {
        val results = mutableListOf<APIResult>()
        manager.getPilots(context) { results.add(it!!) }
        manager.getTeams(context) { results.add(it!!) }
        // Callbacks arrive on the main looper, so waitFor must idle it, and it!! makes a null
        // answer fail the test here.
        waitFor { results.size == 2 }
        return results
    }

    @Test
    fun servesASecondCallFromItsCache() {
        manager.soloResult = null
        manager.teamResult = null
        loadPilotsAndTeams()
        try {
            AppHost.dataFile.writeText(data.replace("Test Season", "Changed Season"))
            val cached = loadPilotsAndTeams()

            assertEquals(listOf("Test Season", "Test Season"), cached.map { it.season.displayName })
            assertEquals(listOf("Alpha", "Red Rockets"), cached.map { it.rPoints.first().entry.name })
        } finally {
            AppHost.dataFile.writeText(data)
        }
    }

    @Test
    fun anErrorAnswerCallsBackWithNothingAndTheNextCallAsksAgain() {
        manager.soloResult = null
        manager.teamResult = null
        AppHost.dataFile.writeText("not json")
        try {
            val results = mutableListOf<APIResult?>()
            manager.getPilots(context) { results.add(it) }
            manager.getTeams(context) { results.add(it) }
            waitFor { results.size == 2 }

            assertEquals(listOf(null, null), results)
            assertNull(manager.soloResult)
            assertNull(manager.teamResult)
        } finally {
            AppHost.dataFile.writeText(data)
        }
        assertEquals(listOf("Test Season", "Test Season"), loadPilotsAndTeams().map { it.season.displayName })
    }
}
