/*
 * Request body that Gson serializes to delete one attendance record: the teacher's userId and
 * session token, the record's day and start time, and the class it belongs to by batch,
 * department, section and subject code.
 */
package retrofit.requestBody;

import com.google.gson.annotations.SerializedName;

public class DeleteStudentAttendanceRequest {
    @SerializedName("userId")
    private String userId;

    @SerializedName("token")
    private String token;

    /**
     * yyyy-mm-dd.
     */
    @SerializedName("day")
    private String day;

    @SerializedName("startTime")
    private String startTime;

    @SerializedName("batch")
    private String batch;

    @SerializedName("department")
    private String department;

    @SerializedName("section")
    private String section;

    /**
     * The Java field is subjectCode, but the JSON key is subCode, as in the other request bodies.
     */
    @SerializedName("subCode")
    private String subjectCode;

    public DeleteStudentAttendanceRequest(String userId, String token, String day, String startTime, String batch, String department, String section, String subjectCode) {
        this.userId = userId;
        this.token = token;
        this.day = day;
        this.startTime = startTime;
        this.batch = batch;
        this.department = department;
        this.section = section;
        this.subjectCode = subjectCode;
    }
}
