/*
 * Draws a 34 dp circular tappable button with a text label, whose fill, border and text colour
 * switch together between a blue active look and a dimmed look from one enabled flag.
 */
package com.torvotix.game.ui.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Used only for the disabled border, at 40% alpha.
 */
private val CellBorder = Color(0xff1e4775)

/**
 * Sets both the enabled fill (13% alpha) and the enabled border (65% alpha), so changing it
 * recolours both.
 */
private val ElectricBlue = Color(0xff00a8ff)
private val Muted = Color(0xff8094b2)

// Bright Blue Text
private val BrightBlue = Color(0xff38c6ff)

/**
 * Being private, it can only be called from this file; callers must pass onClick, while enabled
 * defaults to true.
 */
@Composable
private fun BetButton(
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // With enabled false, clickable ignores taps, so onClick is blocked as well as restyled.
    Surface(
        modifier = Modifier
            .size(34.dp)
            .clickable(enabled = enabled, onClick = onClick),
        shape = CircleShape,
        color = if (enabled) ElectricBlue.copy(alpha = 0.13f) else Color.Transparent,
        border = BorderStroke(
            1.dp,
            if (enabled) ElectricBlue.copy(alpha = 0.65f) else CellBorder.copy(alpha = 0.40f),
        ),
    ) {
        // Centres the label inside the circle.
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = text,
                // Bright blue while enabled, muted while disabled.
                color = if (enabled) BrightBlue else Muted,
                fontSize = 21.sp,
                fontWeight = FontWeight.Normal,
            )
        }
    }
}
