/*
 * Base for queue-fused subscriptions that keep their state in the inherited AtomicInteger. Both
 * offer methods are final and throw, because consumers only drain such a queue through poll.
 */
package app.subscription;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.fuseable.QueueSubscription;

public abstract class AbstractFusedSubscription<T> extends AtomicInteger implements QueueSubscription<T> {

    private static final long serialVersionUID = -6671519529404341862L;

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final boolean offer(T v1, T v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
