package com.torvotix.game

import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torvotix.game.data.PromoConfigLoader
import com.torvotix.game.data.settingsDataStore
import com.torvotix.game.data.walletDataStore
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * Starts the app as Android does, from the manifest's launcher activity, on fresh storage. The host's part is set
 * here: a media info provider, without which MediaPlayer.create gives null under Robolectric.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TrackedSoundPool::class])
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    val context: Context = ApplicationProvider.getApplicationContext()
    val players = mutableListOf<MediaPlayer>()
    lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun freshInstall() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        TrackedSoundPool.pools.clear()
        System.clearProperty(PromoConfigLoader.URL_PROPERTY)
        runBlocking {
            context.walletDataStore.edit { it.clear() }
            context.settingsDataStore.edit { it.clear() }
        }
    }

    fun launch() {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        scenario = ActivityScenario.launch(intent)
        compose.waitForIdle()
    }

    /** The view that the screens' haptic feedback goes through. */
    fun composeView(): View {
        var view: View? = null
        scenario.onActivity { view = (it.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) }
        return view!!
    }
}
