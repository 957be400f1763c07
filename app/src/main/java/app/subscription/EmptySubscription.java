/*
 * Singleton subscription for a source with no items, used by error and complete to give a
 * subscriber a valid subscription before the terminal signal.
 */
package app.subscription;

import io.reactivex.internal.fuseable.QueueSubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Subscriber;

public enum EmptySubscription implements QueueSubscription<Object> {
    INSTANCE;

    @Override
    public void request(long n) {
        // Only checks that n is positive, since there is nothing to deliver.
        SubscriptionHelper.validate(n);
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public boolean offer(Object v1, Object v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public Object poll() {
        return null;
    }

    @Override
    public int requestFusion(int mode) {
        // Grants ASYNC fusion when it is requested and otherwise returns 0, meaning no fusion;
        // because poll always returns null and isEmpty is always true, a fused consumer sees an
        // empty stream.
        return mode & ASYNC;
    }

    public static void error(Throwable e, Subscriber<?> s) {
        s.onSubscribe(INSTANCE);
        s.onError(e);
    }

    public static void complete(Subscriber<?> s) {
        s.onSubscribe(INSTANCE);
        s.onComplete();
    }

    @Override
    public String toString() {
        return "EmptySubscription";
    }
}
