/*
 * Three game phases, whose ordinals run 0 to 2 in declared order.
 */
package com.torvotix.game.ui.main

internal enum class GamePhase {
    PICKING, DRAWING, RESULT
}
