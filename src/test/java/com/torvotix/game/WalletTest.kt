/*
 * Checks that a bet lowers the stored balance from 1,000 to 990 and that the lobby shows 990.00
 * after the activity is recreated. It also checks that WalletRepository stores a negative balance
 * as 0.
 */
package com.torvotix.game

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.torvotix.game.data.WalletRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 2: the stored wallet. */
class WalletTest : AppTest() {
    @Test
    fun theBalanceStartsAtOneThousandAndAChangeIsThereAfterARestart() {
        launch()
        compose.onNodeWithText("1,000.00").assertExists()
        openTable("CLASSIC KENO")
        pick(7)
        compose.onNodeWithText("\u25b6   PLAY").performClick()
        waitForStoredBalance(990.0)
        scenario.recreate()
        // Polls for up to 5 s, since the recreated screen may show the stored balance only after
        // reading it.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("990.00").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("DAILY BONUS").assertExists()
    }

    @Test
    fun aNegativeBalanceIsStoredAsZero() = runBlocking {
        val wallet = WalletRepository(context)
        wallet.setBalance(-25.0)
        assertEquals(0.0, wallet.balance.first(), 0.0)
    }
}
