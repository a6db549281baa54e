/*
 * Suspends while animating caller-owned progress to 1 over 1,350 ms.
 */
package com.torvotix.game.ui.lobby

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun animateDailyCelebration(
    dailyCelebrationProgress: Animatable<Float, AnimationVector1D>,
) {
    // Animates from the current value, so if it is already 1, nothing visibly moves.
    dailyCelebrationProgress.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 1_350),
    )
}
