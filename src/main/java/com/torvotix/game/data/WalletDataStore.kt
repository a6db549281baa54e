package com.torvotix.game.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/** DataStore for the wallet balance and daily bonus timestamp. */
internal val Context.walletDataStore by preferencesDataStore(name = "keno_wallet")
