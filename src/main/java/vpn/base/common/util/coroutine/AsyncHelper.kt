package vpn.base.common.util.coroutine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import lib.log.util.android.Logger

/** Runs a step of a task on a given dispatcher, and logs a task's errors. */
object AsyncHelper {

    suspend fun <T> runWith(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        withContext(context, block)

    fun logError(msg: String) {
        Logger.e(msg)
    }
}
