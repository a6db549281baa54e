/*
 * Draws the lobby over a darkened background: a top bar with the formatted wallet balance and a
 * settings button, the logo, a daily bonus card, one card per promotion and a gold button to the
 * tables. All game state comes in as parameters and every action goes out through the three
 * callbacks, so the screen keeps only its own sound pool and two animation values. A claim tap
 * calls onClaimDailyBonus, then plays the bonus sound and a long-press haptic when the settings
 * allow, and starts a celebration that swells the card and floats a "+100" label. Promotions are
 * sorted by position, and each card loads its image off the main thread.
 */
package com.torvotix.game.ui.lobby

import android.content.Intent
import android.graphics.Bitmap
import android.media.SoundPool
import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torvotix.game.R
import com.torvotix.game.data.PromoConfig
import com.torvotix.game.data.Promotion
import com.torvotix.game.ui.main.formatCredits
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Palette shared by the lobby and its promotion cards; Panel is the one colour with an alpha below
 * full, so the background image shows faintly through every card.
 */
private val PanelBlue = Color(0xFF0B1D3A)
private val ElectricBlue = Color(0xFF00A8FF)
private val BrightBlue = Color(0xFF49CCFF)
private val Gold = Color(0xFFFFC229)
private val CellBorder = Color(0xFF1E4775)
private val Muted = Color(0xFF8094B2)
private val Panel = Color(0xE80A1D38)

/**
 * The lobby: the wallet balance, settings, the daily bonus, the promotions by position and the way to the tables.
 */
@Composable
fun LobbyScreen(
    walletBalance: Double,
    promoConfig: PromoConfig?,
    isDailyBonusAvailable: Boolean,
    sfxEnabled: Boolean,
    sfxVolume: Float,
    hapticsEnabled: Boolean,
    onSettingsClick: () -> Unit,
    onClaimDailyBonus: () -> Unit,
    onOpenTables: () -> Unit
) {
    // Used to load the bonus sound from raw resources.
    val context = LocalContext.current
    val hapticFeedback = LocalHapticFeedback.current
    // Coroutine scope tied to this composition, so a running celebration is cancelled when the
    // lobby leaves the screen.
    val celebrationScope = rememberCoroutineScope()
    // A pool of a single stream, remembered for the life of the lobby, so at most one bonus sound
    // plays at a time.
    val bonusSoundPool = remember { SoundPool.Builder().setMaxStreams(1).build() }
    // SoundPool.load returns the sound id at once while decoding goes on in the background; keyed
    // on the pool so a new pool would load the sound again.
    val dailyBonusSound = remember(bonusSoundPool) { bonusSoundPool.load(context, R.raw.daily_bonus, 1) }
    // The object built from the pool is disposed when the pool key changes or the lobby leaves
    // composition.
    DisposableEffect(bonusSoundPool) { BonusSoundPoolDisposable(bonusSoundPool) }
    // The celebration rests at its end (1f) until a claim replays it from 0.
    val dailyCelebrationProgress = remember { Animatable(1f) }
    // Alpha of the floating "+100" label; while it is 0 the label is not composed at all.
    val dailyRewardAlpha = remember { Animatable(0f) }

    // Layers from back to front: the cropped background, a dimming layer, then the scrolling
    // content.
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(id = R.drawable.keno_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // Translucent dark layer between the background image and the content, so light text on
        // top keeps its contrast.
        Box(
            Modifier
                .fillMaxSize()
                .background(Color(0x66000412))
        )

        // The inset paddings come before the scroll, so the system bars stay clear while the
        // content scrolls; the padding after it pads the content inside the scroll.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "LOBBY",
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 1.4.sp
                )
                // Takes all free width, pushing the balance and the settings button to the right
                // edge.
                Spacer(Modifier.weight(1f))
                Box(
                    modifier = Modifier
                        .width(142.dp)
                        .height(44.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.drawable.balance_frame),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    // The balance is shown through formatCredits; a wallet of 1100.0 reads
                    // "1,100.00", as the daily bonus test expects.
                    Text(
                        text = formatCredits(walletBalance),
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Black
                    )
                }
                Spacer(Modifier.width(10.dp))
                // Tapping anywhere on the 38 dp circle calls onSettingsClick; the screen itself
                // opens nothing.
                Surface(
                    modifier = Modifier
                        .size(38.dp)
                        .clickable { onSettingsClick() },
                    shape = CircleShape,
                    color = PanelBlue,
                    border = BorderStroke(1.dp, CellBorder)
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Text(text = "\u2699", color = Color.White, fontSize = 18.sp)
                    }
                }
            }

            Image(
                painter = painterResource(id = R.drawable.keno_logo),
                contentDescription = "Keno Galaxy",
                modifier = Modifier
                    .width(190.dp)
                    .height(95.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.height(12.dp))

            // The card swells and settles while the celebration runs from 0 to 1.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer {
                        // sin(PI * p) is 0 at p = 0 and p = 1 and peaks at p = 0.5, so the scale
                        // goes 1 to 1.06 and back; p = 0.25 gives about 1.042. The value is read
                        // inside graphicsLayer, so each frame only redraws the layer instead of
                        // recomposing the card.
                        val swell = 1f + 0.06f * sin(PI.toFloat() * dailyCelebrationProgress.value)
                        scaleX = swell
                        scaleY = swell
                    },
                shape = RoundedCornerShape(17.dp),
                color = Panel,
                border = BorderStroke(1.dp, if (isDailyBonusAvailable) Gold.copy(alpha = 0.9f) else CellBorder)
            ) {
                Row(
                    modifier = Modifier.padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        Text("DAILY BONUS", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Black, letterSpacing = 0.8.sp)
                        // Both the subtitle and its colour follow availability, like the card's
                        // gold or plain border.
                        Text(
                            text = if (isDailyBonusAvailable) "100 FREE CREDITS EVERY DAY" else "COME BACK TOMORROW",
                            color = if (isDailyBonusAvailable) BrightBlue else Muted,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Box(contentAlignment = Alignment.Center) {
                        Surface(
                            modifier = Modifier
                                .width(96.dp)
                                .height(40.dp)
                                .clickable(enabled = isDailyBonusAvailable) {
                                    // The claim callback goes first; sound, haptic and animation
                                    // are feedback only and run whatever the callback does.
                                    onClaimDailyBonus()
                                    if (sfxEnabled) {
                                        // Same volume on left and right, priority 1, no loop (0)
                                        // and normal rate (1f).
                                        bonusSoundPool.play(dailyBonusSound, sfxVolume, sfxVolume, 1, 0, 1f)
                                    }
                                    if (hapticsEnabled) {
                                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                                    }
                                    // Launched in the screen's scope rather than run in the click
                                    // handler, so the animation outlives the tap.
                                    celebrationScope.launch {
                                        // snapTo cancels any running animation on this Animatable,
                                        // so a second claim restarts the swell from 0 instead of
                                        // queuing behind it.
                                        dailyCelebrationProgress.snapTo(0f)
                                        // The fade runs in a child coroutine so it plays alongside
                                        // the swell instead of after it.
                                        launch { animateDailyRewardFade(dailyRewardAlpha) }
                                        animateDailyCelebration(dailyCelebrationProgress)
                                    }
                                },
                            shape = RoundedCornerShape(13.dp),
                            color = if (isDailyBonusAvailable) Gold else PanelBlue
                        ) {
                            Box(contentAlignment = Alignment.Center) {
                                Text(
                                    text = if (isDailyBonusAvailable) "CLAIM" else "CLAIMED",
                                    color = if (isDailyBonusAvailable) Color(0xFF101010) else Muted,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Black,
                                    letterSpacing = 1.sp
                                )
                            }
                        }
                        // The reward floats up over the button while it fades in and out.
                        if (dailyRewardAlpha.value > 0f) {
                            // translationY is in pixels and grows with alpha: at alpha 0.5 the
                            // label sits 20 px above its place, at full alpha 40 px.
                            Text(
                                text = "+100",
                                modifier = Modifier.graphicsLayer {
                                    alpha = dailyRewardAlpha.value
                                    translationY = -40f * dailyRewardAlpha.value
                                },
                                color = Color(0xFFFFE082),
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Black
                            )
                        }
                    }
                }
            }

            // A null config shows no cards; sortedBy is stable, so promotions sharing a position
            // keep the order the server sent.
            promoConfig?.promotions?.sortedBy { it.position }?.forEach { promotion ->
                Spacer(Modifier.height(10.dp))
                PromotionCard(promotion)
            }

            Spacer(Modifier.height(16.dp))
            // Tapping the full-width button calls onOpenTables; the transparent Surface only
            // supplies shape, border and click area for the gradient inside.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .clickable { onOpenTables() },
                shape = RoundedCornerShape(16.dp),
                color = Color.Transparent,
                border = BorderStroke(1.dp, Gold)
            ) {
                // The gradient box fills the Surface and carries the button's colour.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Brush.horizontalGradient(listOf(Color(0xFFFFB800), Gold, Color(0xFFFFD968)))),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "\u25b6   PLAY KENO",
                        color = Color(0xFF101010),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 1.7.sp
                    )
                }
            }
        }
    }
}

