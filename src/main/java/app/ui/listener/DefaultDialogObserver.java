package app.ui.listener;

import android.app.Dialog;

import com.free.fastvpn.ui.activity.MainActivity;

import app.ui.dialog.NoticeDialog;
import androidx.lifecycle.Observer;
import e.f.a.b.BaseDialog;
import kotlin.jvm.internal.Intrinsics;

/**
 * Same pattern as the retry dialog, for a NoticeDialog of type "DEFAULT" kept on MainActivity.
 */
public final class DefaultDialogObserver<T> implements Observer<T> {

    @Override
    public void onChanged(Object o) {
        final Boolean show = (Boolean) o;
        // Unboxing a null value throws NullPointerException. False does nothing.
        if (show) {
            MainActivity mainActivity = activity;
            if (mainActivity.noticeDialog == null) {
                mainActivity.noticeDialog = new NoticeDialog(activity, "DEFAULT");
            }

            Dialog shownDialog = activity.noticeDialog;
            Intrinsics.checkNotNull(shownDialog);
            if (!shownDialog.isShowing()) {
                BaseDialog alertDialog = (BaseDialog) activity.noticeDialog;
                Intrinsics.checkNotNull(alertDialog);
                alertDialog.show();
            }
            NoticeDialog dialog = activity.noticeDialog;
            Intrinsics.checkNotNull(dialog);
            // The listener is rebound on every true value, even when the dialog was already
            // showing.
            MainDialogCallback callback = new MainDialogCallback(this);
            Intrinsics.checkNotNullParameter(callback, "listener");
            dialog.listener = callback;
        }
    }

    public final MainActivity activity;

    public DefaultDialogObserver(MainActivity activity) {
        this.activity = activity;
    }


}
