/*
 * Keeps the wallet's credit balance and last daily bonus claim time in the keno_wallet preferences
 * DataStore. Two flows expose the stored values and emit again after each write. Each writer runs
 * inside one DataStore edit, so reading the current balance and storing the new one form a single
 * transaction.
 */
package com.torvotix.game.data

import android.content.Context
import androidx.datastore.preferences.core.doublePreferencesKey as doubleKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey as longKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Persists the wallet balance and the last daily bonus claim time. */
class WalletRepository(private val context: Context) {

    /**
     * Until a balance is first written this emits INITIAL_BALANCE, so a new wallet shows 1000.0.
     */
    val balance: Flow<Double> = context.walletDataStore.data.map { prefs ->
        prefs[BALANCE] ?: INITIAL_BALANCE
    }

    val lastDailyBonus: Flow<Long> = context.walletDataStore.data.map { prefs ->
        prefs[LAST_DAILY_BONUS] ?: 0L
    }

    suspend fun setBalance(value: Double) {
        context.walletDataStore.edit { prefs ->
            prefs[BALANCE] = value.coerceAtLeast(0.0)
        }
    }

    /** Add credits to the balance, never going below zero. */
    suspend fun addCredits(amount: Double) {
        context.walletDataStore.edit { prefs ->
            val current = prefs[BALANCE] ?: INITIAL_BALANCE
            // Example: a balance of 30.0 plus -50.0 stores 0.0, not -20.0.
            prefs[BALANCE] = (current + amount).coerceAtLeast(0.0)
        }
    }

    /** Add the daily bonus and store when it was claimed. */
    suspend fun claimDailyBonus(amount: Double, claimedAt: Long) {
        context.walletDataStore.edit { prefs ->
            val current = prefs[BALANCE] ?: INITIAL_BALANCE
            prefs[BALANCE] = current + amount
            // Stored in the same edit as the balance, so both values change together.
            prefs[LAST_DAILY_BONUS] = claimedAt
        }
    }

    companion object {
        const val INITIAL_BALANCE = 1000.0
        private val BALANCE = doubleKey("balance")
        private val LAST_DAILY_BONUS = longKey("last_daily_bonus")
    }
}
