/*
 * Renders the drawn keno numbers as a fixed board of two rows by ten cells, filled in draw order
 * from the list in revealedNumbers. Each cell reads the shared MutableState values during
 * composition, so changing any of them recomposes the grid. For each slot the code works out four
 * flags (selected, newest, power hit, bonus hit), and these choose the ball's size, shadow, ring,
 * text colour and corner badge. Slots with no drawn number yet show a small empty disc. The
 * colours at the end of the file are shared by the shadows, rings and badges.
 */
package com.torvotix.game.ui.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torvotix.game.R
import com.torvotix.game.navigation.GameVariant

// Grid of keno ball cells that draws the revealed numbers with the selected, power ball and bonus highlights.
@Composable
internal fun KenoBallGrid(
    variant: GameVariant,
    revealedNumbers: MutableState<List<Int>>,
    selectedNumbers: MutableState<Set<Int>>,
    powerBall: MutableState<Int?>,
    bonusNumbers: MutableState<Set<Int>>,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 7.dp, vertical = 5.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        // Two rows of ten give twenty slots, so any number drawn past index 19 never appears.
        repeat(2) { row ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                horizontalArrangement = Arrangement.spacedBy(3.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Slots fill row by row: row 1, column 3 gives index 13, the fourteenth drawn
                // number.
                repeat(10) { column ->
                    val index = row * 10 + column
                    // getOrNull returns null for slots past the list's end, so with seven numbers
                    // drawn, slots 7 to 19 show placeholders, and an empty list shows only
                    // placeholders.
                    val number = revealedNumbers.value.getOrNull(index)
                    val selected = number != null && number in selectedNumbers.value
                    // Only the slot at lastIndex gets this flag, which is index 6 when seven
                    // numbers are drawn; an empty list has lastIndex -1, which matches no slot.
                    val lastRevealed = number != null && index == revealedNumbers.value.lastIndex
                    // A null powerBall never equals a non-null number, so no cell is marked until
                    // a power ball is set.
                    val powerHit = variant == GameVariant.POWER && number != null && powerBall.value == number
                    // Power and bonus hits depend on different variants, so a cell can never have
                    // both.
                    val bonusHit = variant == GameVariant.BONUS && number != null && number in bonusNumbers.value
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (number != null) {
                            // The newest ball fills the full cell height and the others fill 92%,
                            // which makes the latest draw stand out.
                            val ballScale = if (lastRevealed) 1f else 0.92f
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight(ballScale)
                                    .aspectRatio(1f)
                                    .graphicsLayer {
                                        // Power beats bonus and bonus beats selected; with none of
                                        // them, shadowElevation stays at its default and the ball
                                        // casts no shadow.
                                        if (powerHit) {
                                            shadowElevation = 16f
                                            ambientShadowColor = ElectricBlue
                                            spotShadowColor = Gold
                                        } else if (bonusHit) {
                                            shadowElevation = 14f
                                            ambientShadowColor = Gold
                                            spotShadowColor = Color(0xFFFFE082)
                                        } else if (selected) {
                                            shadowElevation = 10f
                                            ambientShadowColor = Gold
                                            spotShadowColor = Gold
                                        }
                                    },
                                contentAlignment = Alignment.Center,
                            ) {
                                // Children of this Box draw in order, so the ring, the number and
                                // the badge all sit on top of the ball image.
                                Image(
                                    painter = painterResource(id = R.drawable.keno_ball),
                                    contentDescription = "Drawn ball $number",
                                    modifier = Modifier.matchParentSize(),
                                    contentScale = ContentScale.Fit,
                                )
                                // The ring is 2.5dp for a power or bonus hit and 2dp for a cell
                                // that is only selected; it is blue only for a power hit.
                                if (selected || powerHit || bonusHit) {
                                    Box(
                                        modifier = Modifier
                                            .matchParentSize()
                                            .border(
                                                width = if (powerHit || bonusHit) 2.5.dp else 2.dp,
                                                color = if (powerHit) ElectricBlue else Gold,
                                                shape = CircleShape,
                                            ),
                                    )
                                }
                                // padStart keeps every label two digits wide, so 7 shows as "07"
                                // and 42 stays "42"; a selected ball uses the amber text colour
                                // even when it is also a power or bonus hit.
                                Text(
                                    text = number.toString().padStart(2, '0'),
                                    color = if (selected) Color(0xFF8A5700) else Color(0xFF06213A),
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Black,
                                    textAlign = TextAlign.Center,
                                )
                                // The badge sits at the ball's top-end corner, moved slightly
                                // outward so it overlaps the rim.
                                if (powerHit || bonusHit) {
                                    Text(
                                        text = if (powerHit) "⚡" else "★",
                                        modifier = Modifier
                                            .align(Alignment.TopEnd)
                                            .offset(x = 2.dp, y = (-3).dp),
                                        color = if (powerHit) ElectricBlue else Gold,
                                        fontSize = 8.sp,
                                        fontWeight = FontWeight.Black,
                                    )
                                }
                            }
                        } else {
                            // The placeholder has a fixed 18dp size, so unlike the drawn balls it
                            // does not grow with the row height.
                            Box(
                                modifier = Modifier
                                    .size(18.dp)
                                    .background(Color(0xFF071A35).copy(alpha = 0.78f), CircleShape)
                                    .border(1.dp, CellBorder.copy(alpha = 0.55f), CircleShape),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * These colours are private to this file and used by several branches above, so changing one
 * changes the shadows, rings and badges together.
 */
private val ElectricBlue = Color(0xFF00A8FF)
private val Gold = Color(0xFFFFC83D)
private val CellBorder = Color(0xFF1E4775)
