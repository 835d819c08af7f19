/*
 * Enables or disables four protocol choices together: the mAuto, mIkev2, mOpenVpnWithUdp and
 * mOpenVpnWithTcp text views all take the observed Boolean as their enabled state.
 */
package app.ui.listener;

import android.widget.TextView;

import com.free.fastvpn.R;
import com.free.fastvpn.ui.activity.MainActivity;

import androidx.lifecycle.Observer;

public final class ProtocolOptionsObserver<T> implements Observer<T> {

    @Override
    public void onChanged(Object o) {
        Boolean it = (Boolean) o;
        TextView mAuto = (TextView)activity.findCachedViewById(R.id.mAuto);
        // A null value fails when unboxed here, before any view changes.
        mAuto.setEnabled(it);
        TextView mIkev2 = (TextView)activity.findCachedViewById(R.id.mIkev2);
        mIkev2.setEnabled(it);
        TextView mOpenVpnWithUdp = (TextView)activity.findCachedViewById(R.id.mOpenVpnWithUdp);
        mOpenVpnWithUdp.setEnabled(it);
        TextView mOpenVpnWithTcp = (TextView)activity.findCachedViewById(R.id.mOpenVpnWithTcp);
        mOpenVpnWithTcp.setEnabled(it);
    }

    public final MainActivity activity;

    public ProtocolOptionsObserver(MainActivity activity) {
        this.activity = activity;
    }



}
