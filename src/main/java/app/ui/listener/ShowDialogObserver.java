/*
 * Shows the main activity's retry dialog whenever the observed value is true, creating it on first
 * use and leaving it alone while showing; false does nothing. Each true value attaches a new
 * AutoConnectDialogCallback, so retrying requests the VPS lists again.
 */
package app.ui.listener;

import com.free.fastvpn.ui.activity.MainActivity;

import app.ui.dialog.RetryDialog;
import androidx.lifecycle.Observer;

public final class ShowDialogObserver<T> implements Observer<T> {

    @Override
    public void onChanged(Object o) {
        Boolean show = (Boolean) o;
            if(show){
                if (activity.retryDialog == null) {
                    activity.retryDialog = new RetryDialog(this.activity);
                }
                RetryDialog dialog = activity.retryDialog;
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                AutoConnectDialogCallback callback = new AutoConnectDialogCallback(this);
                dialog.listener = callback;
            }
    }

    public final MainActivity activity;

    public ShowDialogObserver(MainActivity activity) {
        this.activity = activity;
    }

}
