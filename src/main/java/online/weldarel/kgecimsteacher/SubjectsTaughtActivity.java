/*
 * Lists the subjects the teacher teaches and opens SubjectDataActivity for the one tapped. The
 * view model's load state drives the swipe spinner and a placeholder, and its list LiveData builds
 * or updates the adapter. onCreate itself requests no fetch; the only fetch call here is
 * onRefresh, from pull-to-refresh.
 */
package online.weldarel.kgecimsteacher;

import adapter.SubjectsTaughtAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import custom.AppUtils;

import mvvm.viewModels.SubjectsTaughtActivityViewModel;

import retrofit.model.SubjectTaught;

public class SubjectsTaughtActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static String TAG = "SubjectsTaughtACT";
    private SubjectsTaughtActivityViewModel viewModel;

    private SwipeRefreshLayout swipeView;
    private RecyclerView recycler;
    private SubjectsTaughtAdapter adapter;
    private Toolbar actionbar;

    /* the following fields are used as placeholder views */
    private View placeholderView;
    private ImageView placeHolderIcon;
    private TextView placeholderText, placeholderSubText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects_taught);

        swipeView = findViewById(R.id.astSwipeView);
        recycler = findViewById(R.id.astRecycler);
        actionbar = findViewById(R.id.astToolbar);

        setSupportActionBar(actionbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        viewModel = ViewModelProviders.of(this).get(SubjectsTaughtActivityViewModel.class);
        // Both observers get the view model's latest values once the activity starts, including
        // ones produced before this instance existed.
        viewModel.state.observe(this, stateObserver);
        viewModel.subjectTaughtLiveList.observe(this, listObserver);

        swipeView.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        viewModel.fetchSubjectsTaught();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * PROGRESS shows the spinner; the other handled states go through engagePlaceHolder, which
     * stops it.
     */
    private Observer<Integer> stateObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@NonNull Integer state) {
            switch (state) {
                case AppUtils.STATE_PROGRESS:
                    swipeView.setRefreshing(true);
                    break;

                case AppUtils.STATE_ERROR:
                    engagePlaceHolder(true, AppUtils.PLACEHOLDER_ERROR);
                    break;

                case AppUtils.STATE_BLANK:
                    engagePlaceHolder(true, AppUtils.PLACEHOLDER_BLANK);
                    break;

                case AppUtils.STATE_ENLISTED:
                    engagePlaceHolder(false, -1);
                    break;
            }
        }
    };

    /**
     * The first list creates and attaches the adapter with its click handler; later lists only
     * call updateList, keeping that handler.
     */
    private Observer<List<SubjectTaught>> listObserver = new Observer<List<SubjectTaught>>() {
        @Override
        public void onChanged(List<SubjectTaught> list) {
            if (adapter == null) {
                adapter = new SubjectsTaughtAdapter(SubjectsTaughtActivity.this, list);
                adapter.setOnClickListener(new SubjectsTaughtAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(SubjectTaught subjectTaught) {
                        // The tapped subject becomes the "target" extra that SubjectDataActivity
                        // requires and reads in its onCreate.
                        final Intent intent = new Intent(SubjectsTaughtActivity.this.getApplicationContext(), SubjectDataActivity.class);
                        intent.putExtra("target", subjectTaught);
                        startActivity(intent);
                    }
                });
                recycler.setAdapter(adapter);
            } else {
                adapter.updateList(list);
            }
        }
    };

    /**
     * mode is read only when engage is true; callers pass -1 to show the list.
     */
    private void engagePlaceHolder(boolean engage, Integer mode) {
        swipeView.setRefreshing(false);
        if (placeholderView == null) {
            placeholderView = swipeView.findViewById(R.id.placeholderView);
            placeHolderIcon = placeholderView.findViewById(R.id.placeholderImage);
            placeholderText = placeholderView.findViewById(R.id.placeholderText);
            placeholderSubText = placeholderView.findViewById(R.id.placeholderSubText);
        }
        if (!engage) {
            placeholderView.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            return;
        }
        // Pull-to-refresh is turned off for both placeholder kinds, and the content branch above
        // never turns it back on, so it stays off for the rest of this activity instance.
        swipeView.setEnabled(false);
        recycler.setVisibility(View.GONE);
        // A mode matching neither case keeps the previous icon and texts but still shows the
        // placeholder.
        switch (mode) {
            case AppUtils.PLACEHOLDER_ERROR:
                placeHolderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_broken, null));
                placeholderText.setText("Oops! Something went wrong");
                placeholderSubText.setText("Requets items aren't avaibale at the moment");
                break;
            case AppUtils.PLACEHOLDER_BLANK:
                placeHolderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_blank, null));
                placeholderText.setText("No such items found");
                placeholderSubText.setText(null);
                break;
        }
        placeholderView.setVisibility(View.VISIBLE);
    }
}
