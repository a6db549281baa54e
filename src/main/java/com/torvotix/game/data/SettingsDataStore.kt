/*
 * Exposes a preferences DataStore named keno_settings as a Context extension.
 */
package com.torvotix.game.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.settingsDataStore by preferencesDataStore(name = "keno_settings")
