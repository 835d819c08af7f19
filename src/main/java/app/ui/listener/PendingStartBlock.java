package app.ui.listener;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Starts the connection that waited for the previous one to close (another server was chosen while
 * connected).
 */
public final class PendingStartBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    private final ConnectionStateObserver owner;

    public PendingStartBlock(ConnectionStateObserver owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        owner.activity.getViewModel().connect();
        return Unit.INSTANCE;
    }
}
