/*
 * Renders one Keno round and runs it as a state machine of picking, drawing and result phases,
 * with every round value held in remembered Compose states inside MainScreen. Grid taps, quick
 * pick and the bet row edit the selection and stake, and the play button passes the states to
 * startRound. Once phase reads DRAWING with a non-empty drawSequence, a LaunchedEffect reveals
 * balls one at a time, scores the round through KenoGameEngine, credits the balance and raises two
 * flags. Two further effects turn those flags into the balance-reward and win-celebration
 * animations. formatCredits and formatMultiplier format every amount and multiplier shown.
 */
package com.torvotix.game.ui.main

import android.media.AudioAttributes
import android.media.SoundPool
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torvotix.game.R
import com.torvotix.game.data.WalletRepository
import com.torvotix.game.game.KenoGameEngine
import com.torvotix.game.navigation.GameVariant
import java.text.DecimalFormat
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Colours used across the screen's panels, text, buttons and effects.
 */
private val NavyTop = Color(0xFF07152C)
private val NavyBottom = Color(0xFF020711)
private val PanelBlue = Color(0xFF0B1D3A)
private val ElectricBlue = Color(0xFF00A8FF)
private val BrightBlue = Color(0xFF38C6FF)
private val Gold = Color(0xFFFFC83D)
private val HitGold = Color(0xFFFFB800)
private val CellColor = Color(0xFF102747)
private val CellBorder = Color(0xFF1E4775)
private val White = Color(0xFFF7FAFF)
private val Muted = Color(0xFF8094B2)

/**
 * The caller supplies the variant, the starting balance, sound and haptic settings, and callbacks.
 * onBalanceChange is called after every payout, including a zero payout, with the screen's new
 * total.
 */
