/*
 * Plays the variants through the UI and checks their draws and payouts, then calls startRound
 * directly with fresh state holders to inspect the power ball, multiplier and bonus numbers it
 * draws. Expected balances come from KenoGameEngine.payout with a bet of 10 and the ten picks.
 */
package com.torvotix.game

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.torvotix.game.game.KenoGameEngine
import com.torvotix.game.navigation.GameVariant
import com.torvotix.game.ui.main.GamePhase
import com.torvotix.game.ui.main.startRound
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 8: the variants, played from the tables, and the draws that PLAY makes for them. */
class VariantsTest : AppTest() {
    private val picks = (1..10).toList()

    @Test
    fun turboEndsItsDrawSoonerThanClassic() {
        launch()
        for ((table, ended) in listOf("TURBO KENO" to true, "CLASSIC KENO" to false)) {
            openTable(table)
            pick(7)
            // With the clock frozen, only the 2,500 ms advance runs, so turbo must reach PLAY
            // AGAIN by then and classic must not. autoAdvance is restored before the two BACK
            // clicks return to the lobby.
            compose.mainClock.autoAdvance = false
            compose.onNodeWithText("\u25b6   PLAY").performClick()
            compose.mainClock.advanceTimeBy(2_500)
            assertEquals(ended, compose.onAllNodesWithText("\u21bb   PLAY AGAIN").fetchSemanticsNodes().isNotEmpty())
            compose.mainClock.autoAdvance = true
            compose.onNodeWithText("\u2039 BACK").performClick()
            compose.onNodeWithText("\u2039 BACK").performClick()
        }
    }

    @Test
    fun powerPaysItsMultiplierWhenThePowerBallIsPicked() {
        launch()
        openTable("POWER KENO")
        val drawn = playRound(picks)
        val status = compose.onNodeWithText("POWER BALL", substring = true).fetchSemanticsNode()
            .config[SemanticsProperties.Text].single().text
        // The power ball is parsed from the status text and must be one of the drawn numbers.
        val powerBall = Regex("POWER BALL (\\d+)").find(status)!!.groupValues[1].toInt()
        assertTrue(powerBall in drawn)
        val boost = Regex("(\\d+)\u00d7").find(status)?.groupValues?.get(1)?.toDouble()
        // A multiplier appears in the status exactly when the power ball is among the picks, and
        // it is then 2, 3, 5 or 10.
        assertEquals(powerBall in picks, boost != null)
        assertTrue(boost == null || boost in listOf(2.0, 3.0, 5.0, 10.0))
        val payout = KenoGameEngine.payout(10.0, 10, picks.count { it in drawn }, GameVariant.POWER, boost != null, boost ?: 1.0)
        // The balance after one round is 1000, minus the bet of 10, plus the payout.
        waitForStoredBalance(990.0 + payout)
    }

    @Test
    fun bonusPaysFiveTimesTheBetWhenItsThreeNumbersAreDrawnApartFromTheDraw() {
        launch()
        openTable("BONUS KENO")
        var balance = 1000.0
        val triggers = (1..3).map { round ->
            val drawn = playRound(if (round == 1) picks else emptyList())
            val triggered = compose.onAllNodesWithText("\u2605\u2605\u2605 BONUS! \u2022 +5\u00d7 BET").fetchSemanticsNodes().isNotEmpty()
            // Each round adds its payout less the bet of 10 to the running balance; for example, a
            // payout of 0 leaves 990 after round one.
            balance += KenoGameEngine.payout(10.0, 10, picks.count { it in drawn }, GameVariant.BONUS, bonusTriggered = triggered) - 10
            waitForStoredBalance(balance)
            triggered
        }
        // Drawn apart from the main draw, all three numbers come up in about one round of 72.
        assertTrue(false in triggers)
    }

    @Test
    fun playDrawsThePowerBallAndMultiplierAndBonusNumbersFromTheEngine() {
        val phase = mutableStateOf(GamePhase.PICKING)
        val draw = mutableStateOf(emptyList<Int>())
        val powerBall = mutableStateOf<Int?>(null)
        val powerMultiplier = mutableStateOf(1.0)
        val bonusNumbers = mutableStateOf(emptySet<Int>())
        // Each call sets the phase to RESULT first, as after a finished round. The observed
        // holders go in as the last four arguments.
        fun round(variant: GameVariant) {
            phase.value = GamePhase.RESULT
            startRound(
                phase, mutableStateOf(1000.0), mutableIntStateOf(10), variant, {}, mutableStateOf(0.0),
                mutableStateOf(0.0), mutableStateOf(0.0), mutableStateOf(emptyList()), mutableStateOf(false),
                mutableStateOf(false), bonusNumbers, draw, powerBall, powerMultiplier
            )
        }
        round(GameVariant.POWER)
        assertTrue(powerBall.value in draw.value)
        assertTrue(powerMultiplier.value in listOf(2.0, 3.0, 5.0, 10.0))
        // Over 50 bonus rounds, each must produce exactly three bonus numbers, and at least one
        // round must have a bonus number missing from the draw.
        val bonusOutsideTheDraw = (1..50).count {
            round(GameVariant.BONUS)
            assertEquals(3, bonusNumbers.value.size)
            !draw.value.containsAll(bonusNumbers.value)
        }
        assertTrue(bonusOutsideTheDraw > 0)
    }
}
