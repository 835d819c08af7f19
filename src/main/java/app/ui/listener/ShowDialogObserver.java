package app.ui.listener;

import android.app.Dialog;

import com.free.fastvpn.ui.activity.MainActivity;

import app.ui.dialog.RetryDialog;
import k.t.b.g_2;

/**
 * On true, shows one retry dialog that is created once and kept on MainActivity. False changes
 * nothing.
 */
public final class ShowDialogObserver<T> implements i.q.u {

    @Override
    public void a(Object o) {
        Boolean show = (Boolean) o;
            g_2.d(show, "it");
            if(show){
                MainActivity x = this.activity;
                if (x.retryDialog == null) {
                    x.retryDialog = new RetryDialog(this.activity);
                }
                Dialog dialog = activity.retryDialog;
                g_2.c(dialog);
                // show() is skipped when the dialog is already up, so repeated true values don't
                // show it twice.
                if (!dialog.isShowing()) {
                    e.f.a.b.b alertDialog = (e.f.a.b.b) activity.retryDialog;
                    g_2.c(alertDialog);
                    alertDialog.show();
                }
                RetryDialog retryDialog = activity.retryDialog;
                g_2.c(retryDialog);
                // A new AutoConnectDialogCallback replaces the listener on every true value, even
                // when the dialog was already showing.
                AutoConnectDialogCallback callback = new AutoConnectDialogCallback(this);
                g_2.e(callback, "listener");
                retryDialog.listener = callback;
            }
    }

    public final MainActivity activity;

    public ShowDialogObserver(MainActivity activity) {
        this.activity = activity;
    }

}
