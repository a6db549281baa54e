/*
 * Fades a caller-owned alpha in, holds it, then fades it out, suspending throughout.
 */
package com.torvotix.game.ui.lobby

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

suspend fun animateDailyRewardFade(
    dailyRewardAlpha: Animatable<Float, AnimationVector1D>,
) {
    dailyRewardAlpha.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 180),
    )
    // Holds full alpha for 900 ms, so the whole sequence takes about 180 + 900 + 320 = 1,400 ms.
    delay(900L)
    dailyRewardAlpha.animateTo(
        targetValue = 0f,
        animationSpec = tween(durationMillis = 320),
    )
}
