/*
 * Checks that SerialExecutor.getInstance() runs queued tasks one at a time, in the order they were
 * submitted, on a single worker thread other than the caller's.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SerialExecutorTest {

    @Test
    public void runsTasksInOrderOnOneWorker() throws Exception {
        // These are synchronized collections because the worker thread adds to them while the test
        // thread reads them after the done latch.
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final Set<Thread> threads = Collections.synchronizedSet(new HashSet<Thread>());
        final CountDownLatch gate = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        SerialExecutor executor = SerialExecutor.getInstance();
        for (int i = 1; i <= 4; i++) {
            final int n = i;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Task 1 blocks on gate until all four tasks are queued. A pool that ran
                        // tasks in parallel would then let tasks 2 to 4 finish first and break the
                        // order check.
                        if (n == 1) gate.await();
                    } catch (InterruptedException ignored) {
                    }
                    order.add(n);
                    threads.add(Thread.currentThread());
                    // Only the last task releases done, so the wait below covers all four tasks.
                    if (n == 4) done.countDown();
                }
            });
        }
        gate.countDown();
        // The test fails rather than hangs if the worker never reaches task 4 within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(1, 2, 3, 4), order);
        // A single distinct Thread across all four tasks shows that one worker ran them all.
        assertEquals(1, threads.size());
        // Tasks must not run inline on the caller. If they did, task 1 would block on gate before
        // the loop could reach gate.countDown.
        assertNotSame(Thread.currentThread(), threads.iterator().next());
    }
}
