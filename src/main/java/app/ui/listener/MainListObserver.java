package app.ui.listener;

import com.free.fastvpn.ui.activity.MainActivity;

import g.a.m0;

import java.util.List;

/**
 * Hands each emitted list to a VpsListUpdateBlock for the main activity.
 */
public final class MainListObserver<T> implements i.q.u {


    @Override
    public void a(Object o) {
        // A value that is not a List throws ClassCastException.
        final List list = (List) o;
        e.f.b.a.j.a.q(i.q.n_2.a(activity), m0.b_3, null, new VpsListUpdateBlock(this, list, null), 2, null);
    }

    public final MainActivity activity;

    public MainListObserver(MainActivity activity) {
        this.activity = activity;
    }


}
