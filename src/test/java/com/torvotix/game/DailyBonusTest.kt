/*
 * Checks the daily bonus through the launched app and the stored wallet: a claim adds 100 only
 * once, shows the +100 label, plays the sound and records its time. The start of today in the
 * system time zone decides whether a stored claim blocks a new one.
 */
package com.torvotix.game

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.torvotix.game.data.WalletRepository
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 3: the lobby's daily bonus. */
class DailyBonusTest : AppTest() {
    /**
     * Reads the same stored wallet that the app writes.
     */
    private val wallet by lazy { WalletRepository(context) }

    @Test
    fun aClaimAddsOneHundredOncePerDay() {
        launch()
        val before = System.currentTimeMillis()
        // With the clock held, both taps land before any recomposition, and the label can be
        // checked in the middle of its animation.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("CLAIM").performClick()
        // A second quick tap, before the stored claim time flows back, must not claim again.
        compose.onNodeWithText("CLAIM").performClick()
        // 300 ms into the celebration the label is still showing.
        compose.mainClock.advanceTimeBy(300)
        compose.onNodeWithText("+100").assertExists()
        compose.mainClock.autoAdvance = true
        // The starting 1000 plus one bonus of 100; a second claim would give 1200 instead.
        waitForStoredBalance(1100.0)
        assertTrue(runBlocking { wallet.lastDailyBonus.first() } in before..System.currentTimeMillis())
        assertTrue(TrackedSoundPool.played(R.raw.daily_bonus))
        compose.onNodeWithText("CLAIMED").assertIsNotEnabled().performClick()
        compose.onNodeWithText("1,100.00").assertExists()
        assertEquals(1100.0, runBlocking { wallet.balance.first() }, 0.0)
    }

    @Test
    fun aClaimFromEarlierTodayBlocksTheBonusAndOneFromYesterdayDoesNot() {
        val startOfToday = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // A claim stamped exactly at midnight today counts as today's.
        runBlocking { wallet.claimDailyBonus(0.0, startOfToday) }
        launch()
        compose.onNodeWithText("CLAIMED").assertIsNotEnabled()
        // One millisecond before midnight is yesterday, so once this stamp flows back the lobby
        // must offer the bonus again.
        runBlocking { wallet.claimDailyBonus(0.0, startOfToday - 1) }
        compose.waitUntil(5_000) { compose.onAllNodesWithText("CLAIM").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("CLAIM").assertIsEnabled()
    }
}
