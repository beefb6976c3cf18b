/*
 * Runs the login screen: it binds the form views, fills in saved credentials from
 * LoginActivityViewModel, and starts a login from the button or the keyboard action on the
 * password field. The view model reports back through two LiveData fields. The event observer
 * either saves the remember choice and moves on to MainActivity, or shows the message in a
 * Snackbar. The state observer locks the form while any state other than STATE_IDLE is current. A
 * separate eye icon toggles whether the password is masked.
 */
package online.weldarel.kgecimsteacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.snackbar.Snackbar;

import custom.AppUtils;
import custom.ConveyEvent;

import mvvm.viewModels.LoginActivityViewModel;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    ////////////////////////////TAG AND VIEW MODEL////////////////////////////
    private static final String TAG = "LoginActivity";
    LoginActivityViewModel viewModel;

    ///////////////////////ELEMENTS IN THE LAYOUT/////////////////////////
    private View rootView;
    private EditText rollNumberText, passwordText;
    private View loginButton, loginProgress;
    private TextView loginButtonText;
    private AppCompatCheckBox rememberCheckbox;
    private ImageView passwordCloak;

    //////////ACTIVITY LOGIC AND OBSERVERS//////////
    private Observer<ConveyEvent> eventObserver = new Observer<ConveyEvent>() {
        @Override
        public void onChanged(@NonNull ConveyEvent conveyEvent) {
            if (conveyEvent.isTrue()) {
                // Remember actions run before startActivity and finish, so the checkbox value is
                // read while the form still exists.
                viewModel.performRememberActions(rememberCheckbox.isChecked());
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // finish removes the login screen, so Back from MainActivity does not return to
                // it.
                finish();
            } else
                Snackbar.make(rootView, conveyEvent.getMsg(), Snackbar.LENGTH_SHORT).show();
        }
    };

    /**
     * With STATE_IDLE all five controls are enabled, the button reads ACT_LOGIN_BTN and the
     * spinner is hidden. Any other value, for example STATE_PROGRESS, disables them, shows
     * ACT_LOGIN_PROGRESS and the spinner.
     */
    private Observer<Integer> stateObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@NonNull Integer next_state) {

            Log.d(TAG, "Morphing Views with state: " + next_state);

            // Only STATE_IDLE enables the form; any other state shows the progress
            boolean enabled = next_state == AppUtils.STATE_IDLE;

            rollNumberText.setEnabled(enabled);
            passwordText.setEnabled(enabled);
            passwordCloak.setEnabled(enabled);
            rememberCheckbox.setEnabled(enabled);
            loginButton.setEnabled(enabled);
            loginButtonText.setText(getString(enabled ? R.string.ACT_LOGIN_BTN : R.string.ACT_LOGIN_PROGRESS));
            loginProgress.setVisibility(enabled ? View.GONE : View.VISIBLE);

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ///////////ASSIGN ELEMENTS/////////////
        rootView = findViewById(R.id.laRoot);
        passwordCloak = findViewById(R.id.alPasswordCloak);
        loginButton = findViewById(R.id.alLoginButton);
        rememberCheckbox = findViewById(R.id.alCheck);
        loginProgress = findViewById(R.id.alProgress);
        rollNumberText = findViewById(R.id.laRollNumberText);
        passwordText = findViewById(R.id.laPasswordText);
        loginButtonText = findViewById(R.id.laloginButtonText);

        ///////////////Assign ViewModel
        viewModel = ViewModelProviders.of(this).get(LoginActivityViewModel.class);

        //Update views with earlier details
        rollNumberText.setText(viewModel.getSavedUserId());
        passwordText.setText(viewModel.getSavedPassword());

        //Now register observers
        viewModel.event.observe(this, eventObserver);
        // Both observers are tied to this activity's lifecycle, so they get values only while it
        // is started and are removed when it is destroyed.
        viewModel.state.observe(this, stateObserver);


        //Register click listeners
        passwordCloak.setOnClickListener(this);

        //Set on click listeners
        loginButton.setOnClickListener(this);

        passwordText.setOnEditorActionListener(this);

    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

        // The action id and key event are not checked, so any editor action from the password
        // field starts a login.
        if (textView.getId() == passwordText.getId()) {
            viewModel.startLogin(rollNumberText.getText().toString(), passwordText.getText().toString());
        }

        // Returning false leaves the event unconsumed, so the system's default handling for the
        // action still runs.
        return false;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.alLoginButton:
                viewModel.startLogin(rollNumberText.getText().toString(), passwordText.getText().toString());
                break;

            case R.id.alPasswordCloak:
                // Changing the transformation method can move the cursor, so the selection is
                // captured here and restored after the swap.
                int selStart = passwordText.getSelectionStart();
                int selEnd = passwordText.getSelectionEnd();
                // A null transformation means the password is currently shown in plain text. That
                // branch masks it and shows the eye icon, and the other branch unmasks it and
                // shows the eye-off icon.
                if (passwordText.getTransformationMethod() == null) {
                    passwordText.setTransformationMethod(new PasswordTransformationMethod());
                    passwordCloak.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_eye_semi_dark, null));
                } else {
                    passwordText.setTransformationMethod(null);
                    passwordCloak.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_eye_off, null));
                }
                passwordText.setSelection(selStart, selEnd);
                break;

        }
    }

}
