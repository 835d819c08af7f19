/*
 * Child-click listener for the first-level VPS adapter. It hands the second-level adapter with its
 * parent position and sub-position, plus the activity, to VpsListActivity.onSecondLevelClick.
 */
package app.ui.listener;

import com.free.fastvpn.ui.activity.VpsListActivity;

import app.vps.adapter.VpsLevelOneAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

public final class VpsSecondLevelSelectListener implements VpsLevelOneAdapter.OnChildClickListener {

    @Override
    public void onChildClick(BaseQuickAdapter<?, ?> secondLevelAdapter, int position, int subPosition) {
        VpsListActivity.onSecondLevelClick(activity, secondLevelAdapter, position, subPosition);
    }

    public final VpsListActivity activity;

    public VpsSecondLevelSelectListener(VpsListActivity activity) {
        this.activity = activity;
    }



}
