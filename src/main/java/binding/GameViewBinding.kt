package binding

import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.oblerex.korolev.R

/** The game screen's layout, game_view.xml: the player image inside the root layout. */
class GameViewBinding private constructor(
    @JvmField val gameLayout: ConstraintLayout,
    @JvmField val gameImage: ImageView
) {
    val root: ConstraintLayout get() = gameLayout

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): GameViewBinding {
            val root = inflater.inflate(R.layout.game_view, null, false) as ConstraintLayout
            return GameViewBinding(root, root.findViewById(R.id.gameImage))
        }
    }
}
