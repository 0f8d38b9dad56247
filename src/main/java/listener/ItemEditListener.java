package listener;

import app.config.SessionInfo;

/** Told which device row was tapped for editing. */
public interface ItemEditListener {
    void onEditItem(SessionInfo sessionInfo);
}
