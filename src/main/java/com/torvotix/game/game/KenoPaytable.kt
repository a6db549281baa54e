package com.torvotix.game.game

/**
 * Classic 80-ball Keno paytable.
 *
 * Each picks count maps to a map of (hits → multiplier) entries. Multipliers are
 * "stake × N". Calibrated to ~94% theoretical RTP for picks 4–10, slightly
 * lower for picks 1–3.
 */
object KenoPaytable {
    private val tables: Map<Int, Map<Int, Double>> = mapOf(
        1  to mapOf(1 to 3.75),
        2  to mapOf(1 to 1.05, 2 to 9.0),
        3  to mapOf(2 to 3.75, 3 to 30.0),
        4  to mapOf(2 to 1.15, 3 to 9.0,  4 to 100.0),
        5  to mapOf(3 to 3.0,  4 to 38.0, 5 to 355.0),
        6  to mapOf(3 to 1.75, 4 to 13.0, 5 to 75.0,    6 to 850.0),
        7  to mapOf(4 to 8.0,  5 to 40.0, 6 to 180.0,   7 to 1850.0),
        8  to mapOf(4 to 4.5,  5 to 15.0, 6 to 90.0,    7 to 465.0,  8 to 2550.0),
        9  to mapOf(4 to 1.75, 5 to 9.5,  6 to 44.0,    7 to 240.0,  8 to 1050.0, 9 to 3750.0),
        10 to mapOf(4 to 1.15, 5 to 5.5, 6 to 22.0,     7 to 90.0,   8 to 535.0,  9 to 2700.0, 10 to 10750.0),
    )

    /**
     * Unknown pick counts and non-paying hit counts both return 0.0, which callers treat as no
     * win.
     */
    fun multiplier(picks: Int, hits: Int): Double =
        tables[picks]?.get(hits) ?: 0.0

    /** All hit-multipliers for a pick count, sorted by hits ascending. */
    fun tableFor(picks: Int): Map<Int, Double> =
        tables[picks] ?: emptyMap()

    /** Theoretical RTP for the classic paytable, in % (avg ≈ 94%). */
    fun theoreticalRtp(picks: Int): Double = when (picks) {
        // These values are fixed rather than computed from tables, so any change to a multiplier
        // above must be matched here; BONUS scaling divides by them.
        1    -> 93.75
        2    -> 93.987
        3    -> 93.659
        4    -> 94.010
        5    -> 94.026
        6, 7 -> 93.999
        8, 9, 10 -> 94.0
        else -> 0.0
    }
}
