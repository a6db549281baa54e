/*
 * Lays out one row: a left column with a label, a paytable link and the current bet, then minus
 * and plus stepper images around the bet value, pushed to the right edge. Every value is read from
 * the passed-in states, so the row redraws when the bet, phase or number selection changes. Each
 * stepper passes its tap to betDecreaseClick or betIncreaseClick, along with the sound pool,
 * haptics, coroutine scope, its own scale animatable, the presets and the bet state. Both steppers
 * are disabled during GamePhase.DRAWING and at the ends of betPresets.
 */
package com.torvotix.game.ui.main

import android.media.SoundPool
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torvotix.game.R
import kotlinx.coroutines.CoroutineScope

/**
 * Colours for the row; Muted is used for the label and, at reduced alpha, for the inactive
 * paytable link.
 */
private val BrightBlue = Color(0xFF38C6FF)
private val Gold = Color(0xFFFFC83D)
private val White = Color(0xFFF7FAFF)
private val Muted = Color(0xFF8094B2)

// Bet row of the main screen: bet readout with the paytable link, and the bet steppers.
@Composable
internal fun BetRow(
    betPresets: List<Int>,
    minusScale: Animatable<Float, AnimationVector1D>,
    hapticsEnabled: Boolean,
    haptic: HapticFeedback,
    sfxEnabled: Boolean,
    sfxVolume: Float,
    soundPool: SoundPool,
    tapSound: Int,
    betButtonScope: CoroutineScope,
    plusScale: Animatable<Float, AnimationVector1D>,
    selectedNumbersState: MutableState<Set<Int>>,
    showPaytableState: MutableState<Boolean>,
    betState: MutableIntState,
    phaseState: MutableState<GamePhase>
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 13.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("BET", color = Muted, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.2.sp)
                // The link is always clickable but only opens the paytable when at least one
                // number is selected. With an empty selection a tap does nothing and the text is
                // drawn dimmed at 45% alpha.
                Text(
                    "  •  PAYTABLE",
                    modifier = Modifier.clickable(onClick = { if (selectedNumbersState.selectedNumbers.isNotEmpty()) showPaytableState.showPaytable = true }),
                    color = if (selectedNumbersState.selectedNumbers.isNotEmpty()) BrightBlue else Muted.copy(alpha = 0.45f),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.8.sp
                )
            }
            // The negative offset pulls the credit amount up towards the label line above it.
            Text("${betState.bet} CREDITS", color = White, fontSize = 13.sp, fontWeight = FontWeight.Bold, modifier = Modifier.offset(y = (-4).dp))
        }
        // The weighted spacer takes all free width, so the steppers sit at the row's right end.
        Spacer(Modifier.weight(1f))
        // betPresets must not be empty, since first() throws on an empty list. Example: with
        // presets [10, 20, 50], a bet of 10 disables minus, while a bet of 20 outside DRAWING
        // enables it.
        val minusEnabled = phaseState.phase != GamePhase.DRAWING && betState.bet > betPresets.first()
        Image(
            painter = painterResource(R.drawable.bet_minus),
            contentDescription = "Decrease bet",
            modifier = Modifier
                .size(36.dp)
                .graphicsLayer {
                    // Scale follows minusScale's current value, which is read in the layer block.
                    // Alpha 0.38 marks the disabled state.
                    scaleX = minusScale.value
                    scaleY = minusScale.value
                    alpha = if (minusEnabled) 1f else 0.38f
                }
                .clickable(enabled = minusEnabled) {
                    betDecreaseClick(
                        soundPool, tapSound, haptic, hapticsEnabled,
                        sfxEnabled, sfxVolume, betButtonScope, minusScale, betPresets, betState
                    )
                },
            contentScale = ContentScale.Fit
        )
        // The fixed 55dp width keeps both steppers from shifting as the bet's digit count changes.
        Text(
            text = "${betState.bet}",
            color = Gold,
            fontSize = 18.sp,
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center,
            modifier = Modifier.width(55.dp)
        )
        // Mirrors the minus check against the last preset; with presets [10, 20, 50] and a bet of
        // 50, plus is disabled.
        val plusEnabled = phaseState.phase != GamePhase.DRAWING && betState.bet < betPresets.last()
        Image(
            painter = painterResource(R.drawable.bet_plus),
            contentDescription = "Increase bet",
            modifier = Modifier
                .size(36.dp)
                .graphicsLayer {
                    scaleX = plusScale.value
                    scaleY = plusScale.value
                    alpha = if (plusEnabled) 1f else 0.38f
                }
                .clickable(enabled = plusEnabled) {
                    // Takes the same arguments as the decrease call, except that plusScale is
                    // passed instead of minusScale.
                    betIncreaseClick(
                        soundPool, tapSound, haptic, hapticsEnabled,
                        sfxEnabled, sfxVolume, betButtonScope, plusScale, betPresets, betState
                    )
                },
            contentScale = ContentScale.Fit
        )
    }
}
