/*
 * Reconnect listener for the connection-failure dialog; it calls MainActivity.reconnect with the
 * activity of the ConnectionStateObserver that installed it.
 */
package app.ui.listener;

import com.free.fastvpn.ui.activity.MainActivity;

import app.ui.dialog.ConnectFailDialog;

public final class ReconnectDialogCallback implements ConnectFailDialog.OnReconnectListener {

    @Override
    public void onReconnect() {
        MainActivity.reconnect(owner.activity);
    }

    public final ConnectionStateObserver owner;

    public ReconnectDialogCallback(ConnectionStateObserver owner) {
        this.owner = owner;
    }



}
