/*
 * Starts the game screen on a click from either the game-over or the menu activity. The
 * constructor used records which activity is the target, along with a kind tag, and onClick casts
 * the target back by that tag before starting GameActivity from it.
 */
package app.attribution;

import android.content.Intent;
import android.view.View;

import com.oblerex.korolev.activities.GameOverActivity;
import com.oblerex.korolev.activities.MenuActivity;
import com.oblerex.korolev.activities.game.GameActivity;

import kotlin.jvm.internal.Intrinsics;

public final class StartGameClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public StartGameClickListener(GameOverActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public StartGameClickListener(MenuActivity target) {
        this.kind = 1;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Both kinds do the same thing and differ only in the cast; no constructor produces any
        // other kind.
        switch (this.kind) {
            case 0: {
                GameOverActivity activity = (GameOverActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intent intent = new Intent(activity, GameActivity.class);
                activity.startActivity(intent);
                break;
            }
            case 1: {
                MenuActivity activity = (MenuActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intent intent = new Intent(activity, GameActivity.class);
                activity.startActivity(intent);
                break;
            }
        }
    }
}
