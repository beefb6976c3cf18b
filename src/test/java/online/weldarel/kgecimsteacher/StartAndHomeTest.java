/*
 * Drives SplashActivity, MainActivity and SubjectsTaughtActivity under Robolectric against the
 * server that AppTestSupport keeps in its server field. Each case starts with no session, a real
 * one from logIn, or one written by saveSession. It then builds an activity with setup(), waits
 * for it to finish, and checks through started which activity it launched. One case stops server
 * and replaces it to cover an unreachable server.
 */
package online.weldarel.kgecimsteacher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 and 5: the start follows the saved session; the home screen opens the subjects list.
 */
public class StartAndHomeTest extends AppTestSupport {

    /**
     * setup() takes the activity through create, start and resume, so callers only have to wait
     * for it to finish.
     */
    private static SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void withoutSessionTheStartOpensLogin() {
        SplashActivity splash = start();
        waitUntil(splash::isFinishing);
        started(LoginActivity.class);
    }

    @Test
    public void anAcceptedSessionOpensHomeAndARejectedOneLogin() throws Exception {
        logIn("T101", "alpha101");
        SplashActivity splash = start();
        waitUntil(splash::isFinishing);
        started(MainActivity.class);

        saveSession("T101", "a token the server never gave");
        splash = start();
        waitUntil(splash::isFinishing);
        started(LoginActivity.class);
    }

    @Test
    public void anUnreachableServerOffersRetryWhichChecksAgain() throws Exception {
        logIn("T101", "alpha101");
        // The port is read before stopping so the new server listens where the app already sends
        // its requests.
        int port = server.getPort();
        server.stop();
        SplashActivity splash = start();
        waitForText(splash, "Something went wrong!");
        assertFalse(splash.isFinishing());

        // the stand-in comes back new, without the old session
        server = serve(port);
        tap(splash, "RETRY");
        waitUntil(splash::isFinishing);
        started(LoginActivity.class);
    }

    @Test
    public void homeOpensTheSubjectsWhoseBackArrowReturns() throws Exception {
        logIn("T101", "alpha101");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.amSubjectsButton).performClick();
        // The Intent that home sent is handed to buildActivity, so the subjects screen starts
        // exactly as home started it.
        ActivityController<SubjectsTaughtActivity> subjects = Robolectric.buildActivity(SubjectsTaughtActivity.class, started(SubjectsTaughtActivity.class)).setup();
        shadowOf(subjects.get()).clickMenuItem(android.R.id.home);
        assertTrue(subjects.get().isFinishing());
        assertFalse(home.isFinishing());
    }
}
