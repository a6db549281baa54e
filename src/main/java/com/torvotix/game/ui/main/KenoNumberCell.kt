/*
 * Draws one Keno number as a 36dp tappable rounded cell whose fill, border and text colours come
 * from the hit, drawn and selected flags and animate toward each new target. A LaunchedEffect
 * keyed on drawn plays a scale pop on drawScale, and for hits it also sets glowIntensity, whose
 * value drives a gold shadow halo in graphicsLayer. The overall scale is the product of the
 * selection enlargement and that pop. An optional specialMarker glyph sits at the top-right corner
 * and overrides the border colour.
 */
package com.torvotix.game.ui.main

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Colour constants and the KenoNumberCell composable, which draws one number cell
// with its animations and markers.
private val ElectricBlue = Color(0xFF00A8FF)
private val BrightBlue = Color(0xFF38C6FF)
private val Gold = Color(0xFFFFC83D)
private val HitGold = Color(0xFFFFB800)
private val CellColor = Color(0xFF102747)
private val CellBorder = Color(0xFF1E4775)
private val White = Color(0xFFF7FAFF)

@Composable
internal fun KenoNumberCell(
    number: Int,
    selected: Boolean,
    drawn: Boolean,
    hit: Boolean,
    specialMarker: String?,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Priority is hit, then drawn, then selected, so a selected and drawn number that is not a hit
    // shows the drawn colour.
    val backgroundTarget = when {
        hit -> HitGold
        drawn -> Color(0xFFDBF4FF)
        selected -> ElectricBlue
        else -> CellColor
    }
    // The two known markers beat every state; any other non-null marker falls through to the state
    // colours but still gets the 2dp border.
    val borderTarget = when {
        specialMarker == "⚡" -> ElectricBlue
        specialMarker == "★" -> Gold
        hit -> Color(0xFFFFE082)
        drawn -> BrightBlue
        selected -> BrightBlue
        else -> CellBorder
    }
    val textTarget = when {
        hit -> Color(0xFF191100)
        drawn -> Color(0xFF06213A)
        selected -> White
        else -> Color(0xFFB7C9E2)
    }

    val background by animateColorAsState(backgroundTarget, label = "cellBackground")
    val border by animateColorAsState(borderTarget, label = "cellBorder")
    val textColor by animateColorAsState(textTarget, label = "cellText")
    // The selection enlargement applies only while undrawn; once drawn it eases back to 1 so the
    // draw pop is not stacked on it.
    val selectScale by animateFloatAsState(if (selected && !drawn) 1.04f else 1f, label = "cellBaseScale")
    val drawScale = remember { Animatable(1f) }
    val glowIntensity = remember { Animatable(0f) }

    // Restarts only when drawn changes, so a change to hit while drawn stays true does not replay
    // the pop; snapping to 1 first means each draw starts from rest.
    LaunchedEffect(drawn) {
        if (!drawn) {
            drawScale.snapTo(1f)
            glowIntensity.snapTo(0f)
        } else {
            drawScale.snapTo(1f)
            // Scale goes 1 → 1.22 → 1.08 → 1 over 110 + 150 + 180 = 440 ms, then the glow fades
            // over 320 ms, so the halo outlasts the pop.
            if (hit) {
                glowIntensity.snapTo(1f)
                drawScale.animateTo(1.22f, tween(110))
                drawScale.animateTo(1.08f, tween(150))
                drawScale.animateTo(1f, tween(180))
                glowIntensity.animateTo(0f, tween(320))
            } else {
                glowIntensity.snapTo(0f)
                drawScale.animateTo(1.12f, tween(100))
                drawScale.animateTo(1f, tween(180))
            }
        }
    }

    // Read during composition so the shadow follows the glow each frame; at 0.5, elevation is 7
    // and ambient alpha 0.45.
    val haloAlpha = glowIntensity.value
    Box(
        modifier = modifier
            .height(36.dp)
            .scale(selectScale * drawScale.value)
            .graphicsLayer {
                shadowElevation = if (haloAlpha > 0f) 14f * haloAlpha else 0f
                ambientShadowColor = HitGold.copy(alpha = haloAlpha * 0.9f)
                spotShadowColor = Color(0xFFFFD54F).copy(alpha = haloAlpha)
                shape = RoundedCornerShape(8.dp)
                // Without clipping, the halo shadow can spread past the rounded shape.
                clip = false
            }
            .background(background, RoundedCornerShape(8.dp))
            .border(
                if (specialMarker != null) 2.dp else if (hit || drawn || selected) 1.5.dp else 1.dp,
                border,
                RoundedCornerShape(8.dp),
            )
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // padStart yields two digits, so 7 shows as "07" and 42 is unchanged.
        Text(
            text = number.toString().padStart(2, '0'),
            color = textColor,
            fontSize = 12.sp,
            fontWeight = if (hit || drawn || selected) FontWeight.Black else FontWeight.SemiBold,
        )
        // ⚡ is blue and any other marker is orange; ★ alone is inset 3dp and lifted 2dp.
        if (specialMarker != null) {
            Text(
                text = specialMarker,
                color = if (specialMarker == "⚡") ElectricBlue else Color(0xFFFF9800),
                fontSize = 11.sp,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 0.dp, end = if (specialMarker == "★") 3.dp else 1.dp)
                    .offset(x = 0.dp, y = if (specialMarker == "★") (-2).dp else 0.dp),
                fontWeight = FontWeight.Black,
            )
        }
    }
}
