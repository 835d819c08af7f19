/*
 * Runs on the main screen each time the server list changes, and treats every element of the list
 * as a VpsProxyFirstBean. It finds the first selected group, then that group's first selected
 * server. It stores that server in the view model's selectedBean and writes its name into the
 * server name view.
 */
package app.ui.listener;

import android.widget.TextView;

import com.common.library_base.bean.VpsProxyFirstBean;
import com.common.library_base.bean.VpsProxySecondBean;
import com.free.fastvpn.R;
import com.free.fastvpn.ui.activity.MainActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import vpn.viewmodel.tasks.MainViewModel;

/**
 * Makes the server selected in the list the main screen's server. A new server chosen while
 * connected is connected to once the current connection has closed (pendingStart).
 */
public final class VpsListUpdateBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    private final MainListObserver owner;
    private final List<?> list;

    public VpsListUpdateBlock(MainListObserver owner, List<?> list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        MainActivity activity = owner.activity;
        MainViewModel viewModel = activity.getViewModel();
        for (Object item : list) {
            // The cast throws ClassCastException if the list holds any other type.
            VpsProxyFirstBean group = (VpsProxyFirstBean) item;
            if (!group.isSelect()) {
                continue;
            }
            for (VpsProxySecondBean server : group.serverList) {
                if (server.isSelect()) {
                    // Read before setValue so the old and new servers can be compared.
                    VpsProxySecondBean previous = viewModel.getSelectedBean().getValue();
                    viewModel.getSelectedBean().setValue(server);
                    ((TextView) activity.findCachedViewById(R.id.mServerName)).setText(group.groupName + " · " + server.getAlias());
                    // Servers are told apart by alias alone. For example, previous "A1" and new
                    // "B2" while connected sets pendingStart and disconnects. The same alias, or
                    // no connection, changes only the selection and the label.
                    if (previous != null && !previous.getAlias().equals(server.getAlias()) && viewModel.getConnected()) {
                        activity.pendingStart = true;
                        viewModel.disconnect();
                    }
                    // Stops at the first selected server, so later servers and groups are not
                    // looked at.
                    return Unit.INSTANCE;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