@Composable
fun MainScreen(
    variant: GameVariant = GameVariant.CLASSIC,
    walletBalance: Double = WalletRepository.INITIAL_BALANCE,
    sfxEnabled: Boolean = true,
    sfxVolume: Float = 0.75f,
    hapticsEnabled: Boolean = true,
    onOpenSettings: () -> Unit = {},
    onBalanceChange: (Double) -> Unit = {},
    onBack: () -> Unit = {}
) {

    // Both are read during composition and captured by the effects and click handlers below.
    val hapticFeedback = LocalHapticFeedback.current
    val context = LocalContext.current

    // These are the pause before each ball and the pause before scoring. TURBO uses 80 ms and 300
    // ms, and every other variant uses 260 ms and 900 ms, so TURBO reveals balls 3.25 times
    // faster.
    val drawDelayMillis = if (variant == GameVariant.TURBO) 80L else 260L
    val resultDelayMillis = if (variant == GameVariant.TURBO) 300L else 900L

    // The pool is remembered without a key, so one pool is built each time the screen enters
    // composition. With four streams, up to four sounds can play at once, so hit, ball and win
    // sounds can overlap.
    val soundPool = remember {
        SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            .build()
    }
    // SoundPool.load returns an id at once while decoding continues in the background, so a play
    // made before loading finishes can be silent. Keying on the pool means the clips are reloaded
    // only if the pool object changes.
    val tapSound = remember(soundPool) { soundPool.load(context, R.raw.tap, 1) }
    val ballSound = remember(soundPool) { soundPool.load(context, R.raw.ball, 1) }
    val hitSound = remember(soundPool) { soundPool.load(context, R.raw.hit, 1) }
    val winSound = remember(soundPool) { soundPool.load(context, R.raw.win, 1) }
    val bigWinSound = remember(soundPool) { soundPool.load(context, R.raw.big_win, 1) }

    // The DisposableEffectResult returned by SoundPoolDisposable is disposed when the screen
    // leaves composition or the pool key changes.
    DisposableEffect(soundPool) { SoundPoolDisposable(soundPool) }

    // Plays a loaded sound scaled by the user's effects volume, if effects are on.
    fun playKenoSound(soundId: Int, volume: Float) =
        playKenoSound(sfxEnabled, sfxVolume, soundPool, soundId, volume)

    // Most values are held twice. The MutableState object is handed to helpers such as startRound,
    // onNumberTap, BetRow and KenoBallGrid so they can read and write it, while the delegated var
    // gives this function plain access to the same value. None of these remember calls has a key,
    // so the values survive recomposition but reset when the screen leaves composition.
    val selectedNumbersState = remember { mutableStateOf(emptySet<Int>()) }
    var selectedNumbers by selectedNumbersState
    val betState = remember { mutableIntStateOf(10) }
    var bet by betState
    // walletBalance only seeds this state. Later changes to the parameter are ignored while the
    // screen stays composed, and the screen's own total is pushed out through onBalanceChange.
    val balanceState = remember { mutableStateOf(walletBalance) }
    var balance by balanceState
    // In the code here, phase moves to RESULT only at the end of the draw effect, and back to
    // PICKING only through the two RESULT buttons. The move into DRAWING is left to the helpers
    // that receive phaseState.
    val phaseState = remember { mutableStateOf(GamePhase.PICKING) }
    var phase by phaseState
    // drawSequence is the whole ordered draw for the round, and revealedNumbers is the part shown
    // so far. Live hit counts come from the shown part, and the payout from the whole sequence.
    val drawSequenceState = remember { mutableStateOf(emptyList<Int>()) }
    var drawSequence by drawSequenceState
    val revealedNumbersState = remember { mutableStateOf(emptyList<Int>()) }
    var revealedNumbers by revealedNumbersState
    val lastWinState = remember { mutableStateOf(0.0) }
    var lastWin by lastWinState
    val lastMultiplierState = remember { mutableStateOf(0.0) }
    var lastMultiplier by lastMultiplierState
    // Apart from the payout call, powerBall and powerMultiplier matter here only for POWER, and
    // bonusNumbers only for BONUS. powerActivated and bonusTriggered are recomputed at the end of
    // every draw.
    val powerBallState = remember { mutableStateOf<Int?>(null) }
    var powerBall by powerBallState
    val powerMultiplierState = remember { mutableStateOf(1.0) }
    var powerMultiplier by powerMultiplierState
    val powerActivatedState = remember { mutableStateOf(false) }
    var powerActivated by powerActivatedState
    val bonusNumbersState = remember { mutableStateOf(emptySet<Int>()) }
    var bonusNumbers by bonusNumbersState
    val bonusTriggeredState = remember { mutableStateOf(false) }
    var bonusTriggered by bonusTriggeredState
    // Both flags are set true together on a paying round and cleared together by the celebration
    // effect. While winPulse is on, the result-row payout is tinted lighter.
    var winPulse by remember { mutableStateOf(false) }
    var showWinCelebration by remember { mutableStateOf(false) }
    // winScale scales the result-row payout, and in damped form the hits row. celebrationScale and
    // celebrationAlpha drive the overlay text. confettiProgress serves as the confetti's 0-to-1
    // time axis.
    val winScale = remember { Animatable(1f) }
    val celebrationScale = remember { Animatable(1f) }
    val celebrationAlpha = remember { Animatable(0f) }
    val confettiProgress = remember { Animatable(0f) }
    // The balance frame shows this value. During a win it holds the old total until the reward
    // effect swaps in the new one.
    val displayBalanceState = remember { mutableStateOf(balance) }
    var displayBalance by displayBalanceState
    // balanceRewardAmount is the figure in the floating +credits label. showBalanceReward both
    // shows that label and keys the effect that animates it.
    var balanceRewardAmount by remember { mutableStateOf(0.0) }
    var showBalanceReward by remember { mutableStateOf(false) }
    val balanceScale = remember { Animatable(1f) }
    val balanceGlow = remember { Animatable(0f) }
    val balanceRewardProgress = remember { Animatable(0f) }
    val showPaytableState = remember { mutableStateOf(false) }
    var showPaytable by showPaytableState

    // MAX_PICKS is shown as the selection limit and seeds quickPickCount, which remembers how many
    // numbers quick pick draws when nothing is selected.
    val maxPicks = KenoGameEngine.MAX_PICKS
    val betPresets = listOf(1, 2, 5, 10, 20, 50, 100)

    // BetRow receives this scope and the two button scales. Coroutines launched in the scope are
    // cancelled when the screen leaves composition.
    val betButtonScope = rememberCoroutineScope()
    val minusScale = remember { Animatable(1f) }
    val plusScale = remember { Animatable(1f) }
    val quickPickCountState = remember { mutableIntStateOf(maxPicks) }
    var quickPickCount by quickPickCountState

    // This is recomputed on each recomposition from the revealed part only, so during a draw it
    // climbs ball by ball.
    val currentHits = KenoGameEngine.calculateHits(selectedNumbers, revealedNumbers)

    // Keyed on phase and drawSequence, so the effect restarts when either changes, while writes to
    // revealedNumbers do not restart it. Leaving composition cancels it at whatever delay it is
    // waiting in.
    LaunchedEffect(phase, drawSequence) {
        if (phase == GamePhase.DRAWING && drawSequence.isNotEmpty()) {
            // Clearing first makes a rerun start from an empty board instead of appending to balls
            // from an earlier round.
            revealedNumbers = emptyList()
            for (number in drawSequence) {
                delay(drawDelayMillis)
                // A new list is assigned rather than mutated, because Compose only sees the change
                // on assignment. The grid, counters and ball strip all recompose from it.
                revealedNumbers = revealedNumbers + number
                // Picked numbers get the louder hit clip at 0.82 and misses the softer ball clip
                // at 0.48, before the user's volume is applied.
                if (number in selectedNumbers) {
                    playKenoSound(hitSound, 0.82f)
                } else {
                    playKenoSound(ballSound, 0.48f)
                }
                // Haptics fire only on hits, and independently of whether sound is enabled.
                if (number in selectedNumbers && hapticsEnabled) {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                }
            }
            // The pause keeps the last ball visible before the result text and payout appear.
            delay(resultDelayMillis)

            // Scoring uses the whole sequence, which equals revealedNumbers once the loop above
            // has finished.
            val hits = KenoGameEngine.calculateHits(selectedNumbers, drawSequence)
            // The boost needs all three conditions: the POWER variant, a non-null power ball, and
            // that ball among the player's picks.
            powerActivated = variant == GameVariant.POWER &&
                powerBall != null &&
                powerBall in selectedNumbers
            bonusTriggered = variant == GameVariant.BONUS &&
                KenoGameEngine.bonusTriggered(bonusNumbers, drawSequence)
            val baseMultiplier = KenoGameEngine.multiplier(selectedNumbers.size, hits, variant)
            // For example, a base of 4 with an active boost of 3 gives lastMultiplier 12, and
            // without the boost it stays 4. lastMultiplier drives the sound tier, the title tier
            // and the shown multiplier.
            lastMultiplier = if (powerActivated) powerMultiplier * baseMultiplier else baseMultiplier
            // The credited amount comes from payout rather than from bet × lastMultiplier. The
            // shown multiplier and the credited amount are therefore results of separate engine
            // calls.
            lastWin = KenoGameEngine.payout(
                bet.toDouble(),
                selectedNumbers.size,
                hits,
                variant,
                powerActivated,
                powerMultiplier,
                bonusTriggered
            )
            // The total is captured before adding the win, so the frame can keep showing it until
            // the reward effect swaps in the new one.
            val balanceBeforeWin = balance
            if (lastWin > 0.0) {
                // The threshold is 10, so a 12× win plays the big-win clip and a 9.5× win the
                // ordinary one. A zero payout plays neither.
                if (lastMultiplier >= 10.0) {
                    playKenoSound(bigWinSound, 0.82f)
                } else {
                    playKenoSound(winSound, 0.72f)
                }
            }
            // On a losing round the balance grows by zero, but onBalanceChange is still called.
            balance += lastWin
            onBalanceChange(balance)
            if (lastWin > 0.0) {
                // Count up from the old balance while the reward animation runs.
                displayBalance = balanceBeforeWin
                balanceRewardAmount = lastWin
                showBalanceReward = true
            } else {
                // A loss has no reward animation, so the frame jumps straight to the settled
                // total.
                displayBalance = balance
            }
            // Both flags depend only on whether anything was won, not on its size.
            winPulse = lastWin > 0.0
            showWinCelebration = lastWin > 0.0
            // Set last, so every result value is in place before the RESULT labels and buttons
            // read them. This also restarts the effect, and that run exits on its guard.
            phase = GamePhase.RESULT
        }
    }

    // Runs each time the flag turns true. Because the flag itself is the key, setting it true
    // while it is already true does not restart the sequence. The three snaps reset values left
    // from an earlier run.
    LaunchedEffect(showBalanceReward) {
        if (showBalanceReward) {
            balanceScale.snapTo(1f)
            balanceGlow.snapTo(0f)
            balanceRewardProgress.snapTo(0f)
            // The floating label animates in a child coroutine. At 500 ms the frame swaps to the
            // new total, the glow starts, and the frame bounces 1 → 1.14 → 0.97 → 1 over 340 ms.
            // After 250 ms more the flag clears, which hides the label and restarts this effect as
            // a no-op.
            launch { animateBalanceReward(balanceRewardProgress) }
            delay(500L)
            displayBalance = balance
            launch { animateBalanceGlow(balanceGlow) }
            balanceScale.animateTo(1.14f, tween(durationMillis = 120))
            balanceScale.animateTo(0.97f, tween(durationMillis = 100))
            balanceScale.animateTo(1f, tween(durationMillis = 120))
            delay(250L)
            showBalanceReward = false
        }
    }

    // Follows the same pattern as the balance effect. Confetti and fade-in run in child coroutines
    // while the text pops from 0.6 to 1.18 and settles at 1 over 400 ms. It then holds for 900 ms
    // and fades over 300 ms before both flags clear, about 1.6 s in all.
    LaunchedEffect(showWinCelebration) {
        if (showWinCelebration) {
            celebrationAlpha.snapTo(0f)
            celebrationScale.snapTo(0.6f)
            confettiProgress.snapTo(0f)
            launch { animateConfetti(confettiProgress) }
            launch { animateCelebrationAlpha(celebrationAlpha) }
            celebrationScale.animateTo(1.18f, tween(durationMillis = 220))
            celebrationScale.animateTo(1f, tween(durationMillis = 180))
            delay(900L)
            celebrationAlpha.animateTo(0f, tween(durationMillis = 300))
            showWinCelebration = false
            winPulse = false
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NavyBottom)
    ) {
        // The when is an expression with no else branch, so adding a GameVariant forces a
        // background choice here before the code compiles.
        Image(
            painter = painterResource(
                when (variant) {
                    GameVariant.TURBO -> R.drawable.keno_turbo_background
                    GameVariant.CLASSIC -> R.drawable.keno_background
                    GameVariant.POWER -> R.drawable.keno_power_background
                    GameVariant.BONUS -> R.drawable.keno_bonus_background
                }
            ),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop
        )
        // Darkens the background image beneath all the content.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(Color(0xFF020817).copy(alpha = 0.46f))
        )
        // A faint blue wash that fades to transparent over the top 210 dp.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(210.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(ElectricBlue.copy(alpha = 0.08f), Color.Transparent)
                    )
                )
        )
        // The back link sits outside the padded column, so it applies its own status-bar padding.
        // It has no phase check and responds during a draw too.
        Text(
            text = "\u2039 BACK",
            modifier = Modifier
                .statusBarsPadding()
                .padding(start = 14.dp, top = 4.dp)
                .align(Alignment.TopStart)
                .clickable { onBack() },
            color = White.copy(alpha = 0.88f),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(horizontal = 14.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(Modifier.weight(1f))
                Box(
                    modifier = Modifier
                        .width(142.dp)
                        .height(44.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Scale and glow share one layer, so the frame image, glow overlay and amount
                    // bounce together. The gold shadow's elevation grows to 16 at full glow.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .graphicsLayer {
                                scaleX = balanceScale.value
                                scaleY = balanceScale.value
                                shadowElevation = balanceGlow.value * 16f
                                ambientShadowColor = Gold
                                spotShadowColor = Gold
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(R.drawable.balance_frame),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.FillBounds
                        )
                        // The overlay is skipped at zero glow, and at full glow it is 28 percent
                        // opaque.
                        if (balanceGlow.value > 0f) {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .graphicsLayer { alpha = balanceGlow.value * 0.28f }
                                    .background(Gold, RoundedCornerShape(22.dp))
                            )
                        }
                        // The start padding shifts the amount right inside the frame image. The
                        // text turns pale gold once glow passes 0.05.
                        Text(
                            text = formatCredits(displayBalance),
                            modifier = Modifier.padding(start = 32.dp),
                            color = if (balanceGlow.value > 0.05f) Color(0xFFFFE082) else White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Black,
                            textAlign = TextAlign.Center
                        )
                    }
                    if (showBalanceReward && balanceRewardAmount > 0.0) {
                        // Reading the value during composition makes the label recompose on every
                        // animation frame.
                        val rewardProgress = balanceRewardProgress.value
                        Text(
                            text = "+" + formatCredits(balanceRewardAmount),
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .graphicsLayer {
                                    // Over progress 0 to 1, the label rises from 34 px below its
                                    // anchor to 24 px above and drifts 18 px left. It shrinks from
                                    // scale 1.05 to 0.85, fading in over the first 12 percent and
                                    // out after 65 percent; at 0.825, alpha is 1 − 0.175 / 0.35 =
                                    // 0.5.
                                    translationX = -18f * rewardProgress
                                    translationY = 34f - 58f * rewardProgress
                                    scaleX = (1f - rewardProgress) * 0.2f + 0.85f
                                    scaleY = scaleX
                                    alpha = when {
                                        rewardProgress < 0.12f -> rewardProgress / 0.12f
                                        rewardProgress > 0.65f ->
                                            (1f - (rewardProgress - 0.65f) / 0.35f).coerceIn(0f, 1f)
                                        else -> 1f
                                    }
                                },
                            color = Color(0xFFFFD54F),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Black
                        )
                    }
                }
                Spacer(Modifier.width(10.dp))
                // Gives a light haptic tick when haptics are on, then calls onOpenSettings.
                Surface(
                    modifier = Modifier
                        .size(38.dp)
                        .clickable {
                            if (hapticsEnabled) {
                                hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            }
                            onOpenSettings()
                        },
                    shape = CircleShape,
                    color = PanelBlue,
                    border = BorderStroke(1.dp, CellBorder)
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Text(text = "\u2699", color = White, fontSize = 18.sp)
                    }
                }
            }

            Spacer(Modifier.height(5.dp))
            Image(
                painter = painterResource(R.drawable.keno_logo),
                contentDescription = "Keno",
                modifier = Modifier
                    .fillMaxWidth(0.92f)
                    .height(90.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.height(6.dp))

            // While picking, the line names the variant; while drawing, it shows revealed against
            // DRAW_COUNT plus live hits. At the result, POWER and BONUS rounds report the boost or
            // bonus, and a null powerBall prints as nothing.
            val statusText = when (phase) {
                GamePhase.PICKING -> when (variant) {
                    GameVariant.TURBO -> "\u00bb TURBO \u2022 PICK UP TO 10 NUMBERS"
                    GameVariant.CLASSIC -> "CLASSIC \u2022 PICK UP TO 10 NUMBERS"
                    GameVariant.POWER -> "\u26a1 POWER \u2022 PICK UP TO 10 NUMBERS"
                    GameVariant.BONUS -> "\u25c6 BONUS \u2022 PICK UP TO 10 NUMBERS"
                }
                GamePhase.DRAWING -> when (variant) {
                    GameVariant.TURBO ->
                        "\u00bb TURBO ${revealedNumbers.size} / ${KenoGameEngine.DRAW_COUNT}  \u2022  $currentHits HITS"
                    GameVariant.CLASSIC ->
                        "DRAWING ${revealedNumbers.size} / ${KenoGameEngine.DRAW_COUNT}  \u2022  $currentHits HITS"
                    GameVariant.POWER ->
                        "\u26a1 POWER ${revealedNumbers.size} / ${KenoGameEngine.DRAW_COUNT}  \u2022  $currentHits HITS"
                    GameVariant.BONUS ->
                        "\u25c6 BONUS ${revealedNumbers.size} / ${KenoGameEngine.DRAW_COUNT}  \u2022  $currentHits HITS"
                }
                GamePhase.RESULT -> when {
                    variant == GameVariant.POWER && powerActivated ->
                        "\u26a1 POWER BALL ${powerBall ?: ""} \u2022 ${formatMultiplier(powerMultiplier)}\u00d7"
                    variant == GameVariant.POWER ->
                        "POWER BALL ${powerBall ?: ""} \u2022 NO BOOST"
                    variant == GameVariant.BONUS && bonusTriggered ->
                        "\u2605\u2605\u2605 BONUS! \u2022 +5\u00d7 BET"
                    variant == GameVariant.BONUS -> "BONUS ROUND COMPLETE"
                    else -> "ROUND COMPLETE"
                }
            }
            // Gold only on a paying result, bright blue otherwise.
            Text(
                text = statusText,
                color = if (phase == GamePhase.RESULT && lastWin > 0.0) Gold else BrightBlue,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.1.sp
            )
            Spacer(Modifier.height(8.dp))

            // The grid and the celebration overlay share this Box, so the overlay's
            // matchParentSize covers exactly the grid area.
            Box(modifier = Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(5.dp)
                ) {
                    // Ten rows of eight lay out 1 to 80 across rows. For example, zero-based row
                    // 2, column 3 is 2 × 8 + 3 + 1 = 20.
                    for (row in 0 until 10) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(5.dp)
                        ) {
                            for (column in 0 until 8) {
                                val number = row * 8 + column + 1
                                val isSelected = number in selectedNumbers
                                val isDrawn = number in revealedNumbers
                                val isHit = isSelected && isDrawn
                                // Markers show only on drawn balls, so clearing revealedNumbers
                                // hides them even while powerBall and bonusNumbers keep their last
                                // values.
                                val marker = when {
                                    variant == GameVariant.POWER && isDrawn && number == powerBall -> "\u26a1"
                                    variant == GameVariant.BONUS && isDrawn && number in bonusNumbers -> "\u2605"
                                    else -> null
                                }
                                // The boolean argument tells the cell whether the round is still
                                // in picking, and the weight gives all eight cells equal width.
                                KenoNumberCell(
                                    number,
                                    isSelected,
                                    isDrawn,
                                    isHit,
                                    marker,
                                    phase == GamePhase.PICKING,
                                    Modifier.weight(1f)
                                ) {
                                    // The handler receives the selection and quick-pick states,
                                    // the limit, and the sound and haptic handles, and makes the
                                    // selection change itself.
                                    onNumberTap(
                                        number, isSelected, selectedNumbersState, maxPicks, quickPickCountState,
                                        hapticsEnabled, hapticFeedback, sfxEnabled, sfxVolume, soundPool, tapSound
                                    )
                                }
                            }
                        }
                    }
                }

                // Both the flag and a positive lastWin must hold, so zeroing lastWin hides the
                // overlay at once.
                if (showWinCelebration && lastWin > 0.0) {
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .background(
                                Brush.radialGradient(
                                    listOf(
                                        Color(0xCC07152C),
                                        Color(0xA6041126),
                                        Color(0x66020711)
                                    )
                                )
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Each of the 32 pieces is computed from its index and the shared progress
                        // alone, so no per-piece state is stored. For index 3, the angle is (412.5
                        // + 33) mod 360 = 85.5° and the distance is 3 × 16 + 75 = 123. At progress
                        // 0.5, the offset is about (4.8, 87.6) px, with 105 × 0.25 = 26.25 of that
                        // coming from the fall.
                        for (index in 0 until 32) {
                            // Pieces fan out on golden-angle spokes and fall under a simple gravity term.
                            val angle = Math.toRadians((index * 137.5 + (index % 5) * 11.0) % 360.0)
                            val distance = index % 7 * 16f + 75f
                            val progress = confettiProgress.value
                            val offsetX = cos(angle).toFloat() * distance * progress
                            val offsetY = sin(angle).toFloat() * distance * progress + 105f * progress * progress
                            // Pieces fade in over the first 10 percent and out after 68 percent;
                            // at progress 0.84, alpha is 1 − 0.16 / 0.32 = 0.5.
                            val confettiAlpha = when {
                                progress < 0.1f -> progress / 0.1f
                                progress > 0.68f -> (1f - (progress - 0.68f) / 0.32f).coerceIn(0f, 1f)
                                else -> 1f
                            }
                            // Size and colour cycle on index mod 4 and shape on index mod 3, so
                            // neighbouring pieces differ.
                            val pieceSize = when (index % 4) {
                                0 -> 7.dp
                                1 -> 5.dp
                                2 -> 4.dp
                                else -> 6.dp
                            }
                            val pieceColor = when (index % 4) {
                                0 -> Gold
                                1 -> Color(0xFFFFE082)
                                2 -> White
                                else -> HitGold
                            }
                            Box(
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .offset { IntOffset(offsetX.toInt(), offsetY.toInt()) }
                                    .graphicsLayer {
                                        alpha = confettiAlpha
                                        // Each piece spins 260 degrees from its own starting
                                        // angle, narrows to 75 percent width, and flutters in
                                        // height between 0.65 and 1.35 through the sine term.
                                        rotationZ = index * 23f + 260f * progress
                                        scaleX = 1f - 0.25f * progress
                                        scaleY = sin(12f * progress + index) * 0.35f + 1f
                                    }
                                    .size(pieceSize)
                                    .background(
                                        pieceColor,
                                        if (index % 3 == 0) CircleShape else RoundedCornerShape(1.dp)
                                    )
                            )
                        }

                        Column(
                            modifier = Modifier.graphicsLayer {
                                scaleX = celebrationScale.value
                                scaleY = celebrationScale.value
                                alpha = celebrationAlpha.value
                            },
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Variant titles win over tiers. Otherwise 100× or more is MEGA WIN!
                            // and 10× or more is BIG WIN!, so 12× shows BIG WIN! unless the power
                            // boost was active.
                            val title = when {
                                variant == GameVariant.BONUS && bonusTriggered -> "\u2605\u2605\u2605 BONUS WIN!"
                                variant == GameVariant.POWER && powerActivated -> "\u26a1 POWER WIN!"
                                lastMultiplier >= 100.0 -> "MEGA WIN!"
                                lastMultiplier >= 10.0 -> "BIG WIN!"
                                else -> "YOU WON!"
                            }
                            Text(
                                text = title,
                                color = Gold,
                                fontSize = 29.sp,
                                fontWeight = FontWeight.Black,
                                letterSpacing = 2.sp,
                                textAlign = TextAlign.Center
                            )
                            Spacer(Modifier.height(5.dp))
                            // By the time this shows, the draw is complete, so currentHits is the
                            // final hit count.
                            val detail = when {
                                variant == GameVariant.POWER && powerActivated ->
                                    "\u26a1 BALL ${powerBall ?: ""}  \u2022  ${formatMultiplier(powerMultiplier)}\u00d7 POWER"
                                variant == GameVariant.BONUS && bonusTriggered ->
                                    "\u2605\u2605\u2605 +5\u00d7 BET BONUS"
                                else -> "$currentHits HITS  \u2022  ${formatMultiplier(lastMultiplier)}x"
                            }
                            Text(
                                text = detail,
                                color = White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(Modifier.height(5.dp))
                            Text(
                                text = "+" + formatCredits(lastWin),
                                color = Color(0xFFFFE082),
                                fontSize = 28.sp,
                                fontWeight = FontWeight.Black
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The info row changes with the phase. Picking shows the count and CLEAR, drawing
                // shows progress and hits, and the result shows hits with either the payout or NO
                // WIN.
                when (phase) {
                    GamePhase.PICKING -> {
                        Text(
                            text = "SELECTED",
                            color = Muted,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 1.sp
                        )
                        Spacer(Modifier.width(7.dp))
                        Text(
                            text = "${selectedNumbers.size}/$maxPicks",
                            color = if (selectedNumbers.isNotEmpty()) BrightBlue else White,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Black
                        )
                        Spacer(Modifier.weight(1f))
                        Text(
                            text = "CLEAR",
                            modifier = Modifier
                                .clickable(enabled = selectedNumbers.isNotEmpty()) {
                                    // CLEAR leaves quickPickCount untouched, so a later quick pick
                                    // reuses the last remembered count.
                                    selectedNumbers = emptySet()
                                }
                                .padding(8.dp),
                            color = if (selectedNumbers.isNotEmpty()) Gold else Muted.copy(alpha = 0.45f),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 1.sp
                        )
                    }
                    GamePhase.DRAWING -> {
                        Text(
                            text = "DRAWING",
                            color = Muted,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = "${revealedNumbers.size}/${KenoGameEngine.DRAW_COUNT}",
                            color = BrightBlue,
                            fontWeight = FontWeight.Black
                        )
                        Spacer(Modifier.weight(1f))
                        Text(
                            text = "$currentHits HITS",
                            color = if (currentHits > 0) Gold else Muted,
                            fontWeight = FontWeight.Black
                        )
                    }
                    GamePhase.RESULT -> {
                        // A paying result shows hits, multiplier and payout, and any other result
                        // shows hits and NO WIN.
                        if (lastWin > 0.0) {
                            Row(
                                modifier = Modifier.graphicsLayer {
                                    // The hits row follows winScale at 38 percent strength; if
                                    // winScale read 1.5, this row would scale to 1.19.
                                    val subtleScale = (winScale.value - 1f) * 0.38f + 1f
                                    scaleX = subtleScale
                                    scaleY = subtleScale
                                },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "$currentHits HITS",
                                    color = Gold,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Black
                                )
                                Spacer(Modifier.width(7.dp))
                                Text(
                                    text = "\u2022  ${formatMultiplier(lastMultiplier)}x",
                                    color = Gold.copy(alpha = 0.82f),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                            Spacer(Modifier.weight(1f))
                            Text(
                                text = "+" + formatCredits(lastWin),
                                modifier = Modifier.graphicsLayer {
                                    scaleX = winScale.value
                                    scaleY = winScale.value
                                    alpha = if (winPulse) 1f else 0.96f
                                },
                                color = if (winPulse) Color(0xFFFFE082) else Gold,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Black
                            )
                        } else {
                            Text(
                                text = "$currentHits HITS",
                                color = if (currentHits > 0) Gold else Muted,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Black
                            )
                            Spacer(Modifier.weight(1f))
                            Text(
                                text = "NO WIN",
                                color = Muted,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }

            when (phase) {
                GamePhase.PICKING -> {
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp)
                            .clickable {
                                // Quick pick keeps the current count when numbers are selected,
                                // and otherwise reuses the remembered count, which starts at
                                // maxPicks. For example, with 4 picked it draws a fresh random 4.
                                // Shuffling then taking yields distinct numbers from 1 to
                                // TOTAL_NUMBERS.
                                val count = if (selectedNumbers.isNotEmpty()) {
                                    selectedNumbers.size
                                } else {
                                    quickPickCount
                                }
                                quickPickCount = count
                                selectedNumbers = (1..KenoGameEngine.TOTAL_NUMBERS).shuffled(Random).take(count).toSet()
                            },
                        shape = RoundedCornerShape(13.dp),
                        color = ElectricBlue.copy(alpha = 0.1f),
                        border = BorderStroke(1.dp, ElectricBlue.copy(alpha = 0.55f))
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            Text(
                                text = "QUICK PICK",
                                color = BrightBlue,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Black,
                                letterSpacing = 1.sp
                            )
                        }
                    }
                }
                GamePhase.DRAWING -> {
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(66.dp),
                        shape = RoundedCornerShape(13.dp),
                        color = ElectricBlue.copy(alpha = 0.08f),
                        border = BorderStroke(1.dp, ElectricBlue.copy(alpha = 0.35f))
                    ) {
                        // The ball strip receives State objects rather than values, so it reads
                        // the revealed balls itself and updates as each one lands.
                        KenoBallGrid(variant, revealedNumbersState, selectedNumbersState, powerBallState, bonusNumbersState)
                    }
                }
                GamePhase.RESULT -> {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Surface(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .clickable {
                                    // Clears the selection and round values and returns to
                                    // picking. Zeroing lastWin also hides any celebration overlay
                                    // still on screen.
                                    selectedNumbers = emptySet()
                                    revealedNumbers = emptyList()
                                    drawSequence = emptyList()
                                    lastWin = 0.0
                                    winPulse = false
                                    lastMultiplier = 0.0
                                    phase = GamePhase.PICKING
                                },
                            shape = RoundedCornerShape(13.dp),
                            color = PanelBlue.copy(alpha = 0.8f),
                            border = BorderStroke(1.dp, CellBorder)
                        ) {
                            Box(contentAlignment = Alignment.Center) {
                                Text(
                                    text = "NEW PICKS",
                                    color = White,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Black,
                                    letterSpacing = 1.sp
                                )
                            }
                        }
                        Surface(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .clickable {
                                    // Uses the same count rule as the picking quick pick plus the
                                    // round reset, so one tap goes from a result straight to a
                                    // fresh random selection.
                                    val count = if (selectedNumbers.isNotEmpty()) {
                                        selectedNumbers.size
                                    } else {
                                        quickPickCount
                                    }
                                    quickPickCount = count
                                    selectedNumbers = (1..KenoGameEngine.TOTAL_NUMBERS).shuffled(Random).take(count).toSet()
                                    revealedNumbers = emptyList()
                                    drawSequence = emptyList()
                                    lastWin = 0.0
                                    lastMultiplier = 0.0
                                    phase = GamePhase.PICKING
                                },
                            shape = RoundedCornerShape(13.dp),
                            color = ElectricBlue.copy(alpha = 0.12f),
                            border = BorderStroke(1.dp, ElectricBlue.copy(alpha = 0.6f))
                        ) {
                            Box(contentAlignment = Alignment.Center) {
                                Text(
                                    text = "QUICK PICK",
                                    color = BrightBlue,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Black,
                                    letterSpacing = 1.sp
                                )
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.height(8.dp))
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(51.dp),
                shape = RoundedCornerShape(15.dp),
                color = PanelBlue.copy(alpha = 0.8f),
                border = BorderStroke(1.dp, CellBorder.copy(alpha = 0.75f))
            ) {
                // BetRow receives the bet, phase, selection and paytable states along with the
                // sound, haptic and animation handles. In the code shown, it is the only place
                // that can set showPaytable true.
                BetRow(
                    betPresets, minusScale, hapticsEnabled, hapticFeedback, sfxEnabled, sfxVolume, soundPool, tapSound,
                    betButtonScope, plusScale, selectedNumbersState, showPaytableState, betState, phaseState
                )
            }

            Spacer(Modifier.height(9.dp))
            // Play needs at least one pick, a bet no larger than the balance, and no draw in
            // progress; a balance of 8 with a bet of 10 disables it. RESULT counts as playable,
            // and startRound receives no selection state, so PLAY AGAIN keeps the current picks.
            val canPlay = selectedNumbers.isNotEmpty() &&
                bet <= balance &&
                phase != GamePhase.DRAWING
            // With canPlay false the click is disabled, and the border and fill switch to the
            // muted cell colours.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .clickable(enabled = canPlay) {
                        // The stake is taken and reported before the draw starts; the engine draws the
                        // numbers, the POWER ball and multiplier, and the BONUS numbers.
                        startRound(
                            phaseState, balanceState, betState, variant, onBalanceChange, displayBalanceState,
                            lastWinState, lastMultiplierState, revealedNumbersState, powerActivatedState,
                            bonusTriggeredState, bonusNumbersState, drawSequenceState, powerBallState,
                            powerMultiplierState
                        )
                    },
                shape = RoundedCornerShape(16.dp),
                color = Color.Transparent,
                border = BorderStroke(1.dp, if (canPlay) Gold else CellBorder)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            if (canPlay) {
                                Brush.horizontalGradient(
                                    listOf(Color(0xFFFFB800), Gold, Color(0xFFFFD968))
                                )
                            } else {
                                Brush.horizontalGradient(listOf(CellColor, PanelBlue))
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The label follows the phase, so during a draw the disabled button reads
                    // DRAWING....
                    Text(
                        text = when (phase) {
                            GamePhase.PICKING -> "\u25b6   PLAY"
                            GamePhase.DRAWING -> "DRAWING..."
                            GamePhase.RESULT -> "\u21bb   PLAY AGAIN"
                        },
                        color = if (canPlay) Color(0xFF101010) else Muted,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 1.7.sp
                    )
                }
            }
        }
    }

    // The paytable shown depends on the pick count and the variant, and dismissing it clears the
    // flag.
    if (showPaytable) {
        PaytableDialog(selectedNumbers.size, variant) { showPaytable = false }
    }
}

/**
 * Always two decimals, with grouping, so 1234.5 prints as 1,234.50; the separators follow the
 * default locale.
 */
private val CreditFormat = DecimalFormat("#,##0.00")

/**
 * Up to two decimals with trailing zeros dropped, so 4.0 prints as 4 and 2.5 as 2.5.
 */
private val MultiplierFormat = DecimalFormat("#,##0.##")

/**
 * Used for the balance, the floating reward, and the win amounts.
 */
internal fun formatCredits(value: Double): String {
    return CreditFormat.format(value)
}

/**
 * Used for the multiplier in the hits row, the overlay detail and the POWER status line.
 */
internal fun formatMultiplier(value: Double): String {
    return MultiplierFormat.format(value)
}
