/*
 * Gives every Robolectric test of the app the same ground to stand on. startBackend runs for each
 * class, but it starts the BackendServer only once per JVM. It publishes the server's base URL
 * through the ugamm.api.baseUrl system property and installs NoAppExit. startProcess and
 * endProcess bracket each test so that it sees a fresh process. idleUntil and termDialog are the
 * helpers tests use to wait on asynchronous app work and to find the terms dialog.
 */
package mo.org.ugamm.app;

import java.lang.reflect.Field;
import java.security.Permission;

import android.app.Dialog;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import mo.org.ugamm.app.application.CustomApplication;
import mo.org.ugamm.app.data.db.AppDataBase;
import stubs.server.BackendServer;

/**
 * Base of the Robolectric tests. Robolectric creates CustomApplication from the manifest for each
 * test; the app talks to one backend stand-in on loopback. Before each test the manifest's providers
 * are created and the file system gets free space, as on a device at process start. What a real
 * process loses when it ends (the application instance, the open database, the process lifecycle)
 * is reset after each test, and the app's own System.exit (BaseApplication.exitApp) is turned into
 * an exception that exitApp swallows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // server is static, so later test classes in the same JVM reuse the running server and the
        // property already set.
        if (server == null) {
            server = new BackendServer();
            System.setProperty("ugamm.api.baseUrl", server.start());
        }
        // The check keeps a single NoAppExit in place instead of stacking a new one for every
        // class.
        if (!(System.getSecurityManager() instanceof NoAppExit)) {
            System.setSecurityManager(new NoAppExit());
        }
    }

    @Before
    public void startProcess() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // Registers stats for the root path with 1 << 20 = 1048576 blocks in all and 1 << 19 =
        // 524288 of them free and available, so free-space checks see half the volume free.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
    }

    @After
    public void endProcess() throws Exception {
        // instanceDelegate is a static field whose holder keeps the instance in its value field;
        // clearing it lets the next test's CustomApplication take its place.
        Field delegate = CustomApplication.class.getDeclaredField("instanceDelegate");
        delegate.setAccessible(true);
        Object holder = delegate.get(null);
        Field value = holder.getClass().getDeclaredField("value");
        value.setAccessible(true);
        value.set(holder, null);
        Field database = AppDataBase.class.getDeclaredField("instance");
        database.setAccessible(true);
        AppDataBase open = (AppDataBase) database.get(null);
        // The database is closed before the static reference is dropped, so the next test opens a
        // new one instead of finding one that is already closed.
        if (open != null) {
            open.close();
            database.set(null, null);
        }
        // ProcessLifecycleOwner.get() returns one object for the whole JVM; zero counters, both
        // sent flags set and a new registry put it back in its starting state.
        LifecycleOwner process = ProcessLifecycleOwner.get();
        set(process, "mStartedCounter", 0);
        set(process, "mResumedCounter", 0);
        set(process, "mPauseSent", true);
        set(process, "mStopSent", true);
        set(process, "mRegistry", new LifecycleRegistry(process));
    }

    /**
     * Looks only at fields declared on the target's own class; a field inherited from a superclass
     * is not found and throws NoSuchFieldException.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Runs the main looper until the condition holds, letting the app's background threads work. */
    protected static void idleUntil(java.util.function.BooleanSupplier condition, long timeoutMillis) {
        // The condition is checked after every idle, with a 20 ms sleep between rounds so
        // background threads can post work; the body always runs at least once, even with a
        // timeout of 0.
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt restores the thread's flag and returns without failing, so the
                // caller goes on as if the condition held.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        // For example, a 5000 ms wait that never succeeds fails after at most about 250 rounds of
        // idling plus a 20 ms sleep.
        throw new AssertionError("condition not reached in " + timeoutMillis + " ms");
    }

    /** The terms dialog while it shows (its Agree button tells it apart), or null. */
    protected static Dialog termDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing and contains btn_agree counts; any other latest dialog
        // yields null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_agree) != null ? dialog : null;
    }

    private static final class NoAppExit extends SecurityManager {
        /**
         * The body is empty, so every other permission check passes and only exits are inspected.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            // The exit is refused when any frame on the calling thread belongs to a class under
            // mo.org.ugamm.app.application; exits from other code, such as AppStart.main, proceed.
            for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                if (frame.getClassName().startsWith("mo.org.ugamm.app.application")) {
                    throw new SecurityException("the app ended its process");
                }
            }
        }
    }
}
