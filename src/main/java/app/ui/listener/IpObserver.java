package app.ui.listener;

import com.common.library_base.bean.IpBean;
import com.free.fastvpn.ui.activity.LocationActivity;

import g.a.m0;

/**
 * Hands each emitted IpBean to an IpUpdateBlock for the location activity.
 */
public final class IpObserver<T> implements i.q.u {


    @Override
    public void a(Object o) {
        // A value that is not an IpBean throws ClassCastException.
        final IpBean bean = (IpBean) o;
        e.f.b.a.j.a.q(i.q.n_2.a(activity), m0.b_3, null, new IpUpdateBlock(this, bean, null), 2, null);
    }

    public final LocationActivity activity;

    public IpObserver(LocationActivity activity) {
        this.activity = activity;
    }


}
