/*
 * Plays a squash-and-overshoot pulse on the minus control's scale.
 */
package com.torvotix.game.ui.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun bounceMinusScale(minusScale: Animatable<Float, AnimationVector1D>) {
    // Stopping first cancels any pulse still running, so rapid taps restart cleanly.
    minusScale.stop()
    minusScale.snapTo(1f)
    // The scale dips to 0.82, rises to 1.08, then settles at 1, taking 220 ms in total.
    minusScale.animateTo(0.82f, tween(65))
    minusScale.animateTo(1.08f, tween(80))
    minusScale.animateTo(1f, tween(75))
}
