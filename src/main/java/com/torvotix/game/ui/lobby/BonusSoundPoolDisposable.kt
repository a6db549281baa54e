/*
 * Releases a SoundPool when the Compose effect that returned it is disposed, freeing its loaded
 * sounds.
 */
package com.torvotix.game.ui.lobby

import android.media.SoundPool
import androidx.compose.runtime.DisposableEffectResult

internal class BonusSoundPoolDisposable(
    private val bonusSoundPool: SoundPool,
) : DisposableEffectResult {
    override fun dispose() {
        bonusSoundPool.release()
    }
}
