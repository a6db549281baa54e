package com.torvotix.game.navigation

/** Which variant gets played in the GameScreen. */
enum class GameVariant {
    /** Standard Keno with classic paytable. */
    CLASSIC,
    /** Activate POWER before draw: doubles wins 70%, triples 20%, etc. */
    POWER,
    /** Pays like the classic paytable. */
    TURBO,
    /** Random 3-number bonus that adds 5× the bet when all three are drawn. */
    BONUS,
}
