package app.ui.listener;

import com.free.fastvpn.ui.activity.VpsListActivity;

import app.ui.adapter.VpsGroupAdapter;
import k.t.b.g_2;

/**
 * Change events reuse onSecondLevelClick, the handler VpsSecondLevelSelectListener uses, and pass
 * both indices on unchanged.
 */
public final class VpsSecondLevelChangeListener implements VpsGroupAdapter.OnSecondLevelChangeListener {

    @Override
    public void onSecondLevelClick(e.e.a.b.a.a<?, ?> secondLevelAdapter, int position, int subPosition) {
        g_2.e(secondLevelAdapter, "secondLevelAdapter");
        VpsListActivity.onSecondLevelClick(activity, secondLevelAdapter, position, subPosition);
    }

    public final VpsListActivity activity;

    public VpsSecondLevelChangeListener(VpsListActivity activity) {
        this.activity = activity;
    }



}
