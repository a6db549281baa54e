package com.torvotix.game

import android.content.Context
import android.media.SoundPool
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSoundPool

/** Keeps every SoundPool that the app loads a sound into, so that a test can ask what was played. */
@Implements(SoundPool::class)
class TrackedSoundPool : ShadowSoundPool() {
    @Implementation
    public override fun load(context: Context, resId: Int, priority: Int): Int {
        // A pool is kept when a sound is loaded, not when it's created, so only pools that hold a
        // sound are tracked.
        pools += this
        return super.load(context, resId, priority)
    }

    companion object {
        val pools = mutableSetOf<TrackedSoundPool>()

        fun played(resId: Int) = pools.any { it.wasResourcePlayed(resId) }
    }
}
