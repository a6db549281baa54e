/*
 * Plays Keno through the UI and checks the wallet and the controls. A Classic round must take the
 * bet and credit the engine's payout. On Power the play button needs at least one pick and a
 * covered bet, picks stop at 10, and the paytable opens from its own control.
 */
package com.torvotix.game

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.torvotix.game.data.WalletRepository
import com.torvotix.game.game.KenoGameEngine
import com.torvotix.game.navigation.GameVariant
import com.torvotix.game.ui.main.formatCredits
import com.torvotix.game.ui.main.formatMultiplier
import kotlinx.coroutines.runBlocking
import org.junit.Test

/** Job 7: a round of Keno, and the wallet following it. */
class RoundTest : AppTest() {
    @Test
    fun aRoundTakesTheBetRevealsTwentyBallsAndCreditsThePayout() {
        launch()
        openTable("CLASSIC KENO")
        // One step up from the opening bet must read 20 CREDITS.
        compose.onNodeWithContentDescription("Increase bet").performClick()
        compose.onNodeWithText("20 CREDITS").assertExists()
        val picks = listOf(7, 21, 64)
        val drawn = playRound(picks)
        // Traced as the app must do it: if 2 of the 3 picks are drawn, the balance becomes 1000 -
        // 20 + payout(20, 3, 2).
        val expected = 1000.0 - 20 + KenoGameEngine.payout(20.0, 3, picks.count { it in drawn })
        waitForStoredBalance(expected)
        compose.waitUntil(5_000) { compose.onAllNodesWithText(formatCredits(expected)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun playNeedsAPickAndACoveredBetAndPicksAndThePaytableKeepTheirLimits() {
        // A balance of 50 lets the test reach the point where a bet is just covered, and then step
        // past it.
        runBlocking { WalletRepository(context).setBalance(50.0) }
        launch()
        openTable("POWER KENO")
        val play = compose.onNodeWithText("\u25b6   PLAY")
        play.assertIsNotEnabled()
        compose.onNodeWithText("  \u2022  PAYTABLE").performClick()
        // After a paytable tap with nothing picked, followed by one pick, no paytable is showing;
        // with one pick the tap opens it and lists the 1-of-1 Power multiplier.
        pick(1)
        compose.onNodeWithText("POWER PAYTABLE").assertDoesNotExist()
        compose.onNodeWithText("  \u2022  PAYTABLE").performClick()
        compose.onNodeWithText("POWER PAYTABLE").assertExists()
        compose.onNodeWithText(formatMultiplier(KenoGameEngine.multiplier(1, 1, GameVariant.POWER)) + "x").assertExists()
        compose.onNodeWithText("\u2715").performClick()
        (2..11).forEach(::pick)
        compose.onNodeWithText("10/10").assertExists()
        // Two steps bring the bet to 50, the whole balance, so play is enabled; one step more goes
        // past the balance and play is disabled.
        repeat(2) { compose.onNodeWithContentDescription("Increase bet").performClick() }
        compose.onNodeWithText("50 CREDITS").assertExists()
        play.assertIsEnabled()
        compose.onNodeWithContentDescription("Increase bet").performClick()
        play.assertIsNotEnabled()
    }
}
