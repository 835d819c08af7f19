package app.ui.listener;

import android.view.View;

import com.free.fastvpn.ui.activity.VpsListActivity;

import k.t.b.g_2;

/**
 * Forwards item clicks to the VPS list activity. Only the adapter and position are passed on; the
 * clicked view is ignored.
 */
public final class VpsItemClickListener implements e.e.a.b.a.c.b {

    @Override
    public final void f(e.e.a.b.a.a<?, ?> adapter, View view, int position) {
        g_2.e(adapter, "adapter");
        g_2.e(view, "<anonymous parameter 1>");
        VpsListActivity.onVpsItemClick(activity, adapter, position);
    }

    public final VpsListActivity activity;

    public VpsItemClickListener(VpsListActivity activity) {
        this.activity = activity;
    }



}
