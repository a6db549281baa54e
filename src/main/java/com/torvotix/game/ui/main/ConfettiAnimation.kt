/*
 * Runs confetti progress to 1 over 1400 ms, suspending the caller for the whole run.
 */
package com.torvotix.game.ui.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun animateConfetti(
    confettiProgress: Animatable<Float, AnimationVector1D>,
) {
    // It starts from the current value, so a second call after completion leaves it at 1.
    confettiProgress.animateTo(
        targetValue = 1f,
        animationSpec = tween(1400),
    )
}
