package com.galrerio.dclleaderboards

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.RankingServer
import java.io.File

/**
 * The start, not a test (mvn test leaves it out; the README's start command names it): the
 * stand-in ranking server on a free loopback port with stubs/sample-data.json, or the file that
 * the setting leaderboards.data names, and MainActivity under Robolectric pointed at it. Once the
 * dashboard shows both seasons' names, the screen goes to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        // A relative path, resolved against the working directory of the run.
        val server = RankingServer(File(System.getProperty("leaderboards.data", "stubs/sample-data.json")))
        // Set before the activity is built so that its loads go to this server.
        System.setProperty("leaderboards.api", server.url)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor {
            listOf(R.id.soloTournamentName, R.id.teamTournamentName)
                .all { activity.findViewById<TextView>(it).text.isNotEmpty() }
        }

        // A device's next frame: HalfWidthView sizes itself from its parent's previous measure.
        val decor = activity.window.decorView
        // Marks every view in the tree, so each one measures again and not only the views on the
        // request path.
        forceLayout(decor)
        decor.requestLayout()
        // Waits until the new layout pass has run.
        waitFor { !decor.isLayoutRequested }

        // With w400dp-h760dp at xhdpi (2x), the bitmap is 800 × 1520 px.
        val screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(screen))
        val file = File("target/screen.png").absoluteFile
        // PNG is lossless, so the quality argument of 100 is ignored.
        file.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: $file")
        server.stop()
    }

    private fun forceLayout(view: View) {
        view.forceLayout()
        if (view is ViewGroup) for (i in 0 until view.childCount) forceLayout(view.getChildAt(i))
    }
}
