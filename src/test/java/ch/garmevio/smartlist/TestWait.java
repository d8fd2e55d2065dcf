package ch.garmevio.smartlist;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Waits for work on real background threads (AsyncTasks), running the main looper meanwhile. */
public final class TestWait {

    private TestWait() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        // Waits at most 20 seconds before the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Frees the bus on every round, because an event left from an earlier test can block
            // delivery of new ones.
            freeEventBus();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The pause gives the background threads time to work between checks.
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /**
     * An event still queued for the main thread when a test ended was dropped with the main
     * looper's queue, and EventBus's main-thread poster would then wait for it for ever. One more
     * message to the poster delivers what is queued and frees it.
     */
    public static void freeEventBus() throws Exception {
        // Reads a private EventBus field by name; if the library renames it, this fails when it
        // runs.
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        ((Handler) poster.get(EventBus.getDefault())).sendEmptyMessage(0);
    }

    /** Holds back the AsyncTasks queued from now on, until the returned latch is counted down. */
    public static CountDownLatch holdBackgroundTasks() {
        CountDownLatch gate = new CountDownLatch(1);
        // The serial executor runs one task at a time, so this waiting task holds back every task
        // queued after it; an interrupt just ends the wait.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { gate.await(); } catch (InterruptedException e) { } });
        return gate;
    }

    /** Waits for the AsyncTasks queued so far, then runs what they handed to the main thread. */
    public static void drainBackgroundTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // On the serial executor this runs only after every task queued before it. If a held gate
        // is still closed, the await below never returns.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
