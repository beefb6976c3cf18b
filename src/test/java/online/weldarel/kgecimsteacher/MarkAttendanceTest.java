/*
 * Exercises MarkAttendanceActivity in its two modes against the local test server: mode 1 marks a
 * new record for a subject, and mode 2 opens an existing record from SubjectDataActivity's list
 * for updating. Each test drives the screen's controls, submits, and then reads back what the
 * server stored through fetchStudentsForUpdatingAttendance, and where it matters what the records
 * list shows. Input checks, a failed submit, a failed student fetch with retry, recreation and a
 * refused update of another teacher's record are covered too. OS, records and text come from
 * SubjectsAndRecordsTest.
 */
package online.weldarel.kgecimsteacher;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.model.Student;
import retrofit.model.SubjectTaught;
import retrofit.requestBody.FetchStudentsForUpdatingAttendanceRequest;
import retrofit.responseBody.StudentsForUpdatingAttendanceResponse;

import static online.weldarel.kgecimsteacher.SubjectsAndRecordsTest.OS;
import static online.weldarel.kgecimsteacher.SubjectsAndRecordsTest.records;
import static online.weldarel.kgecimsteacher.SubjectsAndRecordsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 9 and 10: marking new attendance and updating a record.
 */
public class MarkAttendanceTest extends AppTestSupport {
    /**
     * A subject whose student fetch returns an empty list, which is how the empty-list check is
     * reached.
     */
    private static final SubjectTaught COMPILERS = new SubjectTaught("CS701", "1", "Compiler Design", "4", "2023", "CSE", "B", "7");

    /**
     * Builds the activity through create, start and resume, with the given intent as its launch
     * intent.
     */
    private static MarkAttendanceActivity open(Intent intent) {
        return Robolectric.buildActivity(MarkAttendanceActivity.class, intent).setup().get();
    }

    /**
     * Mode 1 with the subject as the target extra opens the screen for new attendance; putExtra
     * accepts the subject only as a Serializable or Parcelable value.
     */
    private static Intent newAttendance(SubjectTaught subject) {
        return new Intent(Intent.ACTION_VIEW).putExtra("mode", 1).putExtra("target", subject);
    }

    /** Opens the record at that row of the subject's list for updating. */
    private static MarkAttendanceActivity openForUpdate(SubjectDataActivity data, int row) {
        // The records list must show its three rows first; the chosen row's update button then
        // asks for MarkAttendanceActivity in mode 2.
        rows(data, R.id.asdRecycler, 3).get(row).findViewById(R.id.rsdUpdate).performClick();
        Intent request = started(MarkAttendanceActivity.class);
        assertEquals(2, request.getIntExtra("mode", 0));
        MarkAttendanceActivity mark = open(request);
        // Prefilling waits on a fetch, so the test waits until the date field holds the record's
        // date.
        waitUntil(() -> ((TextView) mark.findViewById(R.id.amaDateText)).length() > 0);
        return mark;
    }

