/*
 * Fades the celebration alpha in to 1 over 140 ms, suspending until it is fully visible.
 */
package com.torvotix.game.ui.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun animateCelebrationAlpha(
    celebrationAlpha: Animatable<Float, AnimationVector1D>,
) {
    // It never resets to 0 here.
    celebrationAlpha.animateTo(1f, tween(140))
}
