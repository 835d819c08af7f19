/*
 * Updates the main screen's status text, background image and animation as the connection state
 * changes, and on a new connection schedules a time-limit task. Each onChanged call casts its
 * value to ConnectionState and takes one of five branches: CONNECTED, NOT_CONNECTED, CONNECT_FAIL,
 * CONNECTING or DISCONNECTING; any other value changes nothing. The branches share state kept
 * elsewhere. The static MainViewModel.skipNextState lets one state change skip the report screen
 * and is cleared once used. The static MainViewModel.limitTask holds the current limit task. The
 * view model's suppressNotice silences one report or failure dialog.
 */
package app.ui.listener;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.free.fastvpn.R;
import com.free.fastvpn.ui.activity.MainActivity;
import com.free.fastvpn.ui.activity.ReportActivity;

import app.ui.dialog.ConnectFailDialog;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;
import e.f.b.a.PoolTimerTask;
import e.f.b.a.ThreadUtils;
import com.common.library_base.utils.SharedPrefs;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import lib.base.android.app.AppContext;
import lib.log.util.android.Logger;
import vpn.core.connect.status.model.ConnectionState;
import vpn.viewmodel.tasks.MainViewModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * T is nominal only: onChanged casts to ConnectionState, so the observed LiveData must carry that
 * type or a ClassCastException follows.
 */
public final class ConnectionStateObserver<T> implements Observer<T> {

