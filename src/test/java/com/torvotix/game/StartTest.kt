package com.torvotix.game

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.lifecycle.Lifecycle
import com.torvotix.game.data.PromoConfigLoader
import com.torvotix.game.stubs.PromoServer
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** Job 1, and the README's start command: it writes the screen that the launcher opens to target/lobby.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest() {
    @OptIn(ExperimentalTestApi::class)
    @Test
    fun launcherOpensTheLobbyAndMusicFollowsTheLifecycle() {
        val server = PromoServer.start()
        try {
            System.setProperty(PromoConfigLoader.URL_PROPERTY, PromoServer.configUrl(server))
            launch()
            compose.onNodeWithText("1,000.00").assertExists()
            compose.onNodeWithText("DAILY BONUS").assertExists()
            compose.waitUntilAtLeastOneExists(hasContentDescription("Welcome to the Galaxy"), 10_000)
            File("target/lobby.png").outputStream().use {
                compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        } finally {
            server.stop(0)
        }
        val music = players.single()
        assertTrue(music.isPlaying && music.isLooping)
        scenario.moveToState(Lifecycle.State.STARTED)
        assertFalse(music.isPlaying)
        scenario.moveToState(Lifecycle.State.RESUMED)
        assertTrue(music.isPlaying)
    }
}
