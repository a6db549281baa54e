/*
 * Plays sound effects scaled by a global volume, wraps Compose state holders in property-style
 * accessors so the main screen can read and write them like plain variables, and handles taps on a
 * number. onNumberTap first gives haptic and audio feedback, then updates the selection through
 * these accessors and keeps the quick-pick count in step with it. Each write goes through the
 * state holder, so composables that read it recompose.
 */
package com.torvotix.game.ui.main

import android.media.SoundPool
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

// The sound helper, the state accessors for the screen's delegated values,
// and the tap handler for a number.
internal fun playKenoSound(
    sfxEnabled: Boolean,
    sfxVolume: Float,
    soundPool: SoundPool,
    soundId: Int,
    volume: Float = 0.72f,
) {
    // Muted effects return before any volume math or SoundPool call.
    if (!sfxEnabled) return
    // The per-sound volume is scaled by the user setting and clamped, e.g. 0.72 × 0.5 = 0.36,
    // while 0.72 × 2 = 1.44 is capped at 1.
    val finalVolume = (volume * sfxVolume).coerceIn(0f, 1f)
    // Left and right use the same volume, priority 1, loop 0 so it plays once, and rate 1f for
    // normal speed.
    soundPool.play(soundId, finalVolume, finalVolume, 1, 0, 1f)
}

/**
 * Each accessor reads and writes the holder's value directly; the private ones are visible only
 * inside this file.
 */
internal var MutableState<Set<Int>>.selectedNumbers: Set<Int>
    get() = value
    set(newValue) { value = newValue }
internal var MutableIntState.bet: Int
    get() = intValue
    set(newValue) { intValue = newValue }
internal var MutableState<Double>.balance: Double
    get() = value
    set(newValue) { value = newValue }
internal var MutableState<GamePhase>.phase: GamePhase
    get() = value
    set(newValue) { value = newValue }
internal var MutableState<List<Int>>.drawSequence: List<Int>
    get() = value
    set(newValue) { value = newValue }
internal var MutableState<List<Int>>.revealedNumbers: List<Int>
    get() = value
    set(newValue) { value = newValue }
internal var MutableState<Double>.lastWin: Double
    get() = value
    set(newValue) { value = newValue }
internal var MutableState<Double>.lastMultiplier: Double
    get() = value
    set(newValue) { value = newValue }
internal var MutableState<Int?>.powerBall: Int?
    get() = value
    set(newValue) { value = newValue }
internal var MutableState<Double>.powerMultiplier: Double
    get() = value
    set(newValue) { value = newValue }
internal var MutableState<Boolean>.powerActivated: Boolean
    get() = value
    set(newValue) { value = newValue }
internal var MutableState<Set<Int>>.bonusNumbers: Set<Int>
    get() = value
    set(newValue) { value = newValue }
internal var MutableState<Boolean>.bonusTriggered: Boolean
    get() = value
    set(newValue) { value = newValue }
private var MutableState<Boolean>.winPulse: Boolean
    get() = value
    set(newValue) { value = newValue }
private var MutableState<Boolean>.showWinCelebration: Boolean
    get() = value
    set(newValue) { value = newValue }
internal var MutableState<Double>.displayBalance: Double
    get() = value
    set(newValue) { value = newValue }
private var MutableState<Double>.balanceRewardAmount: Double
    get() = value
    set(newValue) { value = newValue }
private var MutableState<Boolean>.showBalanceReward: Boolean
    get() = value
    set(newValue) { value = newValue }
internal var MutableState<Boolean>.showPaytable: Boolean
    get() = value
    set(newValue) { value = newValue }
private var MutableIntState.quickPickCount: Int
    get() = intValue
    set(newValue) { intValue = newValue }

// Toggles the tapped number; new picks are ignored once maxSelection is reached.
internal fun onNumberTap(
    number: Int,
    selected: Boolean,
    selectedNumbersState: MutableState<Set<Int>>,
    maxSelection: Int,
    quickPickCountState: MutableIntState,
    hapticsEnabled: Boolean,
    haptic: HapticFeedback,
    sfxEnabled: Boolean,
    sfxVolume: Float,
    soundPool: SoundPool,
    tapSound: Int,
) {
    // Feedback fires before the selection check, so a tap ignored at the limit still buzzes and
    // clicks.
    if (hapticsEnabled) haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    playKenoSound(sfxEnabled, sfxVolume, soundPool, tapSound, volume = 0.52f)
    // Deselection is checked first, so a selected number can be removed even at the limit, e.g.
    // with maxSelection 10 and 10 picked, a new number is ignored but a picked one drops the set
    // to 9.
    selectedNumbersState.selectedNumbers = when {
        selected -> selectedNumbersState.selectedNumbers - number
        selectedNumbersState.selectedNumbers.size < maxSelection -> selectedNumbersState.selectedNumbers + number
        else -> selectedNumbersState.selectedNumbers
    }
    // An empty selection leaves the previous quick-pick count, so clearing the last pick keeps 1
    // rather than 0.
    if (selectedNumbersState.selectedNumbers.isNotEmpty()) {
        quickPickCountState.quickPickCount = selectedNumbersState.selectedNumbers.size
    }
}
