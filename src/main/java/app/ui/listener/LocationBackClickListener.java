/*
 * Back-button click handler for the location screen that ignores rapid repeats. It calls
 * onBackPressed only when the last-click time stored for the wrapped view is old enough, then
 * stores the new time.
 */
package app.ui.listener;

import android.view.View;
import android.widget.Checkable;

import com.free.fastvpn.ui.activity.LocationActivity;

import e.e.a.UiHelpers;

public final class LocationBackClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        // Runs only when now minus UiHelpers.lastClickTime(this.view) exceeds 1000 ms, so exactly 1000 is
        // rejected. Checkable views always pass.
        final long currentTimeMillis = System.currentTimeMillis();
        //判断是否重复点击
        if (currentTimeMillis - UiHelpers.lastClickTime(this.view) > 1000 || this.view instanceof Checkable) {
            //记录这次点击的时间
            UiHelpers.setLastClickTime(this.view, currentTimeMillis);
            activity.onBackPressed();
        }
    }

    /**
     * Click timing is keyed on this view, not on the onClick argument.
     */
    public final View view;
    public final LocationActivity activity;

    public LocationBackClickListener(View view, LocationActivity activity) {
        this.view = view;
        this.activity = activity;
    }



}
