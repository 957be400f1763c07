/*
 * Tests StrictSubscriber as a wrapper around a plain Subscriber. Values pass through only as far
 * as the wrapped subscriber requests them. A request of zero cancels upstream and reports
 * IllegalArgumentException. A second onSubscribe cancels both subscriptions and reports
 * IllegalStateException.
 */
package subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.Flowable;
import io.reactivex.internal.subscriptions.BooleanSubscription;

public class StrictSubscriberTest {

    /**
     * Records every signal so each test can check what reached the wrapped subscriber. upstream is
     * the Subscription handed down through the wrapper, and the tests request through it.
     */
    static class Recorder implements Subscriber<Integer> {
        final List<Integer> values = new ArrayList<>();
        Subscription upstream;
        Throwable error;
        boolean completed;

        public void onSubscribe(Subscription s) { upstream = s; }
        public void onNext(Integer v) { values.add(v); }
        public void onError(Throwable t) { error = t; }
        public void onComplete() { completed = true; }
    }

    @Test
    public void deliversFlowableValuesAsRequested() {
        Recorder r = new Recorder();
        Flowable.range(1, 4).subscribe(new StrictSubscriber<>(r));
        // A request for 2 of the 4 range values must deliver exactly 1 and 2.
        r.upstream.request(2);
        assertEquals(Arrays.asList(1, 2), r.values);
        // Asking for 5 when only 2 values remain delivers 3 and 4 and then completion.
        r.upstream.request(5);
        assertEquals(Arrays.asList(1, 2, 3, 4), r.values);
        assertTrue(r.completed);
    }

    @Test
    public void nonPositiveRequestCancelsAndSignalsError() {
        Recorder r = new Recorder();
        boolean[] cancelled = {false};
        // never() emits nothing, so the only effects left to observe after request(0) are the
        // cancel flag and the error.
        Flowable.<Integer>never().doOnCancel(() -> cancelled[0] = true).subscribe(new StrictSubscriber<>(r));
        r.upstream.request(0);
        assertTrue(cancelled[0]);
        // The error must be an IllegalArgumentException whose message contains the text "3.9".
        assertTrue(r.error instanceof IllegalArgumentException && r.error.getMessage().contains("3.9"));
    }

    @Test
    public void secondSubscriptionIsRejected() {
        Recorder r = new Recorder();
        StrictSubscriber<Integer> s = new StrictSubscriber<>(r);
        BooleanSubscription first = new BooleanSubscription();
        BooleanSubscription second = new BooleanSubscription();
        s.onSubscribe(first);
        // Both the already held subscription and the new one must end up cancelled, and the
        // error's message must contain the text "2.12".
        s.onSubscribe(second);
        assertTrue(first.isCancelled() && second.isCancelled());
        assertTrue(r.error instanceof IllegalStateException && r.error.getMessage().contains("2.12"));
    }
}
