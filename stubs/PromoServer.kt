// Stand-in for the promotions server, a game's server that can't be had here: serves the files of stubs/ from
// this machine on a loopback port, promotions.json (with {base} standing for the server's own address) and the
// placeholder image promo.png. StartTest and PromotionsTest run it.
package com.torvotix.game.stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

object PromoServer {
    /** Starts serving on a free loopback port; the config is at [configUrl]. */
    fun start(): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val file = File("stubs", exchange.requestURI.path.removePrefix("/"))
            val body = when {
                !file.isFile -> null
                file.extension == "json" -> file.readText().replace("{base}", baseUrl(server)).toByteArray()
                else -> file.readBytes()
            }
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        return server
    }

    fun baseUrl(server: HttpServer) = "http://127.0.0.1:${server.address.port}"

    fun configUrl(server: HttpServer) = "${baseUrl(server)}/promotions.json"
}
