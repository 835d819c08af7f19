/*
 * Child-click listener for the first-level VPS adapter. It passes the activity, the second-level
 * adapter, the parent position and the child's sub-position to VpsListActivity.onSecondLevelClick.
 */
package app.ui.listener;

import com.free.fastvpn.ui.activity.VpsListActivity;

import app.vps.adapter.VpsLevelOneAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

public final class VpsSecondLevelChangeListener implements VpsLevelOneAdapter.OnChildClickListener {

    @Override
    public void onChildClick(BaseQuickAdapter<?, ?> secondLevelAdapter, int position, int subPosition) {
        VpsListActivity.onSecondLevelClick(activity, secondLevelAdapter, position, subPosition);
    }

    public final VpsListActivity activity;

    public VpsSecondLevelChangeListener(VpsListActivity activity) {
        this.activity = activity;
    }



}
