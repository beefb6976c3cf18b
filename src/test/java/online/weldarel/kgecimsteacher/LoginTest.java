/*
 * Drives LoginActivity under Robolectric against the local test server. A good login must finish
 * the screen, start MainActivity and save a token that the server accepts. A refused login must
 * keep the form and show the server's reason. An unreachable server must show the busy state and
 * then give the form back. Remember-me must keep only the id, and the eye icon must toggle masking
 * without moving the selection.
 */
package online.weldarel.kgecimsteacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import retrofit.APIs.TunnelAPI;
import retrofit.RetrofitBuilder;
import retrofit.requestBody.ValidationRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 to 4: log in, remember me, show/hide password.
 */
public class LoginTest extends AppTestSupport {

    /**
     * Builds a fresh LoginActivity through setup, so it is created, started and resumed, then
     * types both fields; each test does its own submit.
     */
    private static LoginActivity open(String userId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.laRollNumberText, userId);
        type(login, R.id.laPasswordText, password);
        return login;
    }

    /**
     * Opens the private SharedPreferences file named by a string resource, so the asserts read the
     * same CACHE_CRED and CACHE_APP files the app writes.
     */
    private static SharedPreferences prefs(int name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(name), Context.MODE_PRIVATE);
    }

    @Test
    public void loggingInSavesTheSessionAndOpensHome() throws Exception {
        LoginActivity login = open("T101", "alpha101");
        login.findViewById(R.id.alLoginButton).performClick();
        // The reply arrives on a network thread, so the test spins the main looper until the
        // activity finishes instead of checking right after the click.
        waitUntil(login::isFinishing);
        started(MainActivity.class);
        assertEquals("T101", prefs(R.string.CACHE_CRED).getString("userId", null));
        String token = prefs(R.string.CACHE_CRED).getString("token", null);
        // Shows that the saved token is live: validateSession returns statusCode 1 for the saved
        // pair.
        assertEquals(1, RetrofitBuilder.buildRetrofitInstance().create(TunnelAPI.class)
                .validateSession(new ValidationRequest("T101", token)).execute().body().getStatusCode());
    }

    @Test
    public void refusedLoginsSayWhy() {
        // Each row gives an id, a password and the expected message: a wrong password, an unknown
        // id, and a second id refused with the same message as the unknown one.
        String[][] cases = {
                {"T101", "wrong", "Incorrect password"},
                {"T999", "alpha101", "No such active teacher exists"},
                {"T103", "gamma103", "No such active teacher exists"},
        };
        for (String[] c : cases) {
            LoginActivity login = open(c[0], c[1]);
            login.findViewById(R.id.alLoginButton).performClick();
            waitForText(login, c[2]);
            // After a refusal the screen stays open and the button is enabled again, so the
            // teacher can try again at once.
            assertFalse(login.isFinishing());
            assertTrue(login.findViewById(R.id.alLoginButton).isEnabled());
        }
    }

    @Test
    public void anUnreachableServerGivesTheFormBack() {
        server.stop();
        LoginActivity login = open("T101", "alpha101");
        // The looper is drained first; after the click, runOneTask advances it by a single task,
        // so the busy state can be checked before the failed call is handled.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.alLoginButton).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        TextView buttonText = login.findViewById(R.id.laloginButtonText);
        assertFalse(login.findViewById(R.id.laPasswordText).isEnabled());
        assertEquals(login.getString(R.string.ACT_LOGIN_PROGRESS), buttonText.getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.alProgress).getVisibility());

        // Once the failure is handled, the password field is enabled again, and the button text
        // and progress view go back to their idle state.
        waitUntil(() -> login.findViewById(R.id.laPasswordText).isEnabled());
        assertEquals(login.getString(R.string.ACT_LOGIN_BTN), buttonText.getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.alProgress).getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberMeKeepsTheIdButNeverThePasswordAndForgetsWhenOff() {
        // Ticks remember-me and submits through the password field's Done action rather than the
        // button, so the keyboard path is also shown to log in.
        LoginActivity login = open("T101", "alpha101");
        ((AppCompatCheckBox) login.findViewById(R.id.alCheck)).setChecked(true);
        ((EditText) login.findViewById(R.id.laPasswordText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(login::isFinishing);
        // The remembered id lives in CACHE_APP, but no value stored there may equal the password.
        assertFalse(prefs(R.string.CACHE_APP).getAll().containsValue("alpha101"));

        // A new LoginActivity must fill in the remembered id and leave the password empty.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("T101", ((EditText) next.findViewById(R.id.laRollNumberText)).getText().toString());
        assertEquals("", ((EditText) next.findViewById(R.id.laPasswordText)).getText().toString());
        type(next, R.id.laPasswordText, "alpha101");
        // The box is not touched on this second login, and afterwards neither the roll key nor the
        // password key may remain in CACHE_APP.
        next.findViewById(R.id.alLoginButton).performClick();
        waitUntil(next::isFinishing);
        assertNull(prefs(R.string.CACHE_APP).getString("roll", null));
        assertNull(prefs(R.string.CACHE_APP).getString("password", null));
    }

    @Test
    public void theEyeTogglesMaskingAndItsIconKeepingTheSelection() {
        LoginActivity login = open("T101", "alpha101");
        EditText password = login.findViewById(R.id.laPasswordText);
        ImageView eye = login.findViewById(R.id.alPasswordCloak);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Selects characters 2 to 5, so each toggle can be checked to leave that same range
        // selected.
        password.setSelection(2, 5);

        eye.performClick();
        // Unmasked means no transformation method at all, with the ic_eye_off icon; the second
        // click restores masking and the ic_eye_semi_dark icon.
        assertNull(password.getTransformationMethod());
        assertEquals(R.drawable.ic_eye_off, shadowOf(eye.getDrawable()).getCreatedFromResId());
        assertEquals(2, password.getSelectionStart());
        assertEquals(5, password.getSelectionEnd());

        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.ic_eye_semi_dark, shadowOf(eye.getDrawable()).getCreatedFromResId());
        assertEquals(2, password.getSelectionStart());
        assertEquals(5, password.getSelectionEnd());
    }
}
