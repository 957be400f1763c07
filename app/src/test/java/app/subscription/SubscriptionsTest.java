/*
 * Checks ScalarSubscription and EmptySubscription under RxJava's Flowable.fromPublisher, both by
 * plain requests and through observeOn, which pulls values by poll(). A scalar subscription emits
 * its one value on the first request and then completes, and emits nothing once cancelled. An
 * empty subscription completes or fails as soon as it is subscribed.
 */
package app.subscription;

import java.io.IOException;

import org.junit.Test;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.TestSubscriber;

public class SubscriptionsTest {

    @Test
    public void scalarEmitsItsValueOnceThenCompletes() {
        Flowable<Integer> one = Flowable.fromPublisher(s -> s.onSubscribe(new ScalarSubscription<>(s, 7)));
        // test(0) requests nothing, so no value may arrive before request is called.
        TestSubscriber<Integer> ts = one.test(0);
        ts.assertEmpty();
        ts.request(1);
        // A second request must not emit the value again; the result is still just 7 followed by
        // completion.
        ts.request(1);
        ts.assertResult(7);
        // fused: observeOn pulls the value by poll()
        one.observeOn(Schedulers.trampoline()).test().assertResult(7);
    }

    @Test
    public void cancelledScalarEmitsNothing() {
        // A one-element array lets the lambda hand the subscription out so the test can request
        // after cancelling.
        ScalarSubscription<?>[] sub = {null};
        TestSubscriber<Integer> ts = Flowable.<Integer>fromPublisher(s -> {
            sub[0] = new ScalarSubscription<>(s, 7);
            s.onSubscribe(sub[0]);
        }).test(0);
        ts.cancel();
        // A request after cancel must emit neither the value nor completion.
        sub[0].request(1);
        ts.assertEmpty();
    }

    @Test
    public void emptyCompletesOrFailsAtOnce() {
        Flowable.fromPublisher(EmptySubscription::complete).test().assertResult();
        Flowable.fromPublisher(EmptySubscription::complete).observeOn(Schedulers.trampoline()).test().assertResult();
        // The error is delivered immediately, with no request needed.
        Flowable.fromPublisher(s -> EmptySubscription.error(new IOException(), s)).test().assertFailure(IOException.class);
    }
}
