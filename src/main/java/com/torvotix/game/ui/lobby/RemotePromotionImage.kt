/*
 * Fetches a URL and decodes the response body to a Bitmap, giving null for non-2xx replies.
 */
package com.torvotix.game.ui.lobby

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.HttpURLConnection
import java.net.URL

// Any exception while loading yields null instead of an image.
internal suspend fun loadRemotePromotionImage(url: String): Bitmap? = try {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.connectTimeout = 5_000
    connection.readTimeout = 5_000
    connection.instanceFollowRedirects = true
    try {
        // Reading responseCode sends the request, so a 404 or 500 returns null without reading the
        // body.
        if (connection.responseCode !in 200..299) {
            null
        } else {
            // decodeStream itself returns null for data it cannot decode.
            connection.inputStream.use { stream ->
                BitmapFactory.decodeStream(stream)
            }
        }
    } finally {
        // Runs on every path before the outer catch.
        connection.disconnect()
    }
} catch (e: Exception) {
    null
}
