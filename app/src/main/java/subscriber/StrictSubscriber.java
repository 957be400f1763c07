/*
 * Wraps a downstream Subscriber and enforces two Reactive Streams rules: a request must be
 * positive, and onSubscribe may arrive only once. Requests made before the upstream subscription
 * arrives are added up in requested and passed on once it is set. Signals reach actual through
 * HalfSerializer, which uses this object's own integer value and errors so that onNext never
 * overlaps a terminal event. done stops cancel from reaching upstream once a terminal signal has
 * started.
 */
package subscriber;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.FlowableSubscriber;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.internal.util.HalfSerializer;

public class StrictSubscriber<T> extends AtomicInteger implements FlowableSubscriber<T>, Subscription  {

    private static final long serialVersionUID = -4945028590049415624L;

    public final AtomicReference<Subscription> subscription;

    public final AtomicLong requested;

    public final AtomicBoolean once;

    public final AtomicThrowable errors;

    public final Subscriber<? super T> actual;

    public volatile boolean done;

    public StrictSubscriber(Subscriber<? super T> actual) {
        this.actual = actual;
        this.errors = new AtomicThrowable();
        this.requested = new AtomicLong();
        this.subscription = new AtomicReference<Subscription>();
        this.once = new AtomicBoolean();
    }

    @Override
    public void request(long n) {
        if (n <= 0) {
            // A non-positive amount cancels upstream and ends the stream with an error instead of
            // being forwarded.
            cancel();
            onError(new IllegalArgumentException(
                    "\u00a73.9 violated: positive request amount required but it was " + n
            ));
        } else {
            SubscriptionHelper.deferredRequest(subscription, requested, n);
        }
    }

    @Override
    public void cancel() {
        if (!done) {
            SubscriptionHelper.cancel(subscription);
        }
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (once.compareAndSet(false, true)) {
            // actual gets this wrapper first, so any request it makes during onSubscribe is held
            // in requested until s is stored.
            actual.onSubscribe(this);
            SubscriptionHelper.deferredSetOnce(subscription, requested, s);
        } else {
            // A second subscription is cancelled together with the first, and the stream fails.
            s.cancel();
            cancel();
            onError(new IllegalStateException(
                    "\u00a72.12 violated: onSubscribe must be called at most once"));
        }
    }

    @Override
    public void onNext(T t) {
        HalfSerializer.onNext(actual, t, this, errors);
    }

    @Override
    public void onError(Throwable t) {
        done = true;
        HalfSerializer.onError(actual, t, this, errors);
    }

    @Override
    public void onComplete() {
        done = true;
        HalfSerializer.onComplete(actual, this, errors);
    }
}
