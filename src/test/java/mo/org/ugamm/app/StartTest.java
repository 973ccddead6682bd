package mo.org.ugamm.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mo.org.ugamm.app.activity.LoginActivity;
import mo.org.ugamm.app.activity.SplashActivity;
import mo.org.ugamm.app.application.CustomApplication;
import mo.org.ugamm.app.data.AppWebManager;
import mo.org.ugamm.app.data.WebCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsSplashThenLoginForNewUserAfterSyncingWebPages() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CustomApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 15000);

        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        idleUntil(() -> AppWebManager.Companion.getInstance().hasWebInfo(WebCode.USER_REG), 5000);
    }
}
