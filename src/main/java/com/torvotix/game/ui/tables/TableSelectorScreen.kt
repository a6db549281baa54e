/*
 * Builds the Compose screen where a player picks one of four keno game types. TableSelectorScreen
 * stacks a cropped background image, a dark scrim and a column holding a back row, a logo, a
 * tagline and four cards. KenoTableCard draws each card. The screen keeps no state of its own:
 * taps go to the caller through onBack, or through onSelectVariant with the matching GameVariant,
 * so the host decides where to navigate. Each card's styling comes from its enabled flag and its
 * exact title text.
 */
package com.torvotix.game.ui.tables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torvotix.game.R
import com.torvotix.game.navigation.GameVariant

/**
 * Shared palette. The literals are ARGB, so the leading byte is opacity; Panel's 0xE8 makes the
 * card fill about 91% opaque.
 */
private val ElectricBlue = Color(0xFF00A8FF)
private val BrightBlue = Color(0xFF49CCFF)
private val Gold = Color(0xFFFFC229)
private val Panel = Color(0xE80A1D38)

/**
 * Stateless entry point: it reads no state, and a tap only invokes one of the two lambdas passed
 * in.
 */
@Composable
fun TableSelectorScreen(
    onBack: () -> Unit,
    onSelectVariant: (GameVariant) -> Unit
) {
    // Box draws its children in order, so the background comes first, then the scrim, then the
    // content on top; reordering them would cover the content.
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(id = R.drawable.keno_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // The scrim's 0x66 alpha (about 40%) darkens the background image so that the white text
        // stays readable.
        Box(
            Modifier
                .fillMaxSize()
                .background(Color(0x66000412))
        )

        // Status-bar and navigation-bar padding keep the header and the last card clear of the
        // system bars. The 16dp horizontal padding also makes each card's width equal to the
        // screen width minus 32dp.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(8.dp))

            // The fixed 44dp box lets the back label sit at the left edge while the title is
            // centred on the full width, whatever the back label's width.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
            ) {
                // Only the label's own bounds respond to taps, so the back target is as small as
                // this text.
                Text(
                    text = "‹ BACK",
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .clickable(onClick = onBack),
                    color = Color.White.copy(alpha = 0.88f),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.sp
                )

                Text(
                    text = "KENO TABLES",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 1.4.sp
                )
            }

            // The fixed 190x95dp box with Fit scales the logo to fit inside it without cropping.
            Image(
                painter = painterResource(id = R.drawable.keno_logo),
                contentDescription = "Keno Galaxy",
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .width(190.dp)
                    .height(95.dp),
                contentScale = ContentScale.Fit
            )

            Text(
                text = "CHOOSE YOUR GAME",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = BrightBlue,
                fontSize = 11.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 2.sp
            )

            Spacer(modifier = Modifier.height(15.dp))

            // Each card passes one GameVariant constant. Its title must also match a case in
            // KenoTableCard's accent switch, or the subtitle falls back to BrightBlue.
            KenoTableCard(
                title = "CLASSIC KENO",
                subtitle = "THE ORIGINAL 80-BALL GAME",
                detail = "Pick 1–10 numbers  •  20 balls drawn",
                artworkRes = R.drawable.keno_classic_card,
                enabled = true,
                onClick = { onSelectVariant(GameVariant.CLASSIC) }
            )

            Spacer(modifier = Modifier.height(10.dp))

            KenoTableCard(
                title = "POWER KENO",
                subtitle = "POWER BALL MULTIPLIERS",
                detail = "Hit the Power Ball  •  Up to 10× boost",
                artworkRes = R.drawable.keno_power_card,
                enabled = true,
                onClick = { onSelectVariant(GameVariant.POWER) }
            )

            Spacer(modifier = Modifier.height(10.dp))

            KenoTableCard(
                title = "TURBO KENO",
                subtitle = "RAPID DRAWS • INSTANT ACTION",
                detail = "Same payouts  •  Faster rounds",
                artworkRes = R.drawable.keno_turbo_card,
                enabled = true,
                onClick = { onSelectVariant(GameVariant.TURBO) }
            )

            Spacer(modifier = Modifier.height(10.dp))

            KenoTableCard(
                title = "BONUS KENO",
                subtitle = "3 STARS UNLOCK THE BONUS",
                detail = "Reveal all 3  •  +5× bet",
                artworkRes = R.drawable.keno_bonus_card,
                enabled = true,
                onClick = { onSelectVariant(GameVariant.BONUS) }
            )
        }
    }
}

