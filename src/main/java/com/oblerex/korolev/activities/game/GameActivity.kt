package com.oblerex.korolev.activities.game

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.attribution.LaunchTask
import binding.GameViewBinding
import com.oblerex.korolev.R
import com.oblerex.korolev.activities.GameOverActivity
import kotlin.math.abs
import kotlin.random.Random

/**
 * The player (gameImage) moves sideways with a touch; items fall from the top, one at a time.
 * A caught item drops the next one, a missed one ends the game.
 */
class GameActivity : AppCompatActivity() {
    @JvmField var binding: GameViewBinding? = null
    @JvmField var rangeX: Float? = null
    @JvmField var limitY: Float? = null
    @JvmField var minX: Float? = null
    @JvmField var maxX: Float? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = GameViewBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        binding.gameLayout.setOnTouchListener { _, event ->
            val low = minX ?: return@setOnTouchListener false
            val high = maxX ?: return@setOnTouchListener false
            binding.gameImage.translationX = (event.x - binding.gameLayout.width / 2f).coerceIn(low, high)
            true
        }
        // Posted runnables run once the layout has been measured.
        binding.gameLayout.post(LaunchTask(this))
    }

    fun dpToPx(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density

    fun onBoundsReady() {
        val binding = binding ?: return
        val size = dpToPx(32f, this).toInt()
        val item = ImageView(this)
        item.setImageResource(R.drawable.item)
        binding.gameLayout.addView(item, ConstraintLayout.LayoutParams(size, size).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        })
        item.translationX = minX!! + Random.nextFloat() * (maxX!! - minX!!)
        item.animate().translationY(limitY!!).setDuration(FALL_MILLIS).withEndAction {
            binding.gameLayout.removeView(item)
            val player = binding.gameImage
            if (abs(item.translationX - player.translationX) < (player.width + size) / 2f) {
                onBoundsReady()
            } else {
                startActivity(Intent(this, GameOverActivity::class.java))
                finish()
            }
        }
    }

    companion object {
        const val FALL_MILLIS = 2000L
    }
}
