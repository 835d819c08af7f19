/*
 * Item-click listener for the VPS list screen. It forwards the activity, adapter and clicked
 * position to VpsListActivity.onVpsItemClick; the clicked view is not passed on.
 */
package app.ui.listener;

import android.view.View;

import com.free.fastvpn.ui.activity.VpsListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public final class VpsItemClickListener implements OnItemClickListener {

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        VpsListActivity.onVpsItemClick(activity, adapter, position);
    }

    public final VpsListActivity activity;

    public VpsItemClickListener(VpsListActivity activity) {
        this.activity = activity;
    }



}
