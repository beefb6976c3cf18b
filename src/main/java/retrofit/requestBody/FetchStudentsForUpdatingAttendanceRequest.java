/*
 * Gson writes the superclass's private fields as well as day and startTime, so one JSON object
 * carries the session, the class and the key of the record to reload.
 */
package retrofit.requestBody;

import com.google.gson.annotations.SerializedName;

/**
 * The class of FetchStudentsForNewAttendanceRequest and the record's day (yyyy-mm-dd) and start.
 */
public class FetchStudentsForUpdatingAttendanceRequest extends FetchStudentsForNewAttendanceRequest {
    @SerializedName("day")
    private String day;

    @SerializedName("startTime")
    private String startTime;

    public FetchStudentsForUpdatingAttendanceRequest(String userId, String token, String batch, String department, String subjectCode, String section, String day, String startTime) {
        super(userId, token, batch, department, subjectCode, section);
        this.day = day;
        this.startTime = startTime;
    }
}