    @Override
    public void onChanged(Object o) {
        ConnectionState connectionState = (ConnectionState) o;
        // The status text and view-model flag are set before the limit block, so they update even
        // when the labeled break below skips scheduling.
        if (connectionState == ConnectionState.CONNECTED) {
            TextView mConnectTxt = (TextView)activity.findCachedViewById(R.id.mConnectTxt);
            mConnectTxt.setText(activity.getString(R.string.main_connected));
            activity.getViewModel().setConnected(true);
            // Breaking out of scheduleLimit skips only the limit scheduling; the animation and
            // background updates after this if/else still run.
            scheduleLimit:
            if (!MainViewModel.skipNextState) {
                // deferReport chooses between MainActivity.openReportDeferred and starting
                // ReportActivity directly.
                if(activity.deferReport){
                    MainActivity.openReportDeferred(activity);
                }else{
                    activity.startActivity(new Intent(activity, ReportActivity.class));
                }
                MainViewModel viewModel = activity.getViewModel();
                // The static field holds only one LimitTask. Any previous one goes to ThreadUtils.cancel
                // before it is replaced.
                MainViewModel.LimitTask limitTask = MainViewModel.limitTask;
                if (limitTask != null) {
                    ThreadUtils.cancel(limitTask);
                }
                MainViewModel.limitTask = viewModel.new LimitTask();
                // Limit in minutes, 400 when unset; 400 becomes 400 × 60,000 = 24,000,000 ms at
                // toMillis below.
                int limitTime = SharedPrefs.getInstance().getSp().getInt("SP_VPN_LIMIT_TIME", 400);
                long limitMinutes = limitTime;
                String logMessage = "MainViewModel vpn limit time is " + limitMinutes;
                if (AppContext.logEnabled) {
                    Logger.w(logMessage);
                }
                limitTask = MainViewModel.limitTask;
                TimeUnit unit = TimeUnit.MINUTES;
                // Finds or lazily creates the executor stored under outer key -2 and inner key 5,
                // holding the pools lock so two callers cannot each create one.
                Map pools = ThreadUtils.pools;
                ExecutorService serial;
                synchronized (pools) {
                    Map priorityPools = (Map) pools.get(-2);
                    // First use: no inner map exists yet, so a new ConcurrentHashMap holding the
                    // new pool is registered under -2.
                    if (priorityPools == null) {
                        ConcurrentHashMap newPools = new ConcurrentHashMap();
                        serial = ThreadUtils.createPool(-2, 5);
                        newPools.put(5, serial);
                        pools.put(-2, newPools);
                    } else {
                        serial = (ExecutorService) priorityPools.get(5);
                        if (serial == null) {
                            serial = ThreadUtils.createPool(-2, 5);
                            priorityPools.put(5, serial);
                        }
                    }
                }

                Map taskPools = ThreadUtils.taskPools;
                // a task may only be scheduled once; skip scheduling if it is already registered
                synchronized (taskPools) {
                    if (taskPools.get(limitTask) != null) {
                        logMessage = "Task can only be executed once.";
                        Log.e("ThreadUtils", logMessage);
                        break scheduleLimit;
                    } else {
                        // Records which executor runs this task, in the same map whose existing
                        // entry blocks a second scheduling.
                        taskPools.put(limitTask, serial);
                    }
                }

                // A limit of 0 runs the task at once on the executor; any other value wraps the
                // executor and task in a PoolTimerTask on ThreadUtils.timer, delayed by the limit
                // in milliseconds.
                if (limitMinutes == 0L) {
                    serial.execute(limitTask);
                } else {
                    PoolTimerTask delayedTask = new PoolTimerTask(serial, limitTask);
                    ThreadUtils.timer.schedule(delayedTask, unit.toMillis(limitMinutes));
                }
            } else {
                MainViewModel.skipNextState = false;
            }

            // Connected look: a running animation is stopped and hidden, and the background shows
            // in its selected state.
            LottieAnimationView mLottieAnim = (LottieAnimationView)activity.findCachedViewById(R.id.mLottieAnim);
            if (mLottieAnim.isAnimating()) {
                mLottieAnim.cancelAnimation();
            }
            mLottieAnim.setVisibility(View.GONE);
            ImageView mConnectBg = (ImageView)activity.findCachedViewById(R.id.mConnectBg);
            mConnectBg.setVisibility(View.VISIBLE);
            mConnectBg.setSelected(true);
        } else if (connectionState == ConnectionState.NOT_CONNECTED) {
            // When pendingStart is set, this change skips the disconnected look, text, report and
            // limit handling. Instead it plays the animation, clears the flag so this path runs
            // once, and launches PendingStartBlock in the activity's lifecycle scope.
            if (activity.pendingStart) {
                LottieAnimationView mLottieAnim = (LottieAnimationView)activity.findCachedViewById(R.id.mLottieAnim);
                mLottieAnim.setVisibility(View.VISIBLE);
                ImageView mConnectBg = (ImageView)activity.findCachedViewById(R.id.mConnectBg);
                mConnectBg.setVisibility(View.GONE);
                mLottieAnim.setRepeatMode(LottieDrawable.RESTART);
                mLottieAnim.playAnimation();
                activity.pendingStart = false;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PendingStartBlock(this));
            } else {
                TextView mConnectTxt = (TextView)activity.findCachedViewById(R.id.mConnectTxt);
                mConnectTxt.setText(activity.getString(R.string.main_not_connect));
                activity.getViewModel().setConnected(false);
                // The report screen opens only if neither skipNextState nor suppressNotice is set;
                // a set skipNextState is cleared instead.
                if (!MainViewModel.skipNextState) {
                    if (!activity.getViewModel().suppressNotice) {
                        if(activity.deferReport){
                            MainActivity.openReportDeferred(activity);
                        }else{
                            activity.startActivity(new Intent(activity, ReportActivity.class));
                        }
                    }
                } else {
                    MainViewModel.skipNextState = false;
                }

                // suppressNotice lasts for one disconnect: it is cleared whether or not it blocked
                // the report.
                activity.getViewModel().suppressNotice = false;
                // Unlike CONNECTED, no new LimitTask is created here; the old one only goes to
                // ThreadUtils.cancel.
                MainViewModel.LimitTask limitTask = MainViewModel.limitTask;
                if (limitTask != null) {
                    ThreadUtils.cancel(limitTask);
                }

                LottieAnimationView mLottieAnim = (LottieAnimationView)activity.findCachedViewById(R.id.mLottieAnim);
                if (mLottieAnim.isAnimating()) {
                    mLottieAnim.cancelAnimation();
                }

                mLottieAnim.setVisibility(View.GONE);
                ImageView mConnectBg = (ImageView)activity.findCachedViewById(R.id.mConnectBg);
                mConnectBg.setVisibility(View.VISIBLE);
                mConnectBg.setSelected(false);
            }
        } else {
            ImageView mConnectBg;
            TextView mConnectTxt;
            // CONNECT_FAIL resets the view to not connected, then shows the failure dialog, unless
            // suppressNotice was set; in that case only the flag is cleared.
            if (connectionState == ConnectionState.CONNECT_FAIL) {
                mConnectTxt = (TextView)activity.findCachedViewById(R.id.mConnectTxt);
                mConnectTxt.setText(activity.getString(R.string.main_not_connect));
                activity.getViewModel().setConnected(false);
                LottieAnimationView mLottieAnim = (LottieAnimationView)activity.findCachedViewById(R.id.mLottieAnim);
                if (mLottieAnim.isAnimating()) {
                    mLottieAnim.cancelAnimation();
                }

                mLottieAnim.setVisibility(View.GONE);
                mConnectBg = (ImageView)activity.findCachedViewById(R.id.mConnectBg);
                mConnectBg.setVisibility(View.VISIBLE);
                mConnectBg.setSelected(false);
                if (activity.getViewModel().suppressNotice) {
                    activity.getViewModel().suppressNotice = false;
                } else {
                    // The dialog is created once and kept on the activity, and show is skipped
                    // while it is visible, so repeated failures reuse one dialog.
                    if (activity.connectFailDialog == null) {
                        activity.connectFailDialog = new ConnectFailDialog(activity);
                    }

                    ConnectFailDialog dialog = activity.connectFailDialog;
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }

                    // Each failure replaces the dialog's listener with a new
                    // ReconnectDialogCallback, after show has been called.
                    ReconnectDialogCallback callback = new ReconnectDialogCallback(this);
                    dialog.listener = callback;
                }
            } else if (connectionState == ConnectionState.CONNECTING) {
                mConnectTxt = (TextView)activity.findCachedViewById(R.id.mConnectTxt);
                mConnectTxt.setText(activity.getString(R.string.main_connecting));
                LottieAnimationView mLottieAnim = (LottieAnimationView)activity.findCachedViewById(R.id.mLottieAnim);
                if (mLottieAnim.isAnimating()) {
                    mLottieAnim.pauseAnimation();
                }

                mLottieAnim.setVisibility(View.VISIBLE);
                mLottieAnim.setRepeatMode(LottieDrawable.RESTART);
                mLottieAnim.playAnimation();
                mConnectBg = (ImageView)activity.findCachedViewById(R.id.mConnectBg);
                mConnectBg.setVisibility(View.GONE);
            } else if (connectionState == ConnectionState.DISCONNECTING) {
                String message = activity.tag + " ZFS disconnecting";
                if (AppContext.logEnabled) {
                    Logger.w(message);
                }
                mConnectTxt = (TextView)activity.findCachedViewById(R.id.mConnectTxt);
                mConnectTxt.setText(activity.getString(R.string.main_disconnecting));
                LottieAnimationView mLottieAnim = (LottieAnimationView)activity.findCachedViewById(R.id.mLottieAnim);
                if (mLottieAnim.isAnimating()) {
                    mLottieAnim.pauseAnimation();
                }

                mLottieAnim.setVisibility(View.VISIBLE);
                mLottieAnim.setRepeatMode(LottieDrawable.REVERSE);
                mLottieAnim.playAnimation();
                mConnectBg = (ImageView)activity.findCachedViewById(R.id.mConnectBg);
                mConnectBg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Activity whose views, view model and dialog fields every branch reads and writes.
     */
    public final MainActivity activity;

    public ConnectionStateObserver(MainActivity activity) {
        this.activity = activity;
    }
}
