package app.ui.listener;

import com.free.fastvpn.ui.activity.VpsListActivity;

import app.ui.adapter.VpsGroupAdapter;
import k.t.b.g_2;

/**
 * Select events go to the same onSecondLevelClick handler as VpsSecondLevelChangeListener, so both
 * paths behave alike.
 */
public final class VpsSecondLevelSelectListener implements VpsGroupAdapter.OnSecondLevelSelectListener {

    @Override
    public void onSecondLevelClick(e.e.a.b.a.a<?, ?> secondLevelAdapter, int position, int subPosition) {
        g_2.e(secondLevelAdapter, "secondLevelAdapter");
        VpsListActivity.onSecondLevelClick(activity, secondLevelAdapter, position, subPosition);
    }

    public final VpsListActivity activity;

    public VpsSecondLevelSelectListener(VpsListActivity activity) {
        this.activity = activity;
    }



}
