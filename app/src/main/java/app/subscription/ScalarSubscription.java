/*
 * Delivers one fixed value to a subscriber and then completes, either on request or through sync
 * fusion via poll. The state kept in the AtomicInteger is 0 when nothing has been emitted, 1 once
 * the value is taken, and 2 when cancelled.
 */
package app.subscription;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.fuseable.QueueSubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Subscriber;

public final class ScalarSubscription<T> extends AtomicInteger implements QueueSubscription<T> {

    private static final long serialVersionUID = -3830916580126663321L;

    public final Subscriber<? super T> subscriber;
    public final T value;

    public ScalarSubscription(Subscriber<? super T> subscriber, T value) {
        this.subscriber = subscriber;
        this.value = value;
    }

    @Override
    public void request(long n) {
        if (!SubscriptionHelper.validate(n)) return;
        // The swap from 0 to 1 lets only the first valid request emit; a cancel before any request
        // leaves the state at 2, so nothing is sent.
        if (compareAndSet(0, 1)) {
            Subscriber<? super T> subscriber = this.subscriber;
            subscriber.onNext(value);
            // state 2 means cancelled while emitting
            if (get() != 2) subscriber.onComplete();
        }
    }

    @Override
    public void cancel() {
        lazySet(2);
    }

    @Override
    public boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public boolean offer(T v1, T v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public T poll() {
        // In sync fusion the consumer pulls the value once; every later poll returns null and
        // isEmpty reports true.
        if (get() == 0) {
            lazySet(1);
            return value;
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        return get() != 0;
    }

    @Override
    public void clear() {
        lazySet(1);
    }

    @Override
    public int requestFusion(int requestedMode) {
        // Only SYNC is granted: for example, a request for ANY returns SYNC, and a request for
        // ASYNC alone returns 0.
        return requestedMode & SYNC;
    }
}
