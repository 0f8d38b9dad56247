package view;

import android.view.View;

/**
 * Handles a click on a menu view; true means the click was consumed.
 */
public interface ViewCommand {
    boolean onMenuClick(View view);
}
