/*
 * Drives the settings dialog through the Compose test rule and checks each change twice: in the
 * GameSettings read back from SettingsRepository, and in its effect on the music player, the
 * tracked sound pools or haptics. Switches and sliders are found by their position among the
 * dialog's nodes, so the layout must keep the order music, effects, haptics.
 */
package com.torvotix.game

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.torvotix.game.data.GameSettings
import com.torvotix.game.data.SettingsRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 5: the settings dialog, from the lobby and from the game, stored and applied. */
class SettingsTest : AppTest() {
    /** The dialog's switches: music, sound effects, haptics. */
    private fun switch(index: Int) = compose.onAllNodes(
        hasClickAction() and hasAnyAncestor(isDialog()) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
    )[index]

    /** The dialog's volume sliders: music, sound effects. */
    private fun setVolume(index: Int, volume: Float) {
        // Sliders are any nodes that expose SetProgress, with index 0 for music and 1 for effects.
        // The lambda passes the raw volume, so 0.5f means half volume.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[index]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(volume) }
    }

    private fun waitForStored(settings: GameSettings) {
        // Compares the whole GameSettings object, so each expected value must list every field
        // that differs from its default. It polls for up to 5 s because the stored value can lag
        // the click.
        compose.waitUntil(5_000) { runBlocking { SettingsRepository(context).settings.first() } == settings }
    }

    @Test
    fun fromTheLobbyMusicEffectsAndHapticsAreStoredAndApplied() {
        launch()
        val music = shadowOf(players.single())
        compose.onNodeWithText("\u2699").performClick()
        switch(0).performClick()
        waitForStored(GameSettings(musicEnabled = false))
        // Turning music off must both stop playback and set the left volume to 0.
        compose.waitUntil(5_000) { !players.single().isPlaying }
        assertEquals(0f, music.leftVolume)
        // The second click turns music back on, so the next expected value leaves musicEnabled at
        // its default.
        switch(0).performClick()
        setVolume(0, 0.5f)
        waitForStored(GameSettings(musicVolume = 0.5f))
        compose.waitUntil(5_000) { music.leftVolume == 0.5f }
        assertTrue(players.single().isPlaying)
        switch(1).performClick()
        switch(2).performClick()
        waitForStored(GameSettings(musicVolume = 0.5f, sfxEnabled = false, hapticsEnabled = false))
        compose.onNodeWithText("\u2715").performClick()
        openTable("CLASSIC KENO")
        pick(7)
        // With effects and haptics off, a pick on the table must neither play the tap sound nor
        // perform haptics.
        assertFalse(TrackedSoundPool.played(R.raw.tap))
        assertFalse(hapticPerformed())
    }

    @Test
    fun fromTheGameTheEffectsVolumeScalesTheGameSounds() {
        launch()
        openTable("CLASSIC KENO")
        compose.onNodeWithText("\u2699").performClick()
        setVolume(1, 0.4f)
        waitForStored(GameSettings(sfxVolume = 0.4f))
        compose.onNodeWithText("\u2715").performClick()
        pick(7)
        val tap = TrackedSoundPool.pools.flatMap { it.getResourcePlaybacks(R.raw.tap) }.single()
        // The expected tap volume is 0.52 times the stored 0.4, about 0.208, checked within 1e-6.
        assertEquals(0.52f * 0.4f, tap.leftVolume, 1e-6f)
        assertTrue(hapticPerformed())
    }
}
