package com.torvotix.game.data

/** The player's audio and feedback settings; the defaults are the ones SettingsRepository falls back to. */
data class GameSettings(
    val musicEnabled: Boolean = true,
    val musicVolume: Float = 0.20f,
    val sfxEnabled: Boolean = true,
    val sfxVolume: Float = 0.75f,
    val hapticsEnabled: Boolean = true
)