    /**
     * month is zero-based, as in DatePickerDialog, so month 11 is the twelfth month and appears as
     * 12 in the dates the asserts check.
     */
    private static void pickDay(Activity mark, int year, int month, int day) {
        mark.findViewById(R.id.amaDateButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close lets the positive button's date callback run before the
        // test goes on.
        waitUntil(() -> !picker.isShowing());
    }

    /**
     * A successful submit must finish the screen with RESULT_OK and the toast Attendance Updated,
     * in both modes.
     */
    private static void submit(MarkAttendanceActivity mark) {
        mark.findViewById(R.id.amaMarkButton).performClick();
        waitUntil(mark::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(mark).getResultCode());
        assertEquals("Attendance Updated", ShadowToast.getTextOfLatestToast());
    }

    private static CompoundButton box(View row) {
        return row.findViewById(R.id.rsfaCheckbox);
    }

    /**
     * Reads each row's checkbox; the rows come from rows(), which returns the recycler's laid-out
     * children.
     */
    private static List<Boolean> marks(List<View> students) {
        List<Boolean> marks = new ArrayList<>();
        for (View row : students)
            marks.add(box(row).isChecked());
        return marks;
    }

    /**
     * The slot spinner's selected item as text, for example 09:30-10:20.
     */
    private static String slotShown(Activity mark) {
        return ((Spinner) mark.findViewById(R.id.amaSpinner)).getSelectedItem().toString();
    }

    /** What the server holds for the record: its class type, then each student's value. */
    private static List<String> stored(String userId, String token, String day, String start) throws Exception {
        // Loads the record back through the update fetch, keyed by the day as yyyy-mm-dd and the
        // start time, using OS's batch, department, subject code and section.
        StudentsForUpdatingAttendanceResponse record = attendanceApi().fetchStudentsForUpdatingAttendance(
                new FetchStudentsForUpdatingAttendanceRequest(userId, token, OS.getBatch(), OS.getDepartment(), OS.getSubjectCode(), OS.getSection(), day, start)).execute().body();
        // The class type comes first, so a lecture with only the first of four students present
        // reads Lecture, P, A, A, A.
        List<String> values = new ArrayList<>(Arrays.asList(record.getClassType()));
        for (Student s : record.getData())
            values.add(s.getAttendanceValue());
        return values;
    }

    @Test
    public void markingNewAttendanceStoresItAndTheRecordsListShowsIt() throws Exception {
        // logIn saves the session where the screens read it, so the activities below run as T101.
        String token = logIn("T101", "alpha101");
        SubjectDataActivity data = records(OS);
        // The list must already show its three seeded rows, so the added row can be told apart as
        // the fourth.
        rows(data, R.id.asdRecycler, 3);
        // The add button asks for MarkAttendanceActivity; the same intent both opens that screen
        // and is later answered with its result.
        data.findViewById(R.id.asdAddNew).performClick();
        Intent request = started(MarkAttendanceActivity.class);
        MarkAttendanceActivity mark = open(request);
        List<View> students = rows(mark, R.id.amaRecycler, 4);
        // Each checkbox is labelled with the student's name and id on two lines.
        assertEquals("Arjun Das\nS24001", box(students.get(0)).getText().toString());

        // With the second slot radio and spinner item 3 the list later shows 13:40 - 15:20;
        // tapping only the first box marks just that student present.
        pickDay(mark, 2026, 11, 5);
        mark.findViewById(R.id.amaSlotRadio2).performClick();
        ((Spinner) mark.findViewById(R.id.amaSpinner)).setSelection(3);
        mark.findViewById(R.id.amaRadioTutorial).performClick();
        box(students.get(0)).performClick();
        type(mark, R.id.amaDetails, "Paging");
        submit(mark);

        // Robolectric does not pass results back on its own, so the OK result is handed to the
        // records screen, which must then show a fourth row.
        shadowOf(data).receiveResult(request, Activity.RESULT_OK, null);
        View added = rows(data, R.id.asdRecycler, 4).get(3);
        assertEquals(Arrays.asList("05-12-2026", "13:40 - 15:20", "Paging", "T101"), Arrays.asList(
                text(added, R.id.rsdDay), text(added, R.id.rsdTime), text(added, R.id.rsdMemo), text(added, R.id.rsdOwner)));
        // The list shows the day as dd-mm-yyyy, but the server is queried with the same day as
        // yyyy-mm-dd and only the start time.
        assertEquals(Arrays.asList("Tutorial", "P", "A", "A", "A"), stored("T101", token, "2026-12-05", "13:40"));
    }

    @Test
    public void irregularTimesAbsenteesAndSuspendedClassesAreStoredAsChosen() throws Exception {
        String token = logIn("T101", "alpha101");
        MarkAttendanceActivity mark = open(newAttendance(OS));
        List<View> students = rows(mark, R.id.amaRecycler, 4);
        pickDay(mark, 2026, 11, 7);
        // Irregular hides the slot spinner, and the typed start and end times are used instead.
        mark.findViewById(R.id.amaRadioIrregular).performClick();
        assertEquals(View.GONE, mark.findViewById(R.id.amaSpinner).getVisibility());
        type(mark, R.id.amaStartTime, "15:30");
        type(mark, R.id.amaEndTime, "16:45");
        // In absentees mode a checked box means absent, so ticking the second student stores A for
        // them and P for the other three.
        mark.findViewById(R.id.amaRadioAbsentees).performClick();
        box(students.get(1)).performClick();
        type(mark, R.id.amaDetails, "Lab viva");
        submit(mark);
        assertEquals(Arrays.asList("Lecture", "P", "A", "P", "P"), stored("T101", token, "2026-12-07", "15:30"));

        MarkAttendanceActivity suspended = open(newAttendance(OS));
        students = rows(suspended, R.id.amaRecycler, 4);
        pickDay(suspended, 2026, 11, 8);
        // Choosing suspension hides the student rows; every student is stored as a dash with the
        // class type Suspended, and the record is then found at a 09:30 start.
        suspended.findViewById(R.id.amaRadioYes).performClick();
        assertFalse(students.get(0).isShown());
        type(suspended, R.id.amaDetails, "Holiday");
        submit(suspended);
        assertEquals(Arrays.asList("Suspended", "-", "-", "-", "-"), stored("T101", token, "2026-12-08", "09:30"));

        // The irregular record appears as the fourth of five rows, with its typed times.
        View irregular = rows(records(OS), R.id.asdRecycler, 5).get(3);
        assertEquals("15:30 - 16:45", text(irregular, R.id.rsdTime));
    }

    @Test
    public void markingChecksItsInputAndReportsAFailedSubmit() throws Exception {
        // The session is T102's, and the COMPILERS fetch yields no students.
        logIn("T102", "beta102");
        MarkAttendanceActivity nobody = open(newAttendance(COMPILERS));
        // Waiting for zero rows makes sure the fetch has finished before the button is tried.
        rows(nobody, R.id.amaRecycler, 0);
        nobody.findViewById(R.id.amaMarkButton).performClick();
        // The checks run in a fixed order: the student list first, then the day, then the details,
        // because each later check is reached only after the earlier one passes.
        assertEquals("There was a problem with the student list", ShadowToast.getTextOfLatestToast());

        MarkAttendanceActivity mark = open(newAttendance(OS));
        rows(mark, R.id.amaRecycler, 4);
        mark.findViewById(R.id.amaMarkButton).performClick();
        assertEquals("Select the proper day", ShadowToast.getTextOfLatestToast());
        pickDay(mark, 2026, 11, 9);
        mark.findViewById(R.id.amaMarkButton).performClick();
        assertEquals("Details are mandatory", ShadowToast.getTextOfLatestToast());

        type(mark, R.id.amaDetails, "Revision");
        // With valid input but no server, the submit must end in the error snackbar, and the
        // screen must stay open.
        server.stop();
        mark.findViewById(R.id.amaMarkButton).performClick();
        waitForText(mark, "Something went wrong!");
        assertFalse(mark.isFinishing());
    }

    @Test
    public void aFailedStudentFetchOffersRetryWhichFetchesAgainAlsoAfterTurning() throws Exception {
        logIn("T101", "alpha101");
        // The server is down before the screen is built, so the first student fetch fails.
        server.stop();
        ActivityController<MarkAttendanceActivity> controller = Robolectric.buildActivity(MarkAttendanceActivity.class, newAttendance(OS)).setup();
        MarkAttendanceActivity mark = controller.get();
        waitForText(mark, "Something went wrong!");
        // The failed fetch's loading dialog is kept, so that a new dialog can be recognised after
        // RETRY.
        Dialog firstLoading = ShadowDialog.getLatestDialog();
        tap(mark, "RETRY");
        waitUntil(() -> ShadowDialog.getLatestDialog() != firstLoading);
        // RETRY must show a new Loading Students dialog, which shows that the fetch really runs
        // again.
        assertEquals("Loading Students", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

        // Once the second fetch fails as well, the recreated activity must still offer RETRY.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        waitForText(controller.recreate().get(), "RETRY");
    }

    @Test
    public void turningTheDeviceKeepsTheStudentsAndTheirMarksAndTheScreenOpen() throws Exception {
        String token = logIn("T101", "alpha101");
        ActivityController<MarkAttendanceActivity> controller = Robolectric.buildActivity(MarkAttendanceActivity.class, newAttendance(OS)).setup();
        // Marks the first student, then recreates the activity as a rotation would.
        box(rows(controller.get(), R.id.amaRecycler, 4).get(0)).performClick();
        MarkAttendanceActivity turned = controller.recreate().get();
        // The marks survive the recreation, and the recreation does not finish the screen.
        assertEquals(Arrays.asList(true, false, false, false), marks(rows(turned, R.id.amaRecycler, 4)));
        assertFalse(turned.isFinishing());

        pickDay(turned, 2026, 11, 10);
        type(turned, R.id.amaDetails, "File systems");
        submit(turned);
        // Only the first student is present, so the record reads Lecture, P, A, A, A.
        assertEquals(Arrays.asList("Lecture", "P", "A", "A", "A"), stored("T101", token, "2026-12-10", "09:30"));
    }

    @Test
    public void updatingARecordComesPrefilledAndSavesTheChanges() throws Exception {
        String token = logIn("T101", "alpha101");
        SubjectDataActivity data = records(OS);
        // The form must come back filled with the record's date, details, class type, slot and
        // marks.
        MarkAttendanceActivity mark = openForUpdate(data, 1);
        List<View> students = rows(mark, R.id.amaRecycler, 4);
        assertEquals("UPDATE ATTENDANCE", ((TextView) mark.findViewById(R.id.amaMarkButton)).getText().toString());
        assertEquals("01-12-2026", ((TextView) mark.findViewById(R.id.amaDateText)).getText().toString());
        assertEquals("Process scheduling", ((TextView) mark.findViewById(R.id.amaDetails)).getText().toString());
        assertTrue(((CompoundButton) mark.findViewById(R.id.amaRadioLecture)).isChecked());
        assertEquals("09:30-10:20", slotShown(mark));
        // A checked box means present: the stored P, A, P, P shows as true, false, true, true, and
        // unticking the first box stores A, A, P, P.
        assertEquals(Arrays.asList(true, false, true, true), marks(students));

        // The second slot radio with spinner item 1 moves the start to 10:20, and the list then
        // shows 10:20 - 12:00.
        mark.findViewById(R.id.amaSlotRadio2).performClick();
        ((Spinner) mark.findViewById(R.id.amaSpinner)).setSelection(1);
        box(students.get(0)).performClick();
        type(mark, R.id.amaDetails, "Process scheduling, revised");
        // The day changes as well, yet the list still holds three rows, with the moved record in
        // the last place.
        pickDay(mark, 2026, 11, 3);
        submit(mark);

        assertEquals(Arrays.asList("Lecture", "A", "A", "P", "P"), stored("T101", token, "2026-12-03", "10:20"));
        View updated = rows(records(OS), R.id.asdRecycler, 3).get(2);
        assertEquals("03-12-2026", text(updated, R.id.rsdDay));
        assertEquals("10:20 - 12:00", text(updated, R.id.rsdTime));
        assertEquals("Process scheduling, revised", text(updated, R.id.rsdMemo));
    }

    @Test
    public void anIrregularRecordComesBackWithItsTimesAndKeepsThem() throws Exception {
        logIn("T101", "alpha101");
        // Row 0 holds irregular times: it must reopen with Irregular and Tutorial checked and the
        // typed times filled in, and an unchanged submit keeps 14:00 - 15:00.
        MarkAttendanceActivity mark = openForUpdate(records(OS), 0);
        rows(mark, R.id.amaRecycler, 4);
        assertTrue(((CompoundButton) mark.findViewById(R.id.amaRadioIrregular)).isChecked());
        assertTrue(((CompoundButton) mark.findViewById(R.id.amaRadioTutorial)).isChecked());
        assertEquals("14:00", ((TextView) mark.findViewById(R.id.amaStartTime)).getText().toString());
        assertEquals("15:00", ((TextView) mark.findViewById(R.id.amaEndTime)).getText().toString());
        submit(mark);
        assertEquals("14:00 - 15:00", text(rows(records(OS), R.id.asdRecycler, 3).get(0), R.id.rsdTime));
    }

    @Test
    public void anotherTeachersRecordIsNotUpdated() throws Exception {
        logIn("T101", "alpha101");
        // Row 2 belongs to another teacher: the update is refused with a toast, the screen
        // finishes without RESULT_OK, and the memo stays Deadlocks.
        MarkAttendanceActivity mark = openForUpdate(records(OS), 2);
        rows(mark, R.id.amaRecycler, 4);
        assertEquals("10:20-12:00", slotShown(mark));
        type(mark, R.id.amaDetails, "Not mine");
        mark.findViewById(R.id.amaMarkButton).performClick();
        waitUntil(mark::isFinishing);
        assertEquals("You are not authorized to update this record", ShadowToast.getTextOfLatestToast());
        assertNotEquals(Activity.RESULT_OK, shadowOf(mark).getResultCode());
        assertEquals("Deadlocks", text(rows(records(OS), R.id.asdRecycler, 3).get(2), R.id.rsdMemo));
    }
}
