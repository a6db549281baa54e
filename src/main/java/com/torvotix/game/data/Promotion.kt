/*
 * Immutable promotion record; every text and URL field may be null.
 */
package com.torvotix.game.data

data class Promotion(
    val id: Int,
    val position: Int,
    val title: String?,
    val description: String?,
    val buttonText: String?,
    val imageUrl: String?,
    val targetUrl: String?
)
