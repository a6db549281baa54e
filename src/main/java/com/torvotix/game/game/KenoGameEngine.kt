package com.torvotix.game.game

import com.torvotix.game.navigation.GameVariant
import kotlin.random.Random

/**
 * Pure stateless engine for Keno Galaxy.
 *
 * All randomness is centralised in
 * [drawNumbers] / [drawBonusNumbers] / [drawPowerMultiplier].
 */
object KenoGameEngine {

    const val TOTAL_NUMBERS = 80
    const val DRAW_COUNT = 20
    const val MAX_PICKS = 10

    /** A BONUS always draws 3 dedicated bonus numbers out of 1..80. */
    const val BONUS_NUMBER_COUNT = 3

    /**
     * Reward multiplier applied to the bet on a BONUS trigger. Together with the
     * trimmed BONUS paytable it keeps the overall RTP near the classic ~94%:
     *   bonusMult × P(trigger) + targetBaseRtp ≈ 0.94
     * with P(trigger) = C(20,3)/C(80,3) = 1140 / 82,160 ≈ 0.01387.
     */
    const val BONUS_REWARD_MULTIPLIER = 5.0

    /** Draw DRAW_COUNT distinct random numbers in 1..TOTAL_NUMBERS. */
    fun drawNumbers(): List<Int> =
        (1..TOTAL_NUMBERS).shuffled(Random).take(DRAW_COUNT)

    /** Draw BONUS_NUMBER_COUNT distinct numbers, independently of the main draw. */
    fun drawBonusNumbers(): Set<Int> =
        (1..TOTAL_NUMBERS).shuffled(Random).take(BONUS_NUMBER_COUNT).toSet()

    /**
     * Only selected numbers are counted, and a Set cannot count a selection twice.
     */
    fun calculateHits(selectedNumbers: Set<Int>, drawnNumbers: Collection<Int>): Int =
        selectedNumbers.count { it in drawnNumbers }

    /** A BONUS bet wins when all 3 bonus numbers were drawn. */
    fun bonusTriggered(bonusNumbers: Set<Int>, drawnNumbers: Collection<Int>): Boolean =
        bonusNumbers.size == BONUS_NUMBER_COUNT &&
            bonusNumbers.all { it in drawnNumbers }

    /** Returns a POWER multiplier from {2x, 3x, 5x, 10x}. */
    fun drawPowerMultiplier(): Double {
        // Cut points give 2x for 70% of draws, 3x for 20%, 5x for 8% and 10x for the remaining 2%.
        val r = Random.nextDouble()
        return when {
            r < 0.70 -> 2.0
            r < 0.90 -> 3.0
            r < 0.98 -> 5.0
            else -> 10.0
        }
    }

    /**
     * Returns the payout multiplier for a (variant, picks, hits) tuple.
     *   • CLASSIC & TURBO use the standard 80-ball paytable.
     *   • POWER     scales the classic payout down by the expected POWER boost:
     *                E[mult] scales as (1 + hits/DRAW × (pMean − 1))
     *                so we shrink the base multiplier accordingly.
     *   • BONUS     trims the classic paytable to leave room for the bonus
     *                reward, targeting a base RTP of ~87.06%.
     */
    fun multiplier(
        picks: Int,
        hits: Int,
        variant: GameVariant = GameVariant.CLASSIC,
    ): Double {
        val classic = KenoPaytable.multiplier(picks, hits)
        // A pick count outside 1..10 or a non-paying hit count returns 0 here, before any variant
        // scaling.
        if (classic <= 0.0) return 0.0
        return when (variant) {
            GameVariant.CLASSIC, GameVariant.TURBO -> classic
            GameVariant.POWER -> {
                // Expected POWER multiplier used for scaling
                val pMean = 2.58
                // Example: picks 4, hits 4 gives factor 1 + 4/20 × 1.58 = 1.316, so the classic
                // 100.0 becomes about 75.99.
                val expectedFactor = 1.0 + (hits.toDouble() / DRAW_COUNT) * (pMean - 1.0)
                classic / expectedFactor
            }
            GameVariant.BONUS -> {
                // Scale the classic payout so its base RTP equals targetBaseRtp.
                val classicTimesRtp = KenoPaytable.theoreticalRtp(picks) / 100.0
                val targetBaseRtp = 0.8706231742940603
                // Guards the division below; theoreticalRtp returns 0 for pick counts it does not
                // list.
                if (classicTimesRtp <= 0.0) 0.0
                else classic * (targetBaseRtp / classicTimesRtp)
            }
        }
    }

    fun payout(
        bet: Double,
        picks: Int,
        hits: Int,
        variant: GameVariant = GameVariant.CLASSIC,
        powerActivated: Boolean = false,
        powerMultiplier: Double = 1.0,
        bonusTriggered: Boolean = false,
    ): Double {
        // A zero multiplier makes base 0 for every variant, so a losing round only pays through
        // the BONUS reward below.
        val base = bet * multiplier(picks, hits, variant)
        return when (variant) {
            // The POWER boost applies only to a positive base, so losing rounds stay at 0 whatever
            // multiplier was drawn.
            GameVariant.POWER -> if (powerActivated && base > 0) base * powerMultiplier else base
            // The bonus reward is added even when base is 0, so a triggered BONUS pays at least 5
            // × bet.
            GameVariant.BONUS -> if (bonusTriggered) base + bet * BONUS_REWARD_MULTIPLIER else base
            else -> base
        }
    }
}
