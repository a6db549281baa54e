/*
 * Opens each of the four tables from the lobby and, inside one loop, goes back with the on-screen
 * BACK to the table list and then with the system back to the lobby. A last pass swaps the two:
 * system back from the game, then BACK from the list.
 */
package com.torvotix.game

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test

/** Job 6: the table list opens each variant; BACK and the system back go Game -> Tables -> Lobby. */
class TablesTest : AppTest() {
    private fun systemBack() {
        // Lets the previous click settle first, then dispatches back on the activity's thread
        // through onActivity.
        compose.waitForIdle()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
    }

    @Test
    fun eachCardOpensItsVariantAndBackLeadsToTheLobby() {
        launch()
        val tables = listOf(
            "CLASSIC KENO" to "CLASSIC \u2022 PICK", "POWER KENO" to "\u26a1 POWER \u2022 PICK",
            "TURBO KENO" to "\u00bb TURBO \u2022 PICK", "BONUS KENO" to "\u25c6 BONUS \u2022 PICK"
        )
        for ((table, status) in tables) {
            openTable(table)
            compose.onNodeWithText(status, substring = true).assertExists()
            compose.onNodeWithText("\u2039 BACK").performClick()
            compose.onNodeWithText("KENO TABLES").assertExists()
            systemBack()
            compose.onNodeWithText("DAILY BONUS").assertExists()
        }
        openTable("TURBO KENO")
        systemBack()
        compose.onNodeWithText("KENO TABLES").assertExists()
        compose.onNodeWithText("\u2039 BACK").performClick()
        compose.onNodeWithText("DAILY BONUS").assertExists()
    }
}
