/*
 * Handles the keno screen's bet stepping, round start and paytable dialog. The two bet handlers
 * give haptic and sound feedback, move the bet one step through a preset list, and launch a scale
 * bounce in the caller's coroutine scope. startRound charges the bet, resets the previous round's
 * results, pre-draws the numbers and any variant extras into the shared states, and then switches
 * the phase to DRAWING. PaytableDialog shows the pick count's multipliers for the chosen variant
 * in a dialog.
 */
package com.torvotix.game.ui.main

import android.media.SoundPool
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.torvotix.game.game.KenoGameEngine
import com.torvotix.game.game.KenoPaytable
import com.torvotix.game.navigation.GameVariant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Used at 55% alpha for the paytable dialog's border.
 */
private val ElectricBlue = Color(0xFF00A8FF)

internal fun betDecreaseClick(
    soundPool: SoundPool,
    tapSound: Int,
    haptic: HapticFeedback,
    hapticsEnabled: Boolean,
    sfxEnabled: Boolean,
    sfxVolume: Float,
    scope: CoroutineScope,
    scale: Animatable<Float, AnimationVector1D>,
    betPresets: List<Int>,
    betState: MutableIntState
) {
    if (hapticsEnabled) haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    playKenoSound(sfxEnabled, sfxVolume, soundPool, tapSound, 0.52f)
    // indexOf returns -1 when the bet is not a preset, so the fallback sets the lowest preset. For
    // example, with presets [1, 5, 10] a bet of 5 becomes 1 and a bet of 1 stays 1. first() throws
    // on an empty list, so presets must be non-empty.
    val index = betPresets.indexOf(betState.bet)
    betState.bet = if (index > 0) betPresets[index - 1] else betPresets.first()
    scope.launch { bounceMinusScale(scale) }
}

internal fun betIncreaseClick(
    soundPool: SoundPool,
    tapSound: Int,
    haptic: HapticFeedback,
    hapticsEnabled: Boolean,
    sfxEnabled: Boolean,
    sfxVolume: Float,
    scope: CoroutineScope,
    scale: Animatable<Float, AnimationVector1D>,
    betPresets: List<Int>,
    betState: MutableIntState
) {
    if (hapticsEnabled) haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    playKenoSound(sfxEnabled, sfxVolume, soundPool, tapSound, 0.52f)
    // A bet on the last preset or outside the list (index -1) falls back to last(). With [1, 5,
    // 10], a bet of 5 becomes 10 and a bet of 7 also becomes 10.
    val index = betPresets.indexOf(betState.bet)
    betState.bet = if (index in 0 until betPresets.lastIndex) betPresets[index + 1] else betPresets.last()
    scope.launch { bouncePlusScale(scale) }
}

internal fun startRound(
    phaseState: MutableState<GamePhase>,
    balanceState: MutableState<Double>,
    betState: MutableIntState,
    variant: GameVariant,
    onBalanceChange: (Double) -> Unit,
    displayBalanceState: MutableState<Double>,
    lastWinState: MutableState<Double>,
    lastMultiplierState: MutableState<Double>,
    revealedNumbersState: MutableState<List<Int>>,
    powerActivatedState: MutableState<Boolean>,
    bonusTriggeredState: MutableState<Boolean>,
    bonusNumbersState: MutableState<Set<Int>>,
    drawSequenceState: MutableState<List<Int>>,
    powerBallState: MutableState<Int?>,
    powerMultiplierState: MutableState<Double>
) {
    // Only PICKING or RESULT may start a round, so a second tap during DRAWING does not charge the
    // bet twice.
    if (phaseState.phase != GamePhase.PICKING && phaseState.phase != GamePhase.RESULT) return
    balanceState.balance = balanceState.balance - betState.bet
    onBalanceChange(balanceState.balance)
    // The displayed balance jumps straight to the charged value instead of animating.
    displayBalanceState.displayBalance = balanceState.balance
    lastWinState.lastWin = 0.0
    lastMultiplierState.lastMultiplier = 0.0
    revealedNumbersState.revealedNumbers = emptyList()
    powerActivatedState.powerActivated = false
    bonusTriggeredState.bonusTriggered = false
    bonusNumbersState.bonusNumbers = if (variant == GameVariant.BONUS) KenoGameEngine.drawBonusNumbers() else emptySet()
    val draw = KenoGameEngine.drawNumbers()
    drawSequenceState.drawSequence = draw
    if (variant == GameVariant.POWER) {
        // The power ball is picked from this round's own draw. It is null only if the draw is
        // empty.
        powerBallState.powerBall = draw.randomOrNull()
        powerMultiplierState.powerMultiplier = KenoGameEngine.drawPowerMultiplier()
    } else {
        powerBallState.powerBall = null
        // The multiplier is reset to the neutral 1.0 so a previous POWER round's multiplier does
        // not carry over.
        powerMultiplierState.powerMultiplier = 1.0
    }
    // The phase is set last, after every state for the draw is filled in.
    phaseState.phase = GamePhase.DRAWING
}

@Composable
internal fun PaytableDialog(picks: Int, variant: GameVariant, onDismiss: () -> Unit) {
    // A pick count outside 1..MAX_PICKS shows nothing.
    if (picks !in 1..KenoGameEngine.MAX_PICKS) return
    // Maps each hit count in the base paytable to the variant-adjusted multiplier from the engine.
    val table = KenoPaytable.tableFor(picks).keys
        .associateWith { hits ->
            KenoGameEngine.multiplier(picks, hits, variant)
        }
    // CLASSIC and TURBO use the paytable's computed RTP. POWER and BONUS show a fixed 94.0.
    val rtp = when (variant) {
        GameVariant.CLASSIC,
        GameVariant.TURBO -> KenoPaytable.theoreticalRtp(picks)
        GameVariant.POWER,
        GameVariant.BONUS -> 94.0
    }
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            color = Color(0xFF07172D),
            border = BorderStroke(1.dp, ElectricBlue.copy(alpha = 0.55f))
        ) {
            PaytableDialogContent(picks, variant, table, onDismiss, rtp)
        }
    }
}
