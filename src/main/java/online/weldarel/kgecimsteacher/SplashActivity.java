/*
 * Shows the splash layout, asks its view model for the saved session's state, and routes on each
 * state it reports: a logged-out state opens the login screen, an enlisted state opens home, and
 * an error state shows a snackbar whose RETRY button asks the same view model to validate the
 * session again.
 */
package online.weldarel.kgecimsteacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.snackbar.Snackbar;

import custom.AppUtils;

import mvvm.viewModels.SplashActivityViewModel;

/**
 * The app's start: follows the saved session's check to the login screen or the home screen.
 */
public class SplashActivity extends AppCompatActivity {
    private SplashActivityViewModel viewModel;

    /**
     * Both routing cases start the next screen and then finish this one, so Back from login or
     * home does not return to the splash.
     */
    private Observer<Integer> stateObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@NonNull Integer state) {
            switch (state) {
                case AppUtils.STATE_LOGOUT:
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                    break;

                case AppUtils.STATE_ENLISTED:
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                    break;

                // The error case keeps this screen open; the indefinite snackbar waits for RETRY,
                // and validateSession on the same view model sends its next state back to this
                // same observer.
                case AppUtils.STATE_ERROR:
                    Snackbar.make(findViewById(R.id.asRoot), "Something went wrong!", Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    viewModel.validateSession();
                                }
                            })
                            .show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // ViewModelProviders ties the view model to this activity, so a recreated activity gets
        // the same instance and observes the same state again.
        viewModel = ViewModelProviders.of(this).get(SplashActivityViewModel.class);
        viewModel.state.observe(this, stateObserver);
    }
}
