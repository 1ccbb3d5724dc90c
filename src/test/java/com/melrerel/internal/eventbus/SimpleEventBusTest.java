/*
 * Tests SimpleEventBus on a single key. A listener receives the events posted to that key in order
 * on the bus thread, and exceptions on the posting thread. After unsubscribing it receives nothing
 * more, and posts to other keys never reach it. A second subscription under the same key with
 * another event type must throw ClassCastException.
 */
package com.melrerel.internal.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SimpleEventBusTest {

    /**
     * Written from the bus thread and read from the test thread, hence a copy-on-write list.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * Counts the three events only; onException never counts down, so the latch opens once events
     * 1 to 3 arrive.
     */
    private final CountDownLatch done = new CountDownLatch(3);

    private final EventListener<Integer> listener = new EventListener<Integer>() {
        @Override
        public void onEvent(String source, Integer event) {
            seen.add(source + "=" + event + " on " + Thread.currentThread().getName());
            done.countDown();
        }

        @Override
        public void onException(String source, Exception exception) {
            seen.add(source + " failed: " + exception.getMessage() + " on " + Thread.currentThread().getName());
        }
    };

    @Test
    public void deliversInOrderOnItsThreadAndNothingAfterUnsubscribe() throws Exception {
        SimpleEventBus bus = new SimpleEventBus();
        bus.subscribe(listener, "count", Integer.class);
        try {
            bus.subscribe(new EventListener<String>() {
                public void onEvent(String source, String event) {
                }

                public void onException(String source, Exception exception) {
                }
            }, "count", String.class);
            fail("a key keeps its event type");
        } catch (ClassCastException expected) {
        }

        bus.postException("count", new IllegalStateException("down"));
        for (int i = 1; i <= 3; i++) bus.postEvent("count", i);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        bus.unsubscribe(listener, "count");
        bus.postEvent("count", 4);
        bus.postEvent("other", 5);
        // A fixed 100 ms pause gives events 4 and 5 time to show up, if they were delivered,
        // before the list is compared.
        Thread.sleep(100);

        String thread = Thread.currentThread().getName();
        // The exception comes first and on the test thread; the three events follow on the thread
        // named EventBus-1.
        assertEquals("[count failed: down on " + thread + ", count=1 on EventBus-1, count=2 on EventBus-1, count=3 on EventBus-1]",
                seen.toString());
    }
}
