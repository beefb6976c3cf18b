/*
 * Lets a teacher record a new attendance entry for one class section, or edit an existing one. It
 * reads the subject from the intent and, in update mode, the existing record, then wires radio
 * groups that show or hide inputs and fill the time-slot spinner. A shared view model holds the
 * student list, a load/submit state and the fetched record. The observers below react to these by
 * showing or closing a progress dialog, offering a retry, or closing the screen. The view model's
 * initialLoad flag decides whether a state belongs to loading the students or to submitting.
 */
package online.weldarel.kgecimsteacher;

import adapter.StudentForAttendanceAdapter;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import custom.AppUtils;

import mvvm.viewModels.MarkAttendanceActivityViewModel;

import retrofit.model.Attendance;
import retrofit.model.Student;
import retrofit.model.SubjectData;
import retrofit.model.SubjectTaught;
import retrofit.requestBody.MarkAttendanceRequest;
import retrofit.requestBody.UpdateAttendanceRequest;
import retrofit.responseBody.StudentsForUpdatingAttendanceResponse;

public class MarkAttendanceActivity extends AppCompatActivity
{
    public static final String TAG = "MarkAttnActivity";
    private Toolbar actionbar;
    private TextView toolbarTitle;
    private TextView toolbarSubtext;
    private TextView toolbarSecDept;
    private RecyclerView recycler;
    private StudentForAttendanceAdapter adapter;
    private View studentView;
    private RadioGroup suspension;
    private EditText details;
    private RadioGroup slot;
    private Spinner spinner;
    private RadioGroup classType;
    private RadioGroup type;
    private View irregularSlotContainer;
    private TextView dateText;
    private View dateButton;
    private Button markButton;
    private RadioGroup attendanceMode;
    private EditText startTimeText;
    private EditText endTimeText;

    /**
     * Kept in a field so that a later state can close the dialog that STATE_PROGRESS opened.
     */
    private ProgressDialog progressDialog;
    private MarkAttendanceActivityViewModel viewModel;
    private SubjectTaught subjectTaught;

    /**
     * Holds MODE_NEW or MODE_UPDATE, read once from the intent. It chooses the button text, the
     * date format and which request is sent.
     */
    private int mode;
    public static final int MODE_NEW = 1;
    public static final int MODE_UPDATE = 2;

