/*
 * Retry listener for the VPS list screen. On retry it shows and plays the refresh animation before
 * asking that activity's view model to refresh, so the animation is visible while the reload
 * starts.
 */
package app.ui.listener;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.free.fastvpn.R;
import com.free.fastvpn.ui.activity.VpsListActivity;

import app.ui.dialog.RetryDialog;

public final class RefreshAnimationCallback implements RetryDialog.OnRetryListener {

    @Override
    public void onRetry() {
        LottieAnimationView mRefreshAnim = (LottieAnimationView) owner.activity.findCachedViewById(R.id.mRefreshAnim);
        mRefreshAnim.setVisibility(View.VISIBLE);
        mRefreshAnim.playAnimation();
        owner.activity.getViewModel().refresh();
    }

    public final VpsListActivity.RetryDialogObserver owner;

    public RefreshAnimationCallback(VpsListActivity.RetryDialogObserver owner) {
        this.owner = owner;
    }



}
