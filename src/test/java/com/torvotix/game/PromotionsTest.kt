/*
 * Drives the promotions from the HTTP side. A served config must show its cards in position order
 * with a working button. A server error, or a body that does not give a config, must make the
 * loader answer null and leave the app usable.
 */
package com.torvotix.game

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.sun.net.httpserver.HttpServer
import com.torvotix.game.data.PromoConfig
import com.torvotix.game.data.PromoConfigLoader
import com.torvotix.game.stubs.PromoServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Optional
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 4: the lobby's promotions, from the promotions stand-in. */
class PromotionsTest : AppTest() {
    @Test
    fun promotionsShowByPositionAndTheirButtonOpensTheTarget() {
        launchWithPromotions()
        // The cards lie in one scrolling column, so position order shows as rising top edges.
        val tops = listOf("Welcome to the Galaxy", "Turbo Weekend", "Bonus Stars")
            .map { compose.onNodeWithText(it).getUnclippedBoundsInRoot().top }
        assertEquals(tops.sorted(), tops)
        compose.onNodeWithText("Faster draws, the classic payouts.").assertExists()
        // A null field must be left out, not drawn as the text "null".
        compose.onNodeWithText("null").assertDoesNotExist()
        compose.onNodeWithText("DETAILS").performClick()
        // Robolectric records the button's intent instead of starting another app.
        val opened = shadowOf(context as Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://promotions.invalid/turbo-weekend", opened.dataString)
    }

    @Test
    fun anErrorStatusOrAMalformedBodyLeavesTheLobbyWithoutPromotions() {
        // Port 0 takes any free loopback port; every request gets a 500 with no body.
        val failing = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        failing.createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
        failing.start()
        val stub = PromoServer.start()
        try {
            // Each address must end in a null answer, whether the failure comes from the status or
            // from the body.
            for (url in listOf("http://127.0.0.1:${failing.address.port}/", "${PromoServer.baseUrl(stub)}/promo.png")) {
                System.setProperty(PromoConfigLoader.URL_PROPERTY, url)
                val answer = LinkedBlockingQueue<Optional<PromoConfig>>()
                // The callback runs on the loader's own thread, so the queue hands the answer
                // over; Optional carries a null, which the queue itself refuses.
                PromoConfigLoader.load { answer.put(Optional.ofNullable(it)) }
                // poll returns null only on timeout, and the !! turns that into a test failure.
                assertFalse(answer.poll(10, TimeUnit.SECONDS)!!.isPresent)
            }
            // The property still points at the last failing address, so the launched app gets no
            // promotions and must still reach a table.
            launch()
            openTable("CLASSIC KENO")
            compose.onNodeWithText("CLASSIC \u2022 PICK UP TO 10 NUMBERS").assertExists()
        } finally {
            failing.stop(0)
            stub.stop(0)
        }
    }
}
