package vpn.viewmodel.tasks

import app.vps.VpsManager
import e.j.a.errors.ExceptionUtils

/** Takes the result of a server list request: with no list, the retry dialog shows. */
class VpsListsResultHandler(private val viewModel: MainViewModel) {

    fun onSuccess() {
        viewModel.showRetryDialog.value = VpsManager.getInstance().getProxyList().value.isNullOrEmpty()
    }

    fun onFailure(throwable: Throwable) {
        ExceptionUtils.handleThrowable(throwable)
        viewModel.showRetryDialog.value = true
    }
}
