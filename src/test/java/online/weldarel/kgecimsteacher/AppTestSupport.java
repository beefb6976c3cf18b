package online.weldarel.kgecimsteacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import college.CollegeServer;
import retrofit.APIs.AttendanceAPI;
import retrofit.APIs.TunnelAPI;
import retrofit.RetrofitBuilder;
import retrofit.requestBody.LoginRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs the app under Robolectric against its own server stand-in, started from the
 * seed on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected CollegeServer server;

    @Before
    public void startServer() throws IOException {
        // the factory keeps the first test's Application; a process has only one
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        server = serve(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts a stand-in on the port (0: a free one) and points the app's base URL at it. */
    protected static CollegeServer serve(int port) throws IOException {
        CollegeServer started = new CollegeServer(port, Paths.get("stubs/seed.json"));
        System.setProperty(RetrofitBuilder.BASE_URL_PROPERTY, "http://localhost:" + started.getPort() + "/");
        return started;
    }

    /** Logs in through the app's API and saves the session as a login does; returns the token. */
    protected static String logIn(String userId, String password) throws IOException {
        String token = RetrofitBuilder.buildRetrofitInstance().create(TunnelAPI.class)
                .login(new LoginRequest(userId, password)).execute().body().getLoginData().getToken();
        saveSession(userId, token);
        return token;
    }

    protected static void saveSession(String userId, String token) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.CACHE_CRED), Context.MODE_PRIVATE).edit()
                .putString("userId", userId).putString("token", token).commit();
    }

    protected static AttendanceAPI attendanceApi() {
        return RetrofitBuilder.buildRetrofitInstance().create(AttendanceAPI.class);
    }

    /** Runs the main looper until the condition holds, giving the network threads time to answer. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts a screen shows (an empty field's hint), snackbars included, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found, null);
        return found;
    }

    private static View collect(View view, List<String> found, String wanted) {
        if (!view.isShown())
            return null;
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : null;
        if (shown != null && shown.length() == 0)
            shown = ((TextView) view).getHint();
        if (shown != null && shown.length() > 0) {
            String text = shown.toString();
            if (text.equals(wanted))
                return view;
            found.add(text);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View match = collect(((ViewGroup) view).getChildAt(i), found, wanted);
                if (match != null)
                    return match;
            }
        return null;
    }

    protected static void waitForText(Activity activity, String text) {
        waitUntil(() -> texts(activity).contains(text));
    }

    /** Taps the shown view whose text is the given one, as a snackbar's action. */
    protected static void tap(Activity activity, String text) {
        View view = collect(activity.getWindow().getDecorView(), new ArrayList<>(), text);
        assertNotNull("no view reads " + text, view);
        view.performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The rows a list shows, once it shows the given number. */
    protected static List<View> rows(Activity activity, int recyclerId, int count) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        waitUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == count && recycler.getChildCount() == count);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++)
            rows.add(recycler.getChildAt(i));
        return rows;
    }

    /** The next activity the app asked for, which must be of the given class. */
    protected static Intent started(Class<? extends Activity> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
