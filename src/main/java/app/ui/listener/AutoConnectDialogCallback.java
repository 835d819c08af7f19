package app.ui.listener;

import com.free.fastvpn.ui.activity.MainActivity;

import java.util.Objects;

import app.ui.dialog.RetryDialog;
import vpn.viewmodel.tasks.MainViewModel;
import vpn.viewmodel.tasks.RequestVpsListsTask;
import vpn.viewmodel.tasks.VpsListsResultHandler;

/**
 * Retry from the main screen dialog: requests the VPS lists again through RequestVpsListsTask, and
 * VpsListsResultHandler takes the result.
 */
public final class AutoConnectDialogCallback implements RetryDialog.OnRetryListener {

    @Override
    public void onRetry() {
        MainActivity activity = owner.activity;
        int i = MainActivity.REQUEST_CODE;
        MainViewModel mainViewModel = activity.getViewModel();
        // A null view model throws here, before any task is built.
        Objects.requireNonNull(mainViewModel);
        e.e.a.a.h(mainViewModel, new RequestVpsListsTask(null), new VpsListsResultHandler(mainViewModel), null, 4);
    }

    public final ShowDialogObserver owner;

    public AutoConnectDialogCallback(ShowDialogObserver owner) {
        this.owner = owner;
    }



}
