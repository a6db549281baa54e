/*
 * Root composable that holds app-wide state and switches between the lobby, the table selector and
 * the game screen by replacing a single AppScreen value. It loads the promo config once and
 * collects settings, wallet balance and last bonus time from their repositories. Balance and bonus
 * time are mirrored into in-memory state, so taps change the UI before the writes finish. One
 * looping MediaPlayer follows the music settings and the lifecycle, and is released when the
 * composable leaves composition.
 */
package com.torvotix.game

import android.app.Activity
import android.media.MediaPlayer
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.torvotix.game.data.GameSettings
import com.torvotix.game.data.PromoConfig
import com.torvotix.game.data.PromoConfigLoader
import com.torvotix.game.data.SettingsRepository
import com.torvotix.game.data.WalletRepository
import com.torvotix.game.navigation.AppScreen
import com.torvotix.game.navigation.GameVariant
import com.torvotix.game.ui.lobby.LobbyScreen
import com.torvotix.game.ui.main.MainScreen
import com.torvotix.game.ui.settings.SettingsDialog
import com.torvotix.game.ui.tables.TableSelectorScreen
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun TorvoTixApp() {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val coroutineScope = rememberCoroutineScope()
    val promoConfig = remember { mutableStateOf<PromoConfig?>(null) }
    // Runs once per entry into composition. The result is applied through runOnUiThread; if the
    // context is not an Activity, the cast yields null, the config is dropped and promoConfig
    // stays null.
    LaunchedEffect(Unit) {
        PromoConfigLoader.load { config ->
            (context as? Activity)?.runOnUiThread {
                promoConfig.value = config
            }
        }
    }
    val settingsRepository = remember(context) { SettingsRepository(context.applicationContext) }
    // Until the repository flow emits, the defaults from GameSettings() are used.
    val settings = settingsRepository.settings.collectAsState(initial = GameSettings())
    val showSettings = remember { mutableStateOf(false) }
    // Keyed on context, so a new context creates a new player. The 0.18 volume is replaced by the
    // effect below once settings are read.
    val backgroundMusic = remember(context) {
        MediaPlayer.create(context.applicationContext, R.raw.background_music).apply {
            isLooping = true
            setVolume(0.18f, 0.18f)
        }
    }

    // Reruns whenever the enabled flag or the volume changes. For example, musicEnabled false with
    // musicVolume 0.5 sets the volume to 0f and pauses; turning it back on restores 0.5 and starts
    // the player only if it is not already playing.
    LaunchedEffect(settings.value.musicEnabled, settings.value.musicVolume) {
        val musicVolume = if (settings.value.musicEnabled) settings.value.musicVolume else 0f
        backgroundMusic.setVolume(musicVolume, musicVolume)
        if (settings.value.musicEnabled) {
            if (!backgroundMusic.isPlaying) {
                backgroundMusic.start()
            }
        } else if (backgroundMusic.isPlaying) {
            backgroundMusic.pause()
        }
    }

    // Keyed on musicEnabled, so the observer is rebuilt with the current flag. ON_PAUSE pauses
    // whatever the setting, while ON_RESUME restarts only when music is enabled, so leaving the
    // app silences it.
    DisposableEffect(lifecycleOwner, backgroundMusic, settings.value.musicEnabled) {
        val observer =
            LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        if (settings.value.musicEnabled && !backgroundMusic.isPlaying) {
                            backgroundMusic.start()
                        }
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        if (backgroundMusic.isPlaying) {
                            backgroundMusic.pause()
                        }
                    }
                    else -> Unit
                }
            }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Kept apart from the observer effect, so the player is released only when it leaves
    // composition, not each time musicEnabled changes.
    DisposableEffect(backgroundMusic) {
        onDispose { backgroundMusic.release() }
    }

    // Shows INITIAL_BALANCE until the store emits its first value.
    val walletRepository = remember(context) { WalletRepository(context.applicationContext) }
    val storedWalletBalance = walletRepository.balance.collectAsState(initial = WalletRepository.INITIAL_BALANCE)
    val storedLastDailyBonus = walletRepository.lastDailyBonus.collectAsState(initial = 0L)
    // Kept in memory like the balance, so a claim blocks a second tap before the stored time
    // flows back.
    val lastDailyBonus = remember { mutableStateOf(0L) }
    LaunchedEffect(storedLastDailyBonus.value) {
        lastDailyBonus.value = storedLastDailyBonus.value
    }
    // The UI reads this copy so balance changes show at once; it is overwritten whenever the
    // persisted balance changes.
    val walletBalance = remember { mutableStateOf(WalletRepository.INITIAL_BALANCE) }
    // Keep the in-memory balance in sync with the persisted one
    LaunchedEffect(storedWalletBalance.value) {
        walletBalance.value = storedWalletBalance.value
    }
    // Held with remember, so navigation restarts at Lobby if the composition is recreated.
    val currentScreen = remember { mutableStateOf<AppScreen>(AppScreen.Lobby) }

    when (val screen = currentScreen.value) {
        is AppScreen.Lobby -> {
            // Bonus availability is recomputed on every recomposition from the in-memory claim
            // time.
            LobbyScreen(
                walletBalance = walletBalance.value,
                promoConfig = promoConfig.value,
                isDailyBonusAvailable = isDailyBonusAvailable(lastDailyBonus),
                sfxEnabled = settings.value.sfxEnabled,
                sfxVolume = settings.value.sfxVolume,
                hapticsEnabled = settings.value.hapticsEnabled,
                onSettingsClick = { showSettings.value = true },
                onClaimDailyBonus = {
                    claimDailyBonus(
                        scope = coroutineScope,
                        lastDailyBonus = lastDailyBonus,
                        walletBalance = walletBalance,
                        walletRepository = walletRepository,
                    )
                },
                onOpenTables = { currentScreen.value = AppScreen.Tables },
            )
        }
        is AppScreen.Tables -> {
            // System back from the table list returns to the lobby, the same target as onBack.
            BackHandler {
                currentScreen.value = AppScreen.Lobby
            }
            TableSelectorScreen(
                onBack = { currentScreen.value = AppScreen.Lobby },
                onSelectVariant = { variant -> currentScreen.value = AppScreen.Game(variant) },
            )
        }
        is AppScreen.Game -> {
            // System back from a game goes to the table list, not straight to the lobby.
            BackHandler { currentScreen.value = AppScreen.Tables }
            // Every variant listed here opens the same MainScreen, which receives the variant as a
            // parameter.
            when (screen.variant) {
                GameVariant.CLASSIC,
                GameVariant.POWER,
                GameVariant.TURBO,
                GameVariant.BONUS,
                -> {
                    MainScreen(
                        variant = screen.variant,
                        walletBalance = walletBalance.value,
                        sfxEnabled = settings.value.sfxEnabled,
                        sfxVolume = settings.value.sfxVolume,
                        hapticsEnabled = settings.value.hapticsEnabled,
                        onOpenSettings = { showSettings.value = true },
                        onBalanceChange = { newBalance ->
                            updateWalletBalance(
                                scope = coroutineScope,
                                walletBalance = walletBalance,
                                walletRepository = walletRepository,
                                newBalance = newBalance,
                            )
                        },
                        onBack = { currentScreen.value = AppScreen.Tables },
                    )
                }
            }
        }
    }

    // The dialog is drawn over whichever screen is current. Each change only launches a repository
    // write; the new value reaches the UI through the settings flow.
    if (showSettings.value) {
        SettingsDialog(
            settings = settings.value,
            onMusicEnabledChange = { enabled ->
                coroutineScope.launch { settingsRepository.setMusicEnabled(enabled) }
            },
            onMusicVolumeChange = { volume ->
                coroutineScope.launch { settingsRepository.setMusicVolume(volume) }
            },
            onSfxEnabledChange = { enabled ->
                coroutineScope.launch { settingsRepository.setSfxEnabled(enabled) }
            },
            onSfxVolumeChange = { volume ->
                coroutineScope.launch { settingsRepository.setSfxVolume(volume) }
            },
            onHapticsEnabledChange = { enabled ->
                coroutineScope.launch { settingsRepository.setHapticsEnabled(enabled) }
            },
            onDismiss = { showSettings.value = false },
        )
    }

}

