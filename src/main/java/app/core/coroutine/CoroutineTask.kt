package app.core.coroutine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

/** Runs [block] on [dispatcher], then [onDone] in the caller's context. */
suspend fun launchTask(dispatcher: CoroutineContext, block: suspend () -> Unit, onDone: suspend () -> Unit) {
    withContext(dispatcher) { block() }
    onDone()
}
