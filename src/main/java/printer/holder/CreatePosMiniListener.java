package printer.holder;

import app.config2.ConnectionInfo;

/**
 * Callback for a connection type tapped in the connection-type grid.
 */
public interface CreatePosMiniListener {
    void onConnectTypeSelected(ConnectionInfo info);
}
