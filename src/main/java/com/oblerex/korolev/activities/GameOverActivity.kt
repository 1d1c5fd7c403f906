package com.oblerex.korolev.activities

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.attribution.StartGameClickListener
import com.oblerex.korolev.R

class GameOverActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_over)
        findViewById<Button>(R.id.playAgainButton).setOnClickListener(StartGameClickListener(this))
    }
}
