package online.weldarel.kgecimsteacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its Android host, and does the host's part: it resolves the
 * manifest's LAUNCHER activity, starts each activity the app asks for, drops each that finishes,
 * and prints each screen that comes up. Not one of the tests: the README runs it on its own,
 * against the server stand-in that the base-URL setting (kgecims.baseUrl) names.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        while (next != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(screen, next).setup());
            settle(stack.get(stack.size() - 1).get());
            System.out.println("== " + screen.getSimpleName() + " ==");
            for (String text : AppTestSupport.texts(stack.get(stack.size() - 1).get()))
                System.out.println("  " + text.replace("\n", " / "));
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack))
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    stack.remove(controller);
                }
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    /** Runs the main looper until the screen has stayed the same for a second. */
    private static void settle(Activity activity) throws InterruptedException {
        List<String> last = null;
        for (int still = 0; still < 10; ) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            List<String> now = AppTestSupport.texts(activity);
            still = now.equals(last) ? still + 1 : 0;
            last = now;
            Thread.sleep(100);
        }
    }
}
