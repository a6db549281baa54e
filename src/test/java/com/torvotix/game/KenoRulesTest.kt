/*
 * Unit checks of KenoGameEngine against KenoPaytable for each variant, with no UI involved. They
 * cover the draw, hit counting, paytable lookups and their zero cases, the Power scaling and
 * boost, and the Bonus trim and trigger.
 */
package com.torvotix.game

import com.torvotix.game.game.KenoGameEngine
import com.torvotix.game.game.KenoPaytable
import com.torvotix.game.navigation.GameVariant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The engine and paytable rules that a round and the variants rest on. Under Robolectric too, as the android-all on
 * the classpath breaks the stdlib's platform check in a plain JVM.
 */
@RunWith(RobolectricTestRunner::class)
class KenoRulesTest {
    @Test
    fun drawsAreDistinctNumbersOfTheBoard() {
        val draw = KenoGameEngine.drawNumbers()
        // 20 drawn numbers, all distinct and on the 1..80 board; the bonus draw holds 3.
        assertEquals(20, draw.toSet().size)
        assertTrue(draw.all { it in 1..80 })
        assertEquals(3, KenoGameEngine.drawBonusNumbers().size)
    }

    @Test
    fun hitsCountOnlyPickedNumbersAmongTheDrawn() {
        // Picks {1, 2, 3} against drawn {2, 3, 4, 5}: only 2 and 3 match, giving 2.
        assertEquals(2, KenoGameEngine.calculateHits(setOf(1, 2, 3), listOf(2, 3, 4, 5)))
    }

    @Test
    fun classicAndTurboPayThePaytableAndUnlistedCountsPayNothing() {
        assertEquals(100.0, KenoGameEngine.multiplier(4, 4, GameVariant.TURBO), 0.0)
        assertEquals(KenoPaytable.multiplier(10, 8), KenoGameEngine.multiplier(10, 8), 0.0)
        // Counts missing from the paytable, such as 1 hit from 4 picks or 5 hits from 11 picks,
        // give 0 rather than failing.
        assertEquals(0.0, KenoGameEngine.multiplier(4, 1), 0.0)
        assertEquals(0.0, KenoGameEngine.multiplier(11, 5), 0.0)
        assertEquals(0.0, KenoGameEngine.payout(10.0, 4, 1), 0.0)
    }

    @Test
    fun powerScalesTheBaseDownAndBoostsOnlyAnActivatedWin() {
        // With 4 picks, Power divides the classic 100x by 1 + 4 / 20 * 1.58 = 1.316, about 75.99x.
        assertEquals(100.0 / (1 + 4 / 20.0 * 1.58), KenoGameEngine.multiplier(4, 4, GameVariant.POWER), 1e-9)
        val base = KenoGameEngine.payout(10.0, 4, 4, GameVariant.POWER)
        // An activated boost of 5 multiplies the Power base payout, while a losing count stays at
        // 0 even when boosted.
        assertEquals(base * 5, KenoGameEngine.payout(10.0, 4, 4, GameVariant.POWER, true, 5.0), 1e-9)
        assertEquals(0.0, KenoGameEngine.payout(10.0, 4, 1, GameVariant.POWER, true, 5.0), 0.0)
    }

    @Test
    fun bonusTrimsTheBaseAndATriggerAddsFiveTimesTheBet() {
        assertEquals(30.0 * 0.8706231742940603 / 0.93659, KenoGameEngine.multiplier(3, 3, GameVariant.BONUS), 1e-9)
        // A triggered bonus pays 5 times the bet of 10, so 50, even with no hits.
        assertEquals(50.0, KenoGameEngine.payout(10.0, 3, 0, GameVariant.BONUS, bonusTriggered = true), 0.0)
        // All three picks drawn triggers; one pick missed, or only two picks with both drawn, does
        // not.
        assertTrue(KenoGameEngine.bonusTriggered(setOf(4, 5, 6), listOf(6, 5, 4, 9)))
        assertFalse(KenoGameEngine.bonusTriggered(setOf(4, 5, 6), listOf(6, 5, 9)))
        assertFalse(KenoGameEngine.bonusTriggered(setOf(4, 5), listOf(4, 5)))
    }
}
