package app.ui.listener;

import android.widget.TextView;

import com.free.fastvpn.R;
import com.free.fastvpn.ui.activity.MainActivity;

import k.t.b.g_2;

/**
 * One Boolean enables or disables mAuto, mIkev2, mOpenVpnWithUdp and mOpenVpnWithTcp together, so
 * the four choices never disagree.
 */
public final class ProtocolOptionsObserver<T> implements i.q.u {

    @Override
    public void a(Object o) {
        Boolean it = (Boolean) o;
        TextView mAuto = (TextView)activity.findCachedViewById(R.id.mAuto);
        k.t.b.g_2.d(mAuto, "mAuto");
        g_2.d(it, "it");
        mAuto.setEnabled(it);
        TextView mIkev2 = (TextView)activity.findCachedViewById(R.id.mIkev2);
        k.t.b.g_2.d(mIkev2, "mIkev2");
        mIkev2.setEnabled(it);
        TextView mOpenVpnWithUdp = (TextView)activity.findCachedViewById(R.id.mOpenVpnWithUdp);
        k.t.b.g_2.d(mOpenVpnWithUdp, "mOpenVpnWithUdp");
        mOpenVpnWithUdp.setEnabled(it);
        TextView mOpenVpnWithTcp = (TextView)activity.findCachedViewById(R.id.mOpenVpnWithTcp);
        k.t.b.g_2.d(mOpenVpnWithTcp, "mOpenVpnWithTcp");
        mOpenVpnWithTcp.setEnabled(it);
    }

    public final MainActivity activity;

    public ProtocolOptionsObserver(MainActivity activity) {
        this.activity = activity;
    }



}
