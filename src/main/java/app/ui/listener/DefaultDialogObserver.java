package app.ui.listener;

import android.app.Dialog;

import com.free.fastvpn.ui.activity.MainActivity;

import app.ui.dialog.NoticeDialog;
import k.t.b.g_2;

/**
 * Same pattern as the retry dialog, for a NoticeDialog of type "DEFAULT" kept on MainActivity.
 */
public final class DefaultDialogObserver<T> implements i.q.u {

    @Override
    public void a(Object o) {
        final Boolean show = (Boolean) o;
        // Unboxing a null value throws NullPointerException. False does nothing.
        if (show) {
            MainActivity mainActivity = activity;
            if (mainActivity.noticeDialog == null) {
                mainActivity.noticeDialog = new NoticeDialog(activity, "DEFAULT");
            }

            Dialog shownDialog = activity.noticeDialog;
            g_2.c(shownDialog);
            if (!shownDialog.isShowing()) {
                e.f.a.b.b alertDialog = (e.f.a.b.b) activity.noticeDialog;
                g_2.c(alertDialog);
                alertDialog.show();
            }
            NoticeDialog dialog = activity.noticeDialog;
            g_2.c(dialog);
            // The listener is rebound on every true value, even when the dialog was already
            // showing.
            MainDialogCallback callback = new MainDialogCallback(this);
            g_2.e(callback, "listener");
            dialog.listener = callback;
        }
    }

    public final MainActivity activity;

    public DefaultDialogObserver(MainActivity activity) {
        this.activity = activity;
    }


}
