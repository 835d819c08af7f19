/*
 * Hands each IpBean it receives to IpUpdateBlock, launched on the main dispatcher in the location
 * activity's lifecycle scope. The update runs on the UI thread and is cancelled with that
 * lifecycle.
 */
package app.ui.listener;

import com.common.library_base.bean.IpBean;
import com.free.fastvpn.ui.activity.LocationActivity;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class IpObserver<T> implements Observer<T> {


    @Override
    public void onChanged(Object o) {
        final IpBean bean = (IpBean) o;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getMain(), CoroutineStart.DEFAULT, new IpUpdateBlock(this, bean));
    }

    public final LocationActivity activity;

    public IpObserver(LocationActivity activity) {
        this.activity = activity;
    }


}
