/*
 * Runs one app launch as a plain Java program. main drives the Launch test through JUnit, so
 * AppTestBase's backend, security manager and per-test reset all apply. start follows the launch
 * intent and waits until the splash either starts the next screen or shows the terms dialog,
 * agreeing when needed. It then launches whatever activity was started and dumps its visible
 * texts, and any dialog still showing, through print.
 */
package mo.org.ugamm.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: Robolectric is its host. Runs the backend stand-in on loopback, lets
 * Robolectric create CustomApplication from the manifest and launch the launcher activity, runs the
 * main looper through the splash (a new user agrees to the terms there), and prints the screen that
 * shows and its visible texts.
 */
public final class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Status 0 means the launch test passed and 1 that it failed; this exit comes from a class
        // outside mo.org.ugamm.app.application, so NoAppExit lets it through.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static class Launch extends AppTestBase {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = launch(launch);
            System.out.println("started " + screen.getClass().getSimpleName());
            // A one-element array lets the lambda below keep the intent it found;
            // getNextStartedActivity removes the intent it returns, so it cannot be asked for a
            // second time.
            Intent[] next = new Intent[1];
            // Waits up to 15000 ms, and whichever of the two appears first decides the branch
            // below.
            idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null || termDialog() != null, 15000);
            if (next[0] == null) {
                System.out.println("terms dialog (agreed):");
                print(termDialog().getWindow().getDecorView());
                termDialog().findViewById(R.id.btn_agree).performClick();
                next[0] = shadowOf(app).getNextStartedActivity();
            }
            screen = launch(next[0]);
            // A timeout of 0 still runs the loop body once, so this idles the main looper a single
            // time for the new screen.
            idleUntil(() -> true, 0);
            System.out.println("showing " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog:");
                print(dialog.getWindow().getDecorView());
            }
        }

        private static Activity launch(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        }

        private static void print(View view) {
            // isShown is false when the view or any ancestor is hidden, so a hidden subtree is
            // skipped whole.
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // An empty field prints its hint instead, which keeps input fields visible in the
                // dump.
                CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
                if (shown != null && shown.length() > 0) {
                    System.out.println("  " + shown);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            }
        }
    }
}
