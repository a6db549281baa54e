/*
 * Moves the balance reward progress to 1 over 850 ms, suspending until it finishes.
 */
package com.torvotix.game.ui.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun animateBalanceReward(
    balanceRewardProgress: Animatable<Float, AnimationVector1D>,
) {
    // It starts from the current value and is never reset here, so once it reaches 1, a repeat
    // call changes nothing.
    balanceRewardProgress.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 850),
    )
}
