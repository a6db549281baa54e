/*
 * Defines the app's screens: lobby, tables, and a game screen tied to one variant.
 */
package com.torvotix.game.navigation

sealed class AppScreen {
    data object Lobby  : AppScreen()
    data class Game(val variant: GameVariant) : AppScreen()
    data object Tables : AppScreen()
}
