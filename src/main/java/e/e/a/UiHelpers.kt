@file:JvmName("UiHelpers")

package e.e.a

import android.view.View
import androidx.lifecycle.viewModelScope
import java.util.WeakHashMap
import kotlinx.coroutines.launch
import vpn.viewmodel.tasks.MainViewModel
import vpn.viewmodel.tasks.RequestVpsListsTask
import vpn.viewmodel.tasks.VpsListsResultHandler

// Click helpers of the screens and the view model's task runner.

private val lastClickTimes = WeakHashMap<View, Long>()

/** The time of the last accepted click on [view], 0 when there was none. */
fun lastClickTime(view: View): Long = lastClickTimes[view] ?: 0L

/** Stores the time of an accepted click on [view]. */
fun setLastClickTime(view: View, time: Long) {
    lastClickTimes[view] = time
}

/** Runs [task] in the view model's scope and hands its success or failure to [handler]. */
fun launchVpsListsTask(viewModel: MainViewModel, task: RequestVpsListsTask, handler: VpsListsResultHandler) {
    viewModel.viewModelScope.launch {
        try {
            task.run()
            handler.onSuccess()
        } catch (e: Exception) {
            handler.onFailure(e)
        }
    }
}
