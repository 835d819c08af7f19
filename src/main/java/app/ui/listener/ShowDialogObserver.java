package app.ui.listener;

import android.app.Dialog;

import com.free.fastvpn.ui.activity.MainActivity;

import app.ui.dialog.RetryDialog;
import androidx.lifecycle.Observer;
import e.f.a.b.BaseDialog;
import kotlin.jvm.internal.Intrinsics;

/**
 * On true, shows one retry dialog that is created once and kept on MainActivity. False changes
 * nothing.
 */
public final class ShowDialogObserver<T> implements Observer<T> {

    @Override
    public void onChanged(Object o) {
        Boolean show = (Boolean) o;
            Intrinsics.checkNotNullExpressionValue(show, "it");
            if(show){
                MainActivity x = this.activity;
                if (x.retryDialog == null) {
                    x.retryDialog = new RetryDialog(this.activity);
                }
                Dialog dialog = activity.retryDialog;
                Intrinsics.checkNotNull(dialog);
                // show() is skipped when the dialog is already up, so repeated true values don't
                // show it twice.
                if (!dialog.isShowing()) {
                    BaseDialog alertDialog = (BaseDialog) activity.retryDialog;
                    Intrinsics.checkNotNull(alertDialog);
                    alertDialog.show();
                }
                RetryDialog retryDialog = activity.retryDialog;
                Intrinsics.checkNotNull(retryDialog);
                // A new AutoConnectDialogCallback replaces the listener on every true value, even
                // when the dialog was already showing.
                AutoConnectDialogCallback callback = new AutoConnectDialogCallback(this);
                Intrinsics.checkNotNullParameter(callback, "listener");
                retryDialog.listener = callback;
            }
    }

    public final MainActivity activity;

    public ShowDialogObserver(MainActivity activity) {
        this.activity = activity;
    }

}
