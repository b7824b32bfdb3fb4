package com.ixrorix.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ixrorix.core.PluginManager;
import com.ixrorix.sdk.api.ZYCallback;
import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.libx.Reflect;
import com.ixrorix.server.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The SDK's singletons outlive a test within one class: each test starts logged out, not
 * initialized, with no plugin loaded. Results reach {@link #callback} as they reach a game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected final Recorder callback = new Recorder();
    protected Application app;

    @Before
    public void resetSdk() {
        app = RuntimeEnvironment.getApplication();
        SDKCore.get().setInitialized(false);
        SDKCore.get().setUserInfo(null);
        Reflect.setStaticFieldValue(PluginManager.class, "instance", null);
        PluginManager.getInstance(app);
    }

    protected static void startServer() throws Exception {
        StubServer.start(new File("stubs/server.properties"), new File("target/stub.jks"), "changeit");
    }

    protected Activity initSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKCore.get().init(activity, callback);
        waitFor(() -> callback.last(273) != null);
        return activity;
    }

    /** Runs the main looper, its clock in step, until the condition holds; 15 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static class Recorder implements ZYCallback {
        public final List<Object[]> results = new CopyOnWriteArrayList<>();

        @Override
        public <T> void onResult(int code, boolean success, T result) {
            results.add(new Object[]{code, success, result});
        }

        /** The last result of this code as {code, success, result}, or null. */
        public Object[] last(int code) {
            Object[] found = null;
            for (Object[] result : results) {
                if ((int) result[0] == code) {
                    found = result;
                }
            }
            return found;
        }
    }
}
