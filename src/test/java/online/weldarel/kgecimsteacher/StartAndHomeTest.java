package online.weldarel.kgecimsteacher;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/**
 * Jobs 1 and 5: the start follows the saved session; the home screen opens the subjects list.
 */
public class StartAndHomeTest extends AppTestSupport {

    @Test
    public void withoutSessionTheStartOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(splash::isFinishing);
        started(LoginActivity.class);
    }
}
