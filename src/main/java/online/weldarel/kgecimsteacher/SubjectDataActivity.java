/*
 * Shows the attendance records of one taught subject and lets the user add, update or delete them.
 * The subject arrives as the Serializable "target" extra, and its code, year, batch, department
 * and section key every fetch. onCreate starts a fetch on the view model and then observes three
 * LiveData: load state drives the refresh spinner and the placeholder, the record list builds or
 * refreshes the adapter, and delete state drives a progress dialog and snackbar. Adding or
 * updating opens MarkAttendanceActivity for a result and refetches on RESULT_OK. Deleting goes
 * through a confirmation dialog and then the view model.
 */
package online.weldarel.kgecimsteacher;

import adapter.SubjectsDataAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import custom.AppUtils;

import mvvm.viewModels.SubjectDataActivityViewModel;

import retrofit.model.SubjectData;
import retrofit.model.SubjectTaught;

public class SubjectDataActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    public static String TAG = "SubjectDataACT";
    /**
     * Request codes for the two MarkAttendanceActivity launches, told apart in onActivityResult;
     * both currently lead to the same refetch.
     */
    private static final int RC_NEW_ATTN = 269;
    private static final int RC_UPDATE_ATTN = 536;

    private SwipeRefreshLayout swipeView;
    private RecyclerView recycler;
    private Toolbar actionbar;
    private TextView actionbarTitle;
    private TextView actionbarSubText;

    private SubjectDataActivityViewModel viewModel;
    private SubjectTaught subjectTaught;
    private SubjectsDataAdapter adapter;

    /**
     * The block that engagePlaceHolder swaps with the placeholder: exactly one of the two is
     * visible once any load state other than PROGRESS has arrived.
     */
    private View contentView;

    /* the following fields are used as placeholder views */
    private View placeholderView;
    /**
     * Looked up lazily by engagePlaceHolder on its first call and reused after that.
     */
    private ImageView placeHolderIcon;
    private TextView placeholderText, placeholderSubText;

    /**
     * Set only when delete state becomes PROGRESS; the other delete cases cancel it, so they rely
     * on a PROGRESS value having reached this activity instance first.
     */
    private ProgressDialog progressDialog;
    private View addNewButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_data);

        swipeView = findViewById(R.id.asdSwipeView);
        recycler = findViewById(R.id.asdRecycler);
        actionbar = findViewById(R.id.asdToolbar);
        actionbarTitle = findViewById(R.id.asdToolbarTitle);
        actionbarSubText = findViewById(R.id.asdToolbarSubtext);
        contentView = findViewById(R.id.asdContentView);
        addNewButton = findViewById(R.id.asdAddNew);

        // The "target" extra is required: the next line dereferences it without a check.
        // SubjectsTaughtActivity supplies it when a subject is tapped.
        subjectTaught = (SubjectTaught) getIntent().getSerializableExtra("target");
        actionbarTitle.setText("Attendance Records - " + subjectTaught.getSubjectCode());
        actionbarSubText.setText(subjectTaught.getSubjectName());

        setSupportActionBar(actionbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The view model survives configuration changes, but the fetch below runs in every
        // onCreate, so a recreated activity also reloads the list.
        viewModel = ViewModelProviders.of(this).get(SubjectDataActivityViewModel.class);
        viewModel
                .fetchSubjectData(
                        subjectTaught.getSubjectCode(),
                        subjectTaught.getYear(),
                        subjectTaught.getBatch(),
                        subjectTaught.getDepartment(),
                        subjectTaught.getSection());

        // Registering after the fetch call loses nothing: LiveData holds its latest value and
        // delivers it once the activity is started.
        viewModel.state.observe(this, stateObserver);
        viewModel.subjectDataLiveList.observe(this, listObserver);
        viewModel.deleteState.observe(this, deleteObserver);

        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(SubjectDataActivity.this, MarkAttendanceActivity.class);
                intent.putExtra("mode", 1);
                // Forwards this activity's own "target" extra unchanged, so the new screen gets
                // the same subject that keyed the list here.
                intent.putExtra("target", SubjectDataActivity.this.getIntent().getSerializableExtra("target"));
                SubjectDataActivity.this.startActivityForResult(intent, RC_NEW_ATTN);
            }
        });

        swipeView.setOnRefreshListener(this);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Delete state reuses the shared state constants with their own meaning here: BLANK means the
     * user is not authorized and ENLISTED means the record was deleted.
     */
    private Observer<Integer> deleteObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer deleteState) {
            switch (deleteState) {
                case AppUtils.STATE_PROGRESS:
                    progressDialog = ProgressDialog.show(SubjectDataActivity.this, "Deleting attendance", "Please wait...");
                    break;

                case AppUtils.STATE_ERROR:
                    progressDialog.cancel();
                    Snackbar.make(swipeView, "Something went wrong", Snackbar.LENGTH_SHORT).show();
                    // LiveData hands its last value to any new observer, for example after
                    // rotation. Posting STATE_IDLE, which no case matches, keeps the dialog cancel
                    // and snackbar from replaying.
                    viewModel.deleteState.postValue(AppUtils.STATE_IDLE);
                    break;

                case AppUtils.STATE_BLANK:
                    progressDialog.cancel();
                    Snackbar.make(swipeView, "You're not authorized", Snackbar.LENGTH_SHORT).show();
                    viewModel.deleteState.postValue(AppUtils.STATE_IDLE);
                    break;

                case AppUtils.STATE_ENLISTED:
                    progressDialog.cancel();
                    Snackbar.make(swipeView, "Attendance Deleted", Snackbar.LENGTH_SHORT).show();
                    viewModel.deleteState.postValue(AppUtils.STATE_IDLE);
                    break;
            }
        }
    };

    /**
     * Maps load state to the screen: PROGRESS shows the swipe spinner, and every other handled
     * value goes through engagePlaceHolder, which also stops the spinner.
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
     * The first list builds the adapter and its click handling and attaches it. Later lists go to
     * updateList, so the same adapter and listener stay in place.
     */
    private Observer<List<SubjectData>> listObserver = new Observer<List<SubjectData>>() {
        @Override
        public void onChanged(List<SubjectData> list) {
            if (adapter == null) {
                adapter = new SubjectsDataAdapter(SubjectDataActivity.this, list);
                adapter.setOnClickListener(new SubjectsDataAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int resId, final SubjectData subjectData) {
                        // resId names the view tapped inside a row, which picks between delete and
                        // update.
                        switch (resId) {
                            case R.id.rsdDelete:
                                // The prompt names the record by its day and its start and end
                                // times so the user can confirm the right one.
                                final AlertDialog dialog = new AlertDialog.Builder(SubjectDataActivity.this)
                                        .setCancelable(true)
                                        .setMessage("Are you sure about permanently deleting the attendance record of "
                                                + subjectData.getDay() + " during " + subjectData.getStartTime() + "-"
                                                + subjectData.getEndTime() + "?")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Deletion is keyed by the record plus the subject's
                                                // batch, department, section and code; progress and
                                                // the result come back through deleteObserver.
                                                viewModel
                                                        .deleteAttendance(
                                                                subjectData,
                                                                subjectTaught.getBatch(),
                                                                subjectTaught.getDepartment(),
                                                                subjectTaught.getSection(),
                                                                subjectTaught.getSubjectCode());
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        })
                                        .create();
                                dialog.show();
                                break;

                            case R.id.rsdUpdate:
                                final Intent intent = new Intent(SubjectDataActivity.this, MarkAttendanceActivity.class);
                                // Mode 2 with a "record" extra asks MarkAttendanceActivity to edit
                                // this record; the add button uses mode 1 and no record.
                                intent.putExtra("mode", 2);
                                intent.putExtra("target", SubjectDataActivity.this.getIntent().getSerializableExtra("target"));
                                intent.putExtra("record", subjectData);
                                SubjectDataActivity.this.startActivityForResult(intent, RC_UPDATE_ATTN);
                                break;
                        }
                    }
                });
                recycler.setAdapter(adapter);
            } else {
                adapter.updateList(list);
            }
        }
    };

    /**
     * Pull-to-refresh repeats the same fetch as onCreate; the spinner is cleared when the next
     * non-progress state reaches engagePlaceHolder.
     */
    @Override
    public void onRefresh() {
        viewModel
                .fetchSubjectData(
                        subjectTaught.getSubjectCode(),
                        subjectTaught.getYear(),
                        subjectTaught.getBatch(),
                        subjectTaught.getDepartment(),
                        subjectTaught.getSection());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes refetch only on RESULT_OK; a cancelled or other result leaves the
        // shown list as it is.
        switch (requestCode) {
            case RC_NEW_ATTN:
                if (resultCode == RESULT_OK) {
                    viewModel
                            .fetchSubjectData(
                                    subjectTaught.getSubjectCode(),
                                    subjectTaught.getYear(),
                                    subjectTaught.getBatch(),
                                    subjectTaught.getDepartment(),
                                    subjectTaught.getSection());
                }
                break;

            case RC_UPDATE_ATTN:
                if (resultCode == RESULT_OK) {
                    viewModel
                            .fetchSubjectData(
                                    subjectTaught.getSubjectCode(),
                                    subjectTaught.getYear(),
                                    subjectTaught.getBatch(),
                                    subjectTaught.getDepartment(),
                                    subjectTaught.getSection());
                }
                break;
        }
    }

    /**
     * Switches between content and the placeholder. mode is read only when engage is true; callers
     * pass -1 when hiding it.
     */
    private void engagePlaceHolder(boolean engage, Integer mode) {
        // Runs first because every load state other than PROGRESS ends here, so the spinner stops
        // whatever the outcome.
        swipeView.setRefreshing(false);
        if (placeholderView == null) {
            placeholderView = swipeView.findViewById(R.id.placeholderView);
            placeHolderIcon = placeholderView.findViewById(R.id.placeholderImage);
            placeholderText = placeholderView.findViewById(R.id.placeholderText);
            placeholderSubText = placeholderView.findViewById(R.id.placeholderSubText);
        }
        if (!engage) {
            // Showing content always turns pull-to-refresh back on, undoing the empty
            // placeholder's disable.
            swipeView.setEnabled(true);
            placeholderView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            return;
        }
        // Pull-to-refresh stays on over the error placeholder, so the fetch can be retried. Over the
        // empty one it is off until content shows again.
        swipeView.setEnabled(mode == AppUtils.PLACEHOLDER_ERROR);
        contentView.setVisibility(View.GONE);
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
