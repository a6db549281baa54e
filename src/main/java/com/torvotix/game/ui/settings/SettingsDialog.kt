/*
 * Draws a modal settings dialog for music, sound effects and haptics. It reads the current values
 * from a GameSettings snapshot and reports every change through callbacks, holding no state of its
 * own. SettingsDialog stacks a header, two SettingsSection panels and a haptics panel.
 * SettingsSection and SettingsToggle supply the shared panel and switch visuals. The caller must
 * write each reported value back into settings and recompose, or no control moves on screen.
 */
package com.torvotix.game.ui.settings

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.torvotix.game.data.GameSettings

/**
 * Palette used by all three composables; SettingsBlue is public, so other files can use it, while
 * the rest stay private to this file.
 */
private val SettingsNavy = Color(0xFF06152D)
private val SettingsPanel = Color(0xFF0A2346)
val SettingsBlue = Color(0xFF00A8FF)
private val SettingsGold = Color(0xFFFFC229)
private val SettingsMuted = Color(0xFF7894B2)

/**
 * Every control shows the matching field of the passed settings, so the dialog reflects a change
 * only after the caller passes an updated GameSettings.
 */
@Composable
fun SettingsDialog(
    settings: GameSettings,
    onMusicEnabledChange: (Boolean) -> Unit,
    onMusicVolumeChange: (Float) -> Unit,
    onSfxEnabledChange: (Boolean) -> Unit,
    onSfxVolumeChange: (Float) -> Unit,
    onHapticsEnabledChange: (Boolean) -> Unit,
    onDismiss: () -> Unit
) {
    // onDismissRequest fires when the platform asks the dialog to close, such as a back press or,
    // with default dialog properties, a tap outside.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(22.dp),
            color = SettingsNavy,
            border = BorderStroke(1.dp, SettingsBlue.copy(alpha = 0.45f)),
            shadowElevation = 20.dp
        ) {
            // The background is applied before the padding, so the gradient also fills the 20dp
            // padded border area.
            Column(
                modifier = Modifier.background(
                    Brush.verticalGradient(listOf(Color(0xFF0B2548), SettingsNavy))
                ).padding(20.dp)
            ) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Surface(
                        modifier = Modifier.size(38.dp),
                        shape = CircleShape,
                        color = SettingsBlue.copy(alpha = 0.12f),
                        border = BorderStroke(1.dp, SettingsBlue.copy(alpha = 0.45f))
                    ) {}
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) takes all width left after the badge and spacer, which pushes the
                    // ✕ to the right edge.
                    Column(Modifier.weight(1f)) {
                        Text("SETTINGS", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Black, letterSpacing = 1.4.sp)
                        Text("AUDIO & FEEDBACK", color = SettingsMuted, fontSize = 9.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp)
                    }
                    // clickable comes before padding, so the 8dp padding also counts as part of
                    // the tap target.
                    Text("✕", color = Color.White.copy(alpha = 0.7f), fontSize = 18.sp, fontWeight = FontWeight.Bold,
                        modifier = Modifier.clickable { onDismiss() }.padding(8.dp))
                }

                Spacer(Modifier.height(22.dp))
                SettingsSection(
                    title = "MUSIC",
                    subtitle = "Background music",
                    enabled = settings.musicEnabled,
                    volume = settings.musicVolume,
                    onEnabledChange = onMusicEnabledChange,
                    onVolumeChange = onMusicVolumeChange
                )
                Spacer(Modifier.height(18.dp))
                SettingsSection(
                    title = "SOUND EFFECTS",
                    subtitle = "Game sounds & rewards",
                    enabled = settings.sfxEnabled,
                    volume = settings.sfxVolume,
                    onEnabledChange = onSfxEnabledChange,
                    onVolumeChange = onSfxVolumeChange
                )
                Spacer(Modifier.height(18.dp))
                // Same panel styling as SettingsSection but without a slider, because haptics has
                // only an on/off value.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(15.dp),
                    color = SettingsPanel.copy(alpha = 0.78f),
                    border = BorderStroke(1.dp, SettingsBlue.copy(alpha = 0.18f))
                ) {
                    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text("HAPTICS", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Black, letterSpacing = 0.8.sp)
                            Spacer(Modifier.height(2.dp))
                            Text("Touch vibration", color = SettingsMuted, fontSize = 10.sp)
                        }
                        // Sends the negation of the value captured at composition; two taps before
                        // the caller recomposes both send the same value.
                        SettingsToggle(settings.hapticsEnabled) { onHapticsEnabledChange(!settings.hapticsEnabled) }
                    }
                }
                Spacer(Modifier.height(22.dp))
                // The full-width gold bar closes the dialog through the same onDismiss as the ✕.
                Surface(
                    modifier = Modifier.fillMaxWidth().height(48.dp).clickable { onDismiss() },
                    shape = RoundedCornerShape(14.dp),
                    color = SettingsGold
                ) {}
            }
        }
    }
}

/**
 * Shared panel for a setting that has both an on/off switch and a volume level; the caller passes
 * the matching settings fields and callbacks.
 */
@Composable
private fun SettingsSection(title: String, subtitle: String, enabled: Boolean, volume: Float, onEnabledChange: (Boolean) -> Unit, onVolumeChange: (Float) -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(15.dp),
        color = SettingsPanel.copy(alpha = 0.78f),
        border = BorderStroke(1.dp, SettingsBlue.copy(alpha = 0.18f))
    ) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(title, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Black, letterSpacing = 0.8.sp)
                    Spacer(Modifier.height(2.dp))
                    Text(subtitle, color = SettingsMuted, fontSize = 10.sp)
                }
                // The toggle reports !enabled rather than a fixed value, so it always asks for the
                // opposite of what is currently shown.
                SettingsToggle(enabled) { onEnabledChange(!enabled) }
            }
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Slider uses its default 0f..1f range, so volume is expected in that range.
                // onValueChange fires continuously while dragging. When the section is off, the
                // slider is disabled but keeps showing the stored level.
                Slider(value = volume, onValueChange = onVolumeChange, modifier = Modifier.weight(1f), enabled = enabled,
                    colors = SliderDefaults.colors(thumbColor = SettingsGold, activeTrackColor = SettingsBlue, inactiveTrackColor = Color(0xFF193754), disabledThumbColor = SettingsMuted, disabledActiveTrackColor = Color(0xFF29435C), disabledInactiveTrackColor = Color(0xFF172B40)))
                Spacer(Modifier.width(8.dp))
                // Percent is truncated, not rounded: 0.456 gives 45.6, which becomes 45%, and 1.0
                // gives 100%. The fixed 34dp width stops the slider from resizing as the digit
                // count changes.
                Text("${(volume * 100).toInt()}%", color = if (enabled) Color.White else SettingsMuted, fontSize = 10.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(34.dp))
            }
        }
    }
}

/**
 * Pill-shaped switch whose knob side and colours follow enabled; it holds no state and only
 * reports taps through onClick.
 */
@Composable
private fun SettingsToggle(enabled: Boolean, onClick: () -> Unit) {
    Surface(
        modifier = Modifier.width(58.dp).height(30.dp).clickable { onClick() },
        shape = RoundedCornerShape(15.dp),
        color = if (enabled) SettingsBlue else Color(0xFF19334E)
    ) {
        // Arrangement.End places the knob on the right when enabled. The 58dp pill minus 4dp of
        // padding on each side leaves 50dp for the 22dp knob.
        Row(Modifier.padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = if (enabled) Arrangement.End else Arrangement.Start) {
            Box(Modifier.size(22.dp).background(if (enabled) Color.White else SettingsMuted, CircleShape))
        }
    }
}
