/*
 * Launches the app and checks that the lobby shows the starting balance and the daily bonus, then
 * saves a screenshot of the root node. It then checks that the music player loops while resumed,
 * pauses when the activity drops to STARTED, and plays again on RESUMED.
 */
package com.torvotix.game

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.lifecycle.Lifecycle
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** Job 1, and the README's start command: it writes the screen that the launcher opens to target/lobby.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest() {
    @Test
    fun launcherOpensTheLobbyAndMusicFollowsTheLifecycle() {
        launchWithPromotions()
        compose.onNodeWithText("1,000.00").assertExists()
        compose.onNodeWithText("DAILY BONUS").assertExists()
        // PNG is lossless, so the quality argument of 100 has no effect. The file path is relative
        // to the working directory.
        File("target/lobby.png").outputStream().use {
            compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val music = players.single()
        assertTrue(music.isPlaying && music.isLooping)
        scenario.moveToState(Lifecycle.State.STARTED)
        assertFalse(music.isPlaying)
        scenario.moveToState(Lifecycle.State.RESUMED)
        assertTrue(music.isPlaying)
    }
}
