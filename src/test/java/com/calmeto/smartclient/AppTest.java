package com.calmeto.smartclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.CloudServer;

/**
 * What the tests share: the server stand-in, fresh for each test, and a bounded wait on the main looper
 * for answers that arrive from the app's network threads.
 */
public abstract class AppTest {

    @Before
    public void startServer() {
        CloudServer.start();
        CloudServer.reset();
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until a toast shows the text of {@code resId}. */
    public static void waitForToast(int resId) {
        String text = RuntimeEnvironment.getApplication().getString(resId);
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
