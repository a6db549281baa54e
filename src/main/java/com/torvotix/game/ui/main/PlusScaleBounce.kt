/*
 * Plays a squash-and-overshoot pulse on the plus control's scale.
 */
package com.torvotix.game.ui.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun bouncePlusScale(plusScale: Animatable<Float, AnimationVector1D>) {
    // Stopping first cancels any pulse still running, so rapid taps restart cleanly.
    plusScale.stop()
    plusScale.snapTo(1f)
    // The scale dips to 0.82, rises to 1.08, then settles at 1, taking 220 ms in total.
    plusScale.animateTo(0.82f, tween(65))
    plusScale.animateTo(1.08f, tween(80))
    plusScale.animateTo(1f, tween(75))
}
