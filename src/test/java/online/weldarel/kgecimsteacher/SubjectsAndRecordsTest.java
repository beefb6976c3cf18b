/*
 * Checks the subjects list, a subject's attendance records and deleting a record against the
 * server that AppTestSupport runs, logging in first in each case. Screens are built with
 * Robolectric's setup(). rows is passed the row count each step expects, text reads one view of a
 * row, and started hands back the Intent of the screen a tap launched. Stopping server mid-test
 * makes the next fetch or delete fail, so the failure checks come after the successful ones.
 */
package online.weldarel.kgecimsteacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.model.SubjectTaught;
import retrofit.requestBody.MarkAttendanceRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 6 to 8: the subjects taught, a subject's attendance records, deleting a record.
 */
public class SubjectsAndRecordsTest extends AppTestSupport {
    /**
     * The tests expect the server to start with three records for OS, one of them T102's, and none
     * for NETWORKS.
     */
    static final SubjectTaught OS = new SubjectTaught("CS501", "1", "Operating Systems", "3", "2024", "CSE", "A", "5");
    static final SubjectTaught NETWORKS = new SubjectTaught("CS503", "3", "Computer Networks", "3", "2024", "CSE", "A", "5");

    /**
     * The subject travels under the "target" extra, the same key the subjects list uses when a row
     * is tapped.
     */
    static SubjectDataActivity records(SubjectTaught subject) {
        return Robolectric.buildActivity(SubjectDataActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("target", subject)).setup().get();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a record row's button and answers the dialog that asks to be sure. */
    private static void delete(View row, boolean sure) {
        row.findViewById(R.id.rsdDelete).performClick();
        // The message check makes sure the latest dialog is the confirmation raised by the delete
        // button, not an earlier one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Are you sure"));
        dialog.getButton(sure ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void theSubjectsTaughtAreListedAndATapOpensTheirRecords() throws Exception {
        logIn("T101", "alpha101");
        SubjectsTaughtActivity subjects = Robolectric.buildActivity(SubjectsTaughtActivity.class).setup().get();
        View row = rows(subjects, R.id.astRecycler, 2).get(0);
        // The first six texts are the first row's fields in display order, with section and
        // department shown joined as "A - CSE".
        assertEquals(Arrays.asList("CS501", "Operating Systems", "2024", "A - CSE", "3", "5"), texts(subjects).subList(0, 6));
        assertTrue(texts(subjects).contains("CS503"));

        row.performClick();
        SubjectTaught target = (SubjectTaught) started(SubjectDataActivity.class).getSerializableExtra("target");
        assertEquals("CS501", target.getSubjectCode());

        // pulling to refresh fetches again: now the server is gone
        server.stop();
        subjects.onRefresh();
        waitForText(subjects, "Oops! Something went wrong");
    }

    @Test
    public void noSubjectsAndAFailedFetchShowPlaceholders() throws Exception {
        // T104 teaches no subjects, so even a live session yields the empty placeholder.
        logIn("T104", "delta104");
        SubjectsTaughtActivity none = Robolectric.buildActivity(SubjectsTaughtActivity.class).setup().get();
        waitForText(none, "No such items found");

        server.stop();
        SubjectsTaughtActivity failed = Robolectric.buildActivity(SubjectsTaughtActivity.class).setup().get();
        waitForText(failed, "Oops! Something went wrong");
    }

    @Test
    public void aSubjectsRecordsAreShownInDateAndTimeOrder() throws Exception {
        logIn("T101", "alpha101");
        SubjectDataActivity data = records(OS);
        List<View> rows = rows(data, R.id.asdRecycler, 3);
        assertEquals(Arrays.asList("Attendance Records - CS501", "Operating Systems"), texts(data).subList(0, 2));
        // Rows come by date, not by text: as strings, "01-12-2026" and "02-12-2026" would sort
        // before "28-11-2026".
        assertEquals("28-11-2026", text(rows.get(0), R.id.rsdDay));
        assertEquals("14:00 - 15:00", text(rows.get(0), R.id.rsdTime));
        assertEquals("Threads, problem set", text(rows.get(0), R.id.rsdMemo));
        assertEquals("T101", text(rows.get(0), R.id.rsdOwner));
        assertEquals("01-12-2026", text(rows.get(1), R.id.rsdDay));
        assertEquals("02-12-2026", text(rows.get(2), R.id.rsdDay));
        assertEquals("T102", text(rows.get(2), R.id.rsdOwner));
    }

    @Test
    public void noRecordsStillOfferMarkingAndAFailedFetchSaysSoAndCanBePulledAgain() throws Exception {
        String token = logIn("T101", "alpha101");
        SubjectDataActivity data = records(NETWORKS);
        waitForText(data, "No such items found");
        data.findViewById(R.id.asdAddNew).performClick();
        Intent mark = started(MarkAttendanceActivity.class);
        // getIntExtra falls back to 0, so this check fails if the add button sends no mode.
        assertEquals(1, mark.getIntExtra("mode", 0));

        // The record is stored directly through the API, with this session's user id and token,
        // before the result is delivered. RESULT_OK must then make the screen fetch again and show
        // this one row.
        MarkAttendanceRequest added = new MarkAttendanceRequest("2026-12-04", 1, "09:30", "10:20", "2024", "CSE", "A", "CS503", "5", 1, "Routing", 2, new ArrayList<>());
        added.setUserId("T101");
        added.setToken(token);
        attendanceApi().markAttendance(added).execute();
        shadowOf(data).receiveResult(mark, Activity.RESULT_OK, null);
        rows(data, R.id.asdRecycler, 1);
        assertTrue(data.findViewById(R.id.asdSwipeView).isEnabled());

        server.stop();
        SubjectDataActivity failed = records(OS);
        waitForText(failed, "Oops! Something went wrong");
        // The swipe view stays enabled after a failed fetch too, so the list can be pulled again.
        assertTrue(failed.findViewById(R.id.asdSwipeView).isEnabled());
    }

    @Test
    public void deletingOwnRecordRemovesItHereAndOnTheServer() throws Exception {
        logIn("T101", "alpha101");
        SubjectDataActivity data = records(OS);
        // Cancelling keeps all three rows. Confirming removes the middle one, 01-12-2026, leaving
        // 28-11-2026 and 02-12-2026 in that order.
        delete(rows(data, R.id.asdRecycler, 3).get(1), false);
        rows(data, R.id.asdRecycler, 3);

        delete(rows(data, R.id.asdRecycler, 3).get(1), true);
        waitForText(data, "Attendance Deleted");
        List<View> rows = rows(data, R.id.asdRecycler, 2);
        assertEquals("28-11-2026", text(rows.get(0), R.id.rsdDay));
        assertEquals("02-12-2026", text(rows.get(1), R.id.rsdDay));

        // A fresh screen fetches anew, so this shows that the server itself dropped the record.
        SubjectDataActivity again = records(OS);
        assertEquals("02-12-2026", text(rows(again, R.id.asdRecycler, 2).get(1), R.id.rsdDay));
    }

    @Test
    public void anotherTeachersRecordOrAFailedRequestIsNotDeleted() throws Exception {
        logIn("T101", "alpha101");
        SubjectDataActivity data = records(OS);
        // The third row is T102's, so T101's delete is refused and all three rows stay.
        delete(rows(data, R.id.asdRecycler, 3).get(2), true);
        waitForText(data, "You're not authorized");
        rows(data, R.id.asdRecycler, 3);

        server.stop();
        // With server stopped, even T101's own first row fails to delete and stays listed.
        delete(rows(data, R.id.asdRecycler, 3).get(0), true);
        waitForText(data, "Something went wrong");
        rows(data, R.id.asdRecycler, 3);
    }
}