/**
 * One promotion: its image once loaded, title, description and a button that opens targetUrl. Absent fields are
 * left out.
 */
@Composable
private fun PromotionCard(promotion: Promotion) {
    // Used to start the activity for the promotion's target.
    val context = LocalContext.current
    // Starts as null and loads again whenever imageUrl changes; a null url or a null result leaves
    // the card without an image. The load runs on the IO dispatcher, so composition never waits on
    // the network.
    val image by produceState<Bitmap?>(null, promotion.imageUrl) {
        value = promotion.imageUrl?.let { url -> withContext(Dispatchers.IO) { loadRemotePromotionImage(url) } }
    }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(17.dp),
        color = Panel,
        border = BorderStroke(1.dp, ElectricBlue.copy(alpha = 0.45f))
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The image and its spacer appear together only once the bitmap has loaded, so the
            // text moves right when it arrives.
            image?.let { bitmap ->
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = promotion.title,
                    modifier = Modifier
                        .size(64.dp)
                        .clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.width(12.dp))
            }
            // Takes the width left between the image and the button; a missing title or
            // description is simply not drawn.
            Column(Modifier.weight(1f)) {
                promotion.title?.let { Text(it, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Black) }
                promotion.description?.let { Text(it, color = Color(0xFFAFC5E5), fontSize = 10.sp) }
            }
            // With no buttonText there is no button; a button whose promotion has no targetUrl
            // does nothing when tapped.
            promotion.buttonText?.let { buttonText ->
                Spacer(Modifier.width(8.dp))
                Surface(
                    modifier = Modifier.clickable {
                        // Opens the target with an ACTION_VIEW intent started from the
                        // composition's context.
                        promotion.targetUrl?.let { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                    },
                    shape = RoundedCornerShape(12.dp),
                    color = Gold
                ) {
                    Text(
                        text = buttonText,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        color = Color(0xFF101010),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }
        }
    }
}
