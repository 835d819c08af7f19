/*
 * Hands each new list from the observed LiveData to VpsListUpdateBlock, launched on the main
 * dispatcher in the main activity's lifecycle scope. The list is applied on the UI thread, and the
 * work stops with that lifecycle.
 */
package app.ui.listener;

import com.free.fastvpn.ui.activity.MainActivity;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.util.List;

public final class MainListObserver<T> implements Observer<T> {


    @Override
    public void onChanged(Object o) {
        final List list = (List) o;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getMain(), CoroutineStart.DEFAULT, new VpsListUpdateBlock(this, list));
    }

    public final MainActivity activity;

    public MainListObserver(MainActivity activity) {
        this.activity = activity;
    }


}