    private View progressView;
    /**
     * Registered only in update mode. It prefills the form from the stored record that the view
     * model fetched.
     */
    private Observer<StudentsForUpdatingAttendanceResponse> fetchUpdateResponseObserver = new Observer<StudentsForUpdatingAttendanceResponse>()
    {
        @Override
        public void onChanged(StudentsForUpdatingAttendanceResponse response)
        {
            // The stored day is split on dashes and its parts are reversed, so "Y-M-D" becomes
            // "D-M-Y". That matches how update mode shows and later re-reverses the date.
            String[] brokenDay = response.getDay().split("-");
            viewModel.prevDay = brokenDay[2] + "-" + brokenDay[1] + "-" + brokenDay[0];
            viewModel.prevStart = response.getStartTime();
            dateText.setText(viewModel.prevDay);
            details.setText(response.getDetails());

            // Any other class type leaves both radio groups as they are.
            if(response.getClassType().equals("Suspended"))
                suspension.check(R.id.amaRadioYes);
            else if(response.getClassType().equals("Tutorial"))
                classType.check(R.id.amaRadioTutorial);
        }
    };
    private Observer<List<Student>> studentListObserver = new Observer<List<Student>>() {
        @Override
        public void onChanged(List<Student> students) {
            // The adapter is built from the first list delivered to this activity. Later
            // deliveries reattach that same adapter.
            if(adapter == null)
                adapter = new StudentForAttendanceAdapter(MarkAttendanceActivity.this, students);
            recycler.setAdapter(adapter);
        }
    };
    private Observer<Integer> stateObserver = new Observer<Integer>()
    {
        @Override
        public void onChanged(Integer state)
        {
            switch (state)
            {
                // Loading State
                case AppUtils.STATE_PROGRESS:
                    // The title depends on initialLoad, so one state serves both fetching the
                    // students and sending the attendance.
                    progressDialog = ProgressDialog.show(MarkAttendanceActivity.this,(viewModel.initialLoad) ? "Loading Students" : "Marking Attendance", "Please wait....");
                    break;
                // Error State
                case AppUtils.STATE_ERROR:
                    // On the first load the screen has no students to work with, so the snackbar
                    // stays until the user taps RETRY. A failed submission gets only a short
                    // notice.
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.amaRoot), "Something went wrong!", (viewModel.initialLoad) ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_SHORT);
                    if(viewModel.initialLoad)
                    {
                        snackbar.setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                // Repeats the same fetch that onCreate starts, with the same mode,
                                // subject fields and record extra.
                                viewModel.fetchStudents(mode, subjectTaught.getBatch(), subjectTaught.getDepartment(), subjectTaught.getSubjectCode(), subjectTaught.getSection(), getIntent().getSerializableExtra("record"));
                            }
                        });
                    }
                    snackbar.show();
                    // A new screen, after the device turned, gets this state again with no dialog.
                    if(progressDialog != null)
                        progressDialog.cancel();
                    if(!viewModel.initialLoad)
                    {
                        // Moves to STATE_IDLE, which has no case here, so the screen stays open
                        // for another try.
                        viewModel.changeState(AppUtils.STATE_IDLE);
                    }
                    break;
                // Not authorized
                case AppUtils.STATE_BLANK:
                    // While the students are still loading, this state only closes the dialog.
                    // After a submission it also reports the refusal and closes the screen.
                    progressDialog.cancel();
                    if(!viewModel.initialLoad)
                    {
                        Toast.makeText(MarkAttendanceActivity.this, "You are not authorized to update this record", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    break;
                // Success
                case AppUtils.STATE_ENLISTED:
                    // Success has two meanings. On the first load it means the students arrived.
                    // After that it means the submitted attendance was saved.
                    progressDialog.cancel();
                    if(viewModel.initialLoad)
                    {
                        Log.d(TAG, "Students fetched");
                        // Cleared here so that later states from the same view model are treated
                        // as the submission. Moving on to STATE_IDLE keeps a new screen, after the
                        // device turned, from taking this success for a submission.
                        viewModel.initialLoad = false;
                        viewModel.changeState(AppUtils.STATE_IDLE);
                    }
                    else
                    {
                        Log.d(TAG, "Attendance Marked");
                        Toast.makeText(MarkAttendanceActivity.this, "Attendance Updated", Toast.LENGTH_SHORT).show();
                        // Reports RESULT_OK to the activity that started this one for a result,
                        // then closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_attendance);

        actionbar = findViewById(R.id.amaToolbar);
        toolbarTitle = findViewById(R.id.amaToolbarTitle);
        toolbarSubtext = findViewById(R.id.amaToolbarSubtext);
        toolbarSecDept = findViewById(R.id.amaToolbarSecDept);
        studentView = findViewById(R.id.amaStudentView);
        suspension = findViewById(R.id.amaSuspension);
        details = findViewById(R.id.amaDetails);
        slot = findViewById(R.id.amaSlotRadioGroup);
        spinner = findViewById(R.id.amaSpinner);
        classType = findViewById(R.id.amaClassType);
        type = findViewById(R.id.amaType);
        irregularSlotContainer = findViewById(R.id.amaIrregularSlotContainer);
        dateText = findViewById(R.id.amaDateText);
        dateButton = findViewById(R.id.amaDateButton);
        recycler = findViewById(R.id.amaRecycler);
        markButton = findViewById(R.id.amaMarkButton);
        attendanceMode = findViewById(R.id.amaAttendanceMode);
        startTimeText = findViewById(R.id.amaStartTime);
        endTimeText = findViewById(R.id.amaEndTime);

        recycler.addItemDecoration(
                new DividerItemDecoration(MarkAttendanceActivity.this,
                        DividerItemDecoration.VERTICAL));
        // If the extra is missing, the screen opens in new mode.
        mode = getIntent().getIntExtra("mode", MODE_NEW);
        if(mode == MODE_UPDATE)
            markButton.setText("UPDATE ATTENDANCE");

        // The "target" extra is cast without a check and used at once. It supplies the batch,
        // department, section, subject code and semester for every request.
        subjectTaught = (SubjectTaught) getIntent().getSerializableExtra("target");
        toolbarTitle.setText("Mark Attendance - " + subjectTaught.getSubjectCode());
        toolbarSubtext.setText(subjectTaught.getSubjectName());
        toolbarSecDept.setText(subjectTaught.getSection() + " - " + subjectTaught.getDepartment());

        setSupportActionBar(actionbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // A suspended class hides the student list. Submission then ignores the marks and sends
        // "-" for every student.
        suspension.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if(id == R.id.amaRadioYes)
                {
                    studentView.setVisibility(View.GONE);
                }
                else {
                    studentView.setVisibility(View.VISIBLE);
                }
            }
        });
        slot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {

                // Radio 1 maps to time_slot_1 and radio 2 to time_slot_2. Any other id falls
                // through to time_slot_3. Each change gives the spinner a fresh adapter, so its
                // selection resets to the first entry.
                int arrayId = (id == R.id.amaSlotRadio1) ? R.array.time_slot_1 : ((id == R.id.amaSlotRadio2) ? R.array.time_slot_2 : R.array.time_slot_3);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(MarkAttendanceActivity.this, android.R.layout.simple_spinner_item, getResources().getStringArray(arrayId));
                spinner.setAdapter(adapter);
            }
        });
        type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // An irregular slot swaps the spinner for the typed start and end fields and hides
                // the consecutive view.
                if(id == R.id.amaRadioIrregular)
                {
                    spinner.setVisibility(View.GONE);
                    irregularSlotContainer.setVisibility(View.VISIBLE);
                    findViewById(R.id.amaConsecutive).setVisibility(View.GONE);
                }
                else
                {
                    spinner.setVisibility(View.VISIBLE);
                    irregularSlotContainer.setVisibility(View.GONE);
                    findViewById(R.id.amaConsecutive).setVisibility(View.VISIBLE);
                }
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens on today's date.
                new DatePickerDialog(MarkAttendanceActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based, hence the +1. Parts are not
                        // zero-padded. Update mode puts the day first, as its prefilled day, since
                        // it reverses the parts before sending.
                        dateText.setText((mode == MODE_UPDATE) ? String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year) : String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(day));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        };
        // The button and the date text both open the same picker.
        dateButton.setOnClickListener(listener);
        dateText.setOnClickListener(listener);

        markButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // If the students have not loaded yet, adapter is still null. The exception
                    // then lands in the catch below, which shows the generic toast.
                    if(adapter.getStudentList().isEmpty()) {
                        Toast.makeText(MarkAttendanceActivity.this, "There was a problem with the student list", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(TextUtils.isEmpty(dateText.getText())) {
                        Toast.makeText(MarkAttendanceActivity.this, "Select the proper day", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(TextUtils.isEmpty(details.getText())) {
                        Toast.makeText(MarkAttendanceActivity.this, "Details are mandatory", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(MarkAttendanceActivity.this, "Please fill out all required details", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<Attendance> attendances = new LinkedList<Attendance>();
                for(Student s : adapter.getStudentList())
                {
                    // With the class suspended, every student gets "-". Otherwise the mode decides
                    // what a mark means. In presentees mode a marked student is "P" and an
                    // unmarked one is "A". In the other mode it is the reverse, so marking two of
                    // forty students records two absent and thirty-eight present.
                    if(suspension.getCheckedRadioButtonId() == R.id.amaRadioYes)
                    {
                        attendances.add(new Attendance(s.getUseroll(), "-"));
                    }
                    else {
                        String response = "A";
                        if(attendanceMode.getCheckedRadioButtonId() == R.id.amaRadioPresentees)
                        {
                            response = s.isMarked() ? "P" : response;
                            attendances.add(new Attendance(s.getUseroll(), response));
                        }
                        else
                        {
                            response = s.isMarked() ? response : "P";
                            attendances.add(new Attendance(s.getUseroll(), response));
                        }
                    }
                }
                // Radio 3 gives 3 slots and radio 2 gives 2. Radio 1, or no checked radio, gives
                // 1.
                int totalSlots = 3;
                totalSlots = (slot.getCheckedRadioButtonId() != R.id.amaSlotRadio3) ? ((slot.getCheckedRadioButtonId() == R.id.amaSlotRadio2) ? 2 : 1) : totalSlots;
                // An irregular slot sends the typed start and end times. Otherwise the selected
                // spinner entry must contain a dash, and its first two parts are sent.
                String[] broken = (type.getCheckedRadioButtonId() == R.id.amaRadioIrregular) ? new String[]{startTimeText.getText().toString(), endTimeText.getText().toString()} : spinner.getSelectedItem().toString().split("-");
                switch (mode)
                {
                    case MODE_NEW:
                    {
                        // Class type is sent as 1 for a lecture and 2 otherwise. Suspension is
                        // sent as 1 for yes and 2 otherwise.
                        MarkAttendanceRequest request = new MarkAttendanceRequest(dateText.getText().toString(), totalSlots, broken[0], broken[1], subjectTaught.getBatch(), subjectTaught.getDepartment(), subjectTaught.getSection(), subjectTaught.getSubjectCode(), subjectTaught.getSemester(), (classType.getCheckedRadioButtonId() == R.id.amaRadioLecture) ? 1 : 2, details.getText().toString(), (suspension.getCheckedRadioButtonId() == R.id.amaRadioYes) ? 1 : 2, attendances);
                        viewModel.markAttendance(request);
                    }
                    break;
                    case MODE_UPDATE:
                    {
                        // In update mode the date text holds D-M-Y, either from the prefill or
                        // from the picker. It is reversed back to Y-M-D before sending; a picked
                        // date with day 5, month 3 and year Y becomes "Y-3-5".
                        String[] brokenDay = dateText.getText().toString().split("-");
                        UpdateAttendanceRequest request = new UpdateAttendanceRequest(brokenDay[2] + "-" + brokenDay[1] + "-" + brokenDay[0], totalSlots, broken[0], broken[1],subjectTaught.getBatch(), subjectTaught.getDepartment(), subjectTaught.getSection(), subjectTaught.getSemester(), subjectTaught.getSubjectCode(), (classType.getCheckedRadioButtonId() == R.id.amaRadioLecture) ? 1 : 2, details.getText().toString(), (suspension.getCheckedRadioButtonId() == R.id.amaRadioYes) ? 1 : 2, attendances);
                        viewModel.updateAttendance(request);
                    }
                    break;
                }
            }
        });

        // ViewModelProviders returns the same view model instance for this activity across
        // configuration changes, so the list, the state and initialLoad survive a rotation. The
        // observers are attached only after all the listeners above exist, because LiveData may
        // deliver its current value as soon as an observer registers.
        viewModel = ViewModelProviders.of(this).get(MarkAttendanceActivityViewModel.class);
        viewModel.studentList.observe(this, studentListObserver);
        viewModel.state.observe(this, stateObserver);
        // Reads the same extra as mode, so it agrees with the mode field.
        if(getIntent().getIntExtra("mode", MODE_NEW) == MODE_UPDATE)
        {
            Log.d(TAG, "Observing Update Response");
            viewModel.fetchUpdateResponse.observe(this, fetchUpdateResponseObserver);
            SubjectData sd = (SubjectData) getIntent().getSerializableExtra("record");
            // The record's total time is matched exactly against the entries of the three slot
            // arrays, in order, to restore the slot radio and spinner position.
            String slotString = sd.getTotalTime();

            Log.d(TAG, "TotalTime: " + slotString);

            boolean foundSlot = false;

            String[] slots = getResources().getStringArray(R.array.time_slot_1);
            for(int i = 0; i < slots.length; i++)
            {
                if(slots[i].equals(slotString))
                {
                    // When check changes the selection, it fires the slot listener, which loads
                    // this array into the spinner. That is why the listeners are set first and why
                    // setSelection comes after check: index i refers to the array just searched.
                    slot.check(R.id.amaSlotRadio1);
                    spinner.setSelection(i);
                    foundSlot = true;
                    break;
                }
            }
            slots = getResources().getStringArray(R.array.time_slot_2);
            for(int i = 0; i < slots.length; i++)
            {
                // Once an earlier array has matched, the remaining loops exit on their first pass
                // without changing the selection.
                if(foundSlot)
                    break;
                if(slots[i].equals(slotString))
                {
                    slot.check(R.id.amaSlotRadio2);
                    spinner.setSelection(i);
                    foundSlot = true;
                    break;
                }
            }
            slots = getResources().getStringArray(R.array.time_slot_3);
            for(int i = 0; i < slots.length; i++)
            {
                if(foundSlot)
                    break;
                if(slots[i].equals(slotString))
                {
                    slot.check(R.id.amaSlotRadio3);
                    spinner.setSelection(i);
                    foundSlot = true;
                    break;
                }
            }
            // A total time found in none of the arrays is treated as irregular. Checking that
            // radio fires the type listener, which shows the start and end fields filled here.
            if(!foundSlot)
            {
                type.check(R.id.amaRadioIrregular);
                startTimeText.setText(sd.getStartTime());
                endTimeText.setText(sd.getEndTime());
            }
        }
        // The "record" extra is passed in both modes; in new mode it may be absent. Once the
        // students have loaded, a new screen after the device turned keeps the view model's list.
        if(viewModel.initialLoad)
            viewModel.fetchStudents(mode, subjectTaught.getBatch(), subjectTaught.getDepartment(), subjectTaught.getSubjectCode(), subjectTaught.getSection(), getIntent().getSerializableExtra("record"));
    }

    @Override
    protected void onDestroy()
    {
        // A dialog still open when the screen goes, as when the device turns, would leak its window.
        if(progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if(item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
