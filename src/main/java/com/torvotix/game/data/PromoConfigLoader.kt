package com.torvotix.game.data

import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import org.json.JSONObject

/**
 * Loads the promotions config from the address in the JVM system property [URL_PROPERTY]. With no address set no
 * request is made and the lobby stays without promotions.
 */
object PromoConfigLoader {
    const val URL_PROPERTY = "keno.promo.url"

    /** Fetches on a thread of its own and calls back from it; any failure calls back with null. */
    fun load(callback: (PromoConfig?) -> Unit) {
        val url = System.getProperty(URL_PROPERTY) ?: return
        // The callback runs on this worker thread, not the main thread, and never runs at all when
        // the property is unset.
        thread(name = "promo-config") { callback(fetch(url)) }
    }

    // No server, a non-2xx status and a malformed body all give null.
    private fun fetch(url: String): PromoConfig? = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        // Both timeouts are in milliseconds: up to 5 s to connect, then up to 5 s for each
        // blocking read.
        connection.connectTimeout = 5_000
        connection.readTimeout = 5_000
        try {
            if (connection.responseCode !in 200..299) {
                null
            } else {
                parse(connection.inputStream.bufferedReader().use { it.readText() })
            }
        } finally {
            // In finally, so the connection is closed even when reading or parsing throws.
            connection.disconnect()
        }
    } catch (e: Exception) {
        null
    }

    private fun parse(body: String): PromoConfig {
        // getJSONArray, getJSONObject and getInt throw on a missing or mistyped field. fetch turns
        // that into null, so one bad item drops the whole config rather than just that promotion.
        val items = JSONObject(body).getJSONArray("promotions")
        return PromoConfig(
            (0 until items.length()).map { index ->
                val item = items.getJSONObject(index)
                // A missing or null text or link field stays null.
                fun text(name: String): String? = if (item.isNull(name)) null else item.getString(name)
                Promotion(
                    id = item.getInt("id"),
                    position = item.getInt("position"),
                    title = text("title"),
                    description = text("description"),
                    buttonText = text("buttonText"),
                    imageUrl = text("imageUrl"),
                    targetUrl = text("targetUrl")
                )
            }
        )
    }
}
