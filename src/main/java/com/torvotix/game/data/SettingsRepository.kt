/*
 * Maps stored preferences into a GameSettings flow and writes each audio or haptics setting with
 * its own suspend edit; collectors of the flow see each change.
 */
package com.torvotix.game.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsRepository(private val context: Context) {

    /**
     * Missing keys fall back to defaults, so a fresh install reads music and sound on, at volumes
     * 0.20 and 0.75, with haptics on.
     */
    val settings: Flow<GameSettings> = context.settingsDataStore.data.map { prefs ->
        GameSettings(
            musicEnabled = prefs[MUSIC_ENABLED] ?: true,
            musicVolume = prefs[MUSIC_VOLUME] ?: 0.20f,
            sfxEnabled = prefs[SFX_ENABLED] ?: true,
            sfxVolume = prefs[SFX_VOLUME] ?: 0.75f,
            hapticsEnabled = prefs[HAPTICS_ENABLED] ?: true
        )
    }

    suspend fun setMusicEnabled(value: Boolean) {
        context.settingsDataStore.edit { it[MUSIC_ENABLED] = value }
    }

    suspend fun setMusicVolume(value: Float) {
        // Clamped before storing, so 1.4 is saved as 1.0 and -0.2 as 0.0.
        context.settingsDataStore.edit { it[MUSIC_VOLUME] = value.coerceIn(0f, 1f) }
    }

    suspend fun setSfxEnabled(value: Boolean) {
        context.settingsDataStore.edit { it[SFX_ENABLED] = value }
    }

    suspend fun setSfxVolume(value: Float) {
        // Same 0 to 1 clamp as music volume.
        context.settingsDataStore.edit { it[SFX_VOLUME] = value.coerceIn(0f, 1f) }
    }

    suspend fun setHapticsEnabled(value: Boolean) {
        context.settingsDataStore.edit { it[HAPTICS_ENABLED] = value }
    }

    companion object {
        /**
         * These string names identify stored values; renaming one leaves its saved value unread,
         * so that setting reverts to its default.
         */
        private val MUSIC_ENABLED = booleanPreferencesKey("music_enabled")
        private val MUSIC_VOLUME = floatPreferencesKey("music_volume")
        private val SFX_ENABLED = booleanPreferencesKey("sfx_enabled")
        private val SFX_VOLUME = floatPreferencesKey("sfx_volume")
        private val HAPTICS_ENABLED = booleanPreferencesKey("haptics_enabled")
    }
}
