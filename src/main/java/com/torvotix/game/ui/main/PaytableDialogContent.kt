/*
 * Builds the body of the paytable dialog from values the caller passes in; it holds no state of
 * its own. The content is laid out top to bottom: a header row with a title for the variant and a
 * round close button that calls onDismiss, a pick-count label, an optional subtitle for the
 * variant, a HITS/PAYS column header, one row per table entry, and a footer showing the RTP. The
 * table's multipliers and the rtp value both go through formatMultiplier before their suffix is
 * added.
 */
package com.torvotix.game.ui.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torvotix.game.navigation.GameVariant

// Main screen colour set and the paytable dialog content: its title, the close control,
// the pick count, the variant subtitle, the hit and pay table, and the theoretical RTP.

private val ElectricBlue = Color(0xFF00A8FF)
private val BrightBlue = Color(0xFF38C6FF)
/**
 * Gold marks the top-prize row, the RTP value and the BONUS subtitle.
 */
private val Gold = Color(0xFFFFC83D)
/**
 * CellColor fills the close button at full opacity and the table rows at 65% alpha; CellBorder
 * outlines only the close button.
 */
private val CellColor = Color(0xFF102747)
private val CellBorder = Color(0xFF1E4775)
private val White = Color(0xFFF7FAFF)
/**
 * Muted is used only for the column headers and the RTP label.
 */
private val Muted = Color(0xFF8094B2)


/**
 * Everything shown comes from the parameters, so the content redraws whenever any of them changes.
 */
@Composable
internal fun PaytableDialogContent(
    picks: Int,
    variant: GameVariant,
    table: Map<Int, Double>,
    onDismiss: () -> Unit,
    rtp: Double,
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 22.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The when here produces a value, so it must cover every GameVariant; a new variant
            // will not compile until it has a title.
            Text(
                text = when (variant) {
                    GameVariant.TURBO -> "TURBO PAYTABLE"
                    GameVariant.CLASSIC -> "CLASSIC PAYTABLE"
                    GameVariant.POWER -> "POWER PAYTABLE"
                    GameVariant.BONUS -> "BONUS PAYTABLE"
                },
                color = White,
                fontSize = 21.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 2.sp,
            )
            // The weighted spacer takes up all free width, which pushes the close button to the
            // right edge.
            Spacer(Modifier.weight(1f))
            // The whole 34dp circle is the tap target, and dismissing through onDismiss is its
            // only action.
            Surface(
                modifier = Modifier
                    .size(34.dp)
                    .clickable { onDismiss() },
                shape = CircleShape,
                color = CellColor,
                border = BorderStroke(1.dp, CellBorder),
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Text("✕", color = White, fontWeight = FontWeight.Bold)
                }
            }
        }

        Spacer(Modifier.height(5.dp))
        // The count is pluralised only for exactly one: picks = 1 gives "1 PICK", while 0 or 5
        // give "0 PICKS" and "5 PICKS".
        Text(
            "$picks ${if (picks == 1) "PICK" else "PICKS"}",
            color = BrightBlue,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.5.sp,
        )
        // Each variant except CLASSIC adds its own 10dp spacer, so CLASSIC shows neither a
        // subtitle nor the extra gap.
        when (variant) {
            GameVariant.TURBO -> {
                Spacer(Modifier.height(10.dp))
                Text("» FAST DRAW  •  CLASSIC PAYOUTS", color = BrightBlue, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            GameVariant.POWER -> {
                Spacer(Modifier.height(10.dp))
                Text(
                    "⚡ POWER BALL BOOST  •  2×  •  3×  •  5×  •  10×",
                    color = Color(0xFF80D8FF),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            GameVariant.BONUS -> {
                Spacer(Modifier.height(10.dp))
                Text("★★★ REVEAL ALL 3 BONUS STARS  •  +5× BET", color = Gold, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            GameVariant.CLASSIC -> Unit
        }
        Spacer(Modifier.height(20.dp))

        // HITS takes all the width that is left, which right-aligns PAYS; each table row uses the
        // same weighting, so its values line up under these headers.
        Row(modifier = Modifier.fillMaxWidth()) {
            Text(
                "HITS",
                modifier = Modifier.weight(1f),
                color = Muted,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.sp,
            )
            Text("PAYS", color = Muted, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
        }

        Spacer(Modifier.height(8.dp))
        // toSortedMap orders the rows by ascending hit count, whatever order the map has; for
        // example, keys 5, 2, 3 show as 2, 3, 5. An empty map shows only the header, and hit
        // counts with no key get no row.
        table.toSortedMap().forEach { (hits, multiplier) ->
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 3.dp),
                shape = RoundedCornerShape(10.dp),
                color = CellColor.copy(alpha = 0.65f),
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 13.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        hits.toString(),
                        modifier = Modifier.weight(1f),
                        color = White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // Only the row whose hit count equals picks is drawn in gold; if the table has
                    // no key equal to picks, every row stays blue.
                    val multiplierColor = if (hits == picks) Gold else BrightBlue
                    Text(
                        "${formatMultiplier(multiplier)}x",
                        color = multiplierColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Black,
                    )
                }
            }
        }

        Spacer(Modifier.height(17.dp))
        // The RTP footer is drawn even when the table is empty.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = ElectricBlue.copy(alpha = 0.08f),
            border = BorderStroke(1.dp, ElectricBlue.copy(alpha = 0.25f)),
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 13.dp, vertical = 11.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "THEORETICAL RTP",
                    modifier = Modifier.weight(1f),
                    color = Muted,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.8.sp,
                )
                // rtp is shown without scaling before the percent sign, so whatever number the
                // caller passes is printed as the percentage.
                Text(
                    "${formatMultiplier(rtp)}%",
                    color = Gold,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Black,
                )
            }
        }
    }
}
