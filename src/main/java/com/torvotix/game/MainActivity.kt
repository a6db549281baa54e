package com.torvotix.game

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

/** The launcher activity: draws edge to edge and hosts the whole app. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent; the lobby then pads itself for the status and navigation bars.
        enableEdgeToEdge()
        setContent { TorvoTixApp() }
    }
}
