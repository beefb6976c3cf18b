/*
 * Inflates the home layout and wires its one button to start SubjectsTaughtActivity, which is the
 * only route onward from this screen.
 */
package online.weldarel.kgecimsteacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen: opens the subjects the teacher teaches.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.amSubjectsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is not finished here, so it stays under the subjects list and Back
                // from that list returns to it.
                startActivity(new Intent(MainActivity.this, SubjectsTaughtActivity.class));
            }
        });
    }
}
