/*
 * Retry listener for the main screen's retry dialog: on retry it starts a new VPS list request on
 * the owning activity's view model, with a result handler bound to that same view model.
 */
package app.ui.listener;

import com.free.fastvpn.ui.activity.MainActivity;

import java.util.Objects;

import app.ui.dialog.RetryDialog;
import e.e.a.UiHelpers;
import vpn.viewmodel.tasks.MainViewModel;
import vpn.viewmodel.tasks.RequestVpsListsTask;
import vpn.viewmodel.tasks.VpsListsResultHandler;

public final class AutoConnectDialogCallback implements RetryDialog.OnRetryListener {

    @Override
    public void onRetry() {
        MainActivity activity = owner.activity;
        MainViewModel mainViewModel = activity.getViewModel();
        // Throws NullPointerException before any task is launched if the activity has no view
        // model yet.
        Objects.requireNonNull(mainViewModel);
        UiHelpers.launchVpsListsTask(mainViewModel, new RequestVpsListsTask(), new VpsListsResultHandler(mainViewModel));
    }

    public final ShowDialogObserver owner;

    public AutoConnectDialogCallback(ShowDialogObserver owner) {
        this.owner = owner;
    }



}