/**
 * Clamps the balance to zero or more, for example -5.0 becomes 0.0. The in-memory value is set
 * first and the write runs afterwards on the given scope.
 */
private fun updateWalletBalance(
    scope: CoroutineScope,
    walletBalance: MutableState<Double>,
    walletRepository: WalletRepository,
    newBalance: Double,
) {
    val sanitizedBalance = newBalance.coerceAtLeast(0.0)
    walletBalance.value = sanitizedBalance
    scope.launch {
        walletRepository.setBalance(sanitizedBalance)
    }
}

/**
 * A value of 0 means no claim has been made yet. Otherwise calendar dates are compared in the
 * device time zone, so a claim at 23:50 makes the bonus available again at 00:00, not 24 hours
 * later.
 */
private fun isDailyBonusAvailable(lastDailyBonus: State<Long>): Boolean {
    if (lastDailyBonus.value == 0L) return true
    val zoneId = ZoneId.systemDefault()
    val lastClaimDate = Instant.ofEpochMilli(lastDailyBonus.value)
        .atZone(zoneId)
        .toLocalDate()
    val today = Instant.ofEpochMilli(System.currentTimeMillis())
        .atZone(zoneId)
        .toLocalDate()
    return lastClaimDate.isBefore(today)
}

private fun claimDailyBonus(
    scope: CoroutineScope,
    lastDailyBonus: MutableState<Long>,
    walletBalance: MutableState<Double>,
    walletRepository: WalletRepository,
) {
    // Re-checked here because a second tap can arrive before the stored claim time updates; the
    // claim time is set in memory at once, so that tap finds the bonus claimed.
    if (!isDailyBonusAvailable(lastDailyBonus)) return
    // The time is read once, so the in-memory claim time and the stored one are the same. The
    // in-memory balance gains 100.0 at once, and the repository receives the same amount and time.
    val claimTimeMillis = System.currentTimeMillis()
    lastDailyBonus.value = claimTimeMillis
    walletBalance.value += 100.0
    scope.launch {
        walletRepository.claimDailyBonus(100.0, claimTimeMillis)
    }
}
