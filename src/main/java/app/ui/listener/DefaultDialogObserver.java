/*
 * Shows the activity's notice dialog when the observed value is true; false does nothing. The
 * dialog is created once with the type string "DEFAULT" and then reused. Each true value installs
 * a fresh MainDialogCallback, so confirming reaches MainActivity.onNoticeConfirm.
 */
package app.ui.listener;

import com.free.fastvpn.ui.activity.MainActivity;

import app.ui.dialog.NoticeDialog;
import androidx.lifecycle.Observer;

public final class DefaultDialogObserver<T> implements Observer<T> {

    @Override
    public void onChanged(Object o) {
        final Boolean show = (Boolean) o;
        if (show) {
            if (activity.noticeDialog == null) {
                activity.noticeDialog = new NoticeDialog(activity, "DEFAULT");
            }

            NoticeDialog noticeDialog = activity.noticeDialog;
            if (!noticeDialog.isShowing()) {
                noticeDialog.show();
            }
            MainDialogCallback callback = new MainDialogCallback(this);
            noticeDialog.listener = callback;
        }
    }

    public final MainActivity activity;

    public DefaultDialogObserver(MainActivity activity) {
        this.activity = activity;
    }


}