/**
 * Draws one tappable card. The artwork fills the whole card, a left-to-right gradient darkens its
 * right part, and the text sits in a row that starts 216dp from the left edge. With enabled false,
 * the card ignores taps, uses a dim blue border and grey text, adds a small COMING SOON tag and
 * drops the chevron.
 */
@Composable
private fun KenoTableCard(
    title: String,
    subtitle: String,
    detail: String,
    artworkRes: Int,
    enabled: Boolean,
    onClick: () -> Unit
) {
    val borderColor = when {
        enabled -> Gold.copy(alpha = 0.90f)
        else -> ElectricBlue.copy(alpha = 0.28f)
    }

    // The accent is picked by exact title string. Any other title, including one that differs only
    // in case or spacing, gets BrightBlue.
    val accentColor = when (title) {
        "TURBO KENO" -> Color(0xFFFF5A2A)
        "BONUS KENO" -> Color(0xFFD04CFF)
        "POWER KENO" -> Color(0xFF8DFF20)
        "CLASSIC KENO" -> Color(0xFF16A8FF)
        else -> BrightBlue
    }

    // The whole 104dp card is the tap target, but only while enabled. Surface clips its content to
    // the 17dp rounded shape, so the cropped artwork follows the card's corners.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(104.dp)
            .clickable(enabled = enabled, onClick = onClick),
        shape = RoundedCornerShape(17.dp),
        color = Panel,
        border = BorderStroke(1.dp, borderColor)
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            Image(
                painter = painterResource(id = artworkRes),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // Gradient stops are fractions of the card width. On a 360dp screen the card is 328dp
            // wide. The overlay is nearly clear up to about 112dp (0.34), 78% opaque near 151dp
            // (0.46) and 98% opaque from about 184dp (0.56). The text starts at 216dp, so it lies
            // on an almost solid panel.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        Brush.horizontalGradient(
                            0.00f to Color.Black.copy(alpha = 0.02f),
                            0.34f to Color(0xFF07172D).copy(alpha = 0.12f),
                            0.46f to Color(0xFF07172D).copy(alpha = 0.78f),
                            0.56f to Color(0xFF07172D).copy(alpha = 0.98f),
                            1.00f to Color(0xFF07172D)
                        )
                    )
            )

            // The 216dp start offset is fixed, not a fraction of the width, so a narrower card
            // leaves less room for text. The subtitle and detail lines are limited to one line and
            // are cut off rather than wrapped.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 216.dp, end = 14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the text column all the width the chevron leaves, which keeps
                // the chevron at the right end.
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = title,
                            style = TextStyle(
                                brush = if (enabled) {
                                    // The four colours are spread evenly along the text width, so
                                    // the left part of the title is white and it shades into gold
                                    // toward the right.
                                    Brush.horizontalGradient(
                                        listOf(
                                            Color.White,
                                            Color.White,
                                            Color(0xFFFFD45A),
                                            Color(0xFFFFB300)
                                        )
                                    )
                                } else {
                                    // Two identical colours give a flat grey fill.
                                    Brush.horizontalGradient(listOf(Color(0xFF829AB3), Color(0xFF829AB3)))
                                },
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Black,
                                letterSpacing = 0.8.sp
                            )
                        )

                        // The tag only appears beside the title in the disabled style. The 6dp
                        // spacer is inside the same branch, so an enabled title has no trailing
                        // gap.
                        if (!enabled) {
                            Spacer(modifier = Modifier.width(6.dp))
                            Text(
                                text = "COMING SOON",
                                color = Gold.copy(alpha = 0.75f),
                                fontSize = 7.sp,
                                fontWeight = FontWeight.Black
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(3.dp))

                    // Enabled cards use the per-title accent for the subtitle; disabled cards use
                    // one muted blue-grey.
                    Text(
                        text = subtitle,
                        color = if (enabled) accentColor else Color(0xFF617B96),
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 0.55.sp,
                        maxLines = 1
                    )

                    Spacer(modifier = Modifier.height(5.dp))

                    Text(
                        text = detail,
                        color = Color(0xFFAFC5E5),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 0.15.sp,
                        maxLines = 1
                    )
                }

                // The chevron and its 5dp gap appear only on enabled cards. Without them, the
                // weighted column extends to the 14dp end padding.
                if (enabled) {
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(
                        text = "›",
                        color = Gold,
                        fontSize = 34.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }
        }
    }
}
