/*
 * Ties a SoundPool's lifetime to a DisposableEffect.
 */
package com.torvotix.game.ui.main

import android.media.SoundPool
import androidx.compose.runtime.DisposableEffectResult

internal class SoundPoolDisposable(private val soundPool: SoundPool) : DisposableEffectResult {
    /**
     * This runs when the effect leaves composition, after which the pool can't play sounds.
     */
    override fun dispose() {
        soundPool.release()
    }
}
