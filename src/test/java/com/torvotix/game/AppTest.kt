package com.torvotix.game

import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torvotix.game.data.PromoConfigLoader
import com.torvotix.game.data.WalletRepository
import com.torvotix.game.data.settingsDataStore
import com.torvotix.game.data.walletDataStore
import com.torvotix.game.stubs.PromoServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * Starts the app as Android does, from the manifest's launcher activity, on fresh storage. The host's part is set
 * here: a media info provider, without which MediaPlayer.create gives null under Robolectric.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TrackedSoundPool::class])
abstract class AppTest {
    /**
     * An empty rule, because the activity is launched by ActivityScenario, not by the rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Every MediaPlayer the app creates, collected by the create listener below.
     */
    val players = mutableListOf<MediaPlayer>()
    lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun freshInstall() {
        // Every media source reports a 600,000 ms length with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // Cleared so played() sees only sounds from the current test.
        TrackedSoundPool.pools.clear()
        // No promotions URL is set unless launchWithPromotions sets one, so one test's server
        // address never reaches the next.
        System.clearProperty(PromoConfigLoader.URL_PROPERTY)
        runBlocking {
            // Both stores are emptied so every test starts from first-launch defaults.
            context.walletDataStore.edit { it.clear() }
            context.settingsDataStore.edit { it.clear() }
        }
    }

    fun launch() {
        // Fails the test at once if the manifest declares no launcher activity.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        scenario = ActivityScenario.launch(intent)
        compose.waitForIdle()
    }

    /** Launches against the promotions stand-in and waits until both promotions with an image show it. */
    fun launchWithPromotions() {
        // The server is stopped in finally, also when a wait times out. Images already shown stay
        // on screen.
        val server = PromoServer.start()
        try {
            System.setProperty(PromoConfigLoader.URL_PROPERTY, PromoServer.configUrl(server))
            launch()
            for (title in listOf("Welcome to the Galaxy", "Turbo Weekend")) {
                // Each title gets its own 10 s wait.
                compose.waitUntilAtLeastOneExists(hasContentDescription(title), 10_000)
            }
        } finally {
            server.stop(0)
        }
    }

    /** From the lobby through the table list into the game of the card with [tableTitle]. */
    fun openTable(tableTitle: String) {
        compose.onNodeWithText("PLAY KENO", substring = true).performClick()
        compose.onNodeWithText(tableTitle).performClick()
    }

    /** Taps [number] on the game's grid. */
    fun pick(number: Int) = compose.onNode(hasText(number.toString().padStart(2, '0')) and hasClickAction()).performClick()

    /**
     * Picks [picks], or keeps the picks of the last round, plays a round and returns the drawn numbers, read off the
     * DRAWING panel once all 20 show.
     */
    fun playRound(picks: List<Int> = emptyList()): List<Int> {
        picks.forEach(::pick)
        compose.onNodeWithText("PLAY", substring = true).performClick()
        var drawn = emptyList<Int>()
        // Up to 20 s for all 20 balls, then another 20 s for PLAY AGAIN.
        compose.waitUntil(20_000) {
            drawn = compose.onAllNodes(hasContentDescription("Drawn ball", substring = true)).fetchSemanticsNodes()
                .map { it.config[SemanticsProperties.ContentDescription].single().substringAfterLast(' ').toInt() }
            drawn.size == 20
        }
        compose.waitUntilAtLeastOneExists(hasText("PLAY AGAIN", substring = true), 20_000)
        return drawn
    }

    /** Waits until the stored wallet holds [balance]. */
    fun waitForStoredBalance(balance: Double) {
        // The comparison is exact, so the stored value must equal balance bit for bit.
        compose.waitUntil(5_000) { runBlocking { WalletRepository(context).balance.first() } == balance }
    }

    /** Whether any view of the window has performed haptic feedback. */
    fun hapticPerformed(): Boolean {
        // A value of 0 or more means some feedback constant was performed. The search walks the
        // whole view tree from the decor view.
        fun performed(view: View): Boolean = shadowOf(view).lastHapticFeedbackPerformed() >= 0 ||
            view is ViewGroup && (0 until view.childCount).any { performed(view.getChildAt(it)) }
        var result = false
        // onActivity runs on the main thread and returns before result is read.
        scenario.onActivity { result = performed(it.window.decorView) }
        return result
    }
}
