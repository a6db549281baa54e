package com.torvotix.game.data

/** The promotions config as the server sends it; the lobby shows the promotions by position. */
data class PromoConfig(
    val promotions: List<Promotion>
)
