/*
 * Fades the balance glow up to 1 in 100 ms, then back to 0 in 500 ms.
 */
package com.torvotix.game.ui.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun animateBalanceGlow(
    balanceGlow: Animatable<Float, AnimationVector1D>,
) {
    balanceGlow.animateTo(1f, tween(100))
    // The glow always ends at 0, so a later call lights it again.
    balanceGlow.animateTo(0f, tween(500))
}
