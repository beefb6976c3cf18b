package retrofit.requestBody;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit.model.Attendance;

/**
 * The new state of an existing record, found on the server by prevDay (yyyy-mm-dd) and prevStart.
 */
public class UpdateAttendanceRequest extends MarkAttendanceRequest {
    @SerializedName("prevDay")
    private String prevDay;

    @SerializedName("prevStart")
    private String prevStart;

    /**
     * Semester and subject code stand in the opposite order from MarkAttendanceRequest.
     */
    public UpdateAttendanceRequest(String day, int totalSlots, String startTime, String endTime, String batch, String department, String section, String semester, String subjectCode, int classType, String details, int suspension, List<Attendance> attendance) {
        super(day, totalSlots, startTime, endTime, batch, department, section, subjectCode, semester, classType, details, suspension, attendance);
    }

    public void setPrevDay(String prevDay) {
        this.prevDay = prevDay;
    }

    public void setPrevStart(String prevStart) {
        this.prevStart = prevStart;
    }
}
