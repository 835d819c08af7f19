/*
 * Confirm listener for the notice dialog; it passes the owning observer's activity to
 * MainActivity.onNoticeConfirm.
 */
package app.ui.listener;

import com.free.fastvpn.ui.activity.MainActivity;

import app.ui.dialog.NoticeDialog;

public final class MainDialogCallback implements NoticeDialog.OnConfirmListener {

    @Override
    public void onConfirm() {
        MainActivity.onNoticeConfirm(owner.activity);
    }

    public final DefaultDialogObserver owner;

    public MainDialogCallback(DefaultDialogObserver owner) {
        this.owner = owner;
    }



}
