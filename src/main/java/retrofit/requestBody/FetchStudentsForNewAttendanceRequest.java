/*
 * Request body that Gson serializes to ask for the students of one class, named by batch,
 * department, subject code and section, along with the teacher's userId and session token; the
 * updating variant adds a record's day and start time.
 */
package retrofit.requestBody;

import com.google.gson.annotations.SerializedName;

public class FetchStudentsForNewAttendanceRequest {
    @SerializedName("userId")
    private String userId;

    @SerializedName("token")
    private String token;

    @SerializedName("batch")
    private String batch;

    @SerializedName("department")
    private String department;

    @SerializedName("subCode")
    private String subjectCode;

    @SerializedName("section")
    private String section;

    public FetchStudentsForNewAttendanceRequest(String userId, String token, String batch, String department, String subjectCode, String section) {
        this.userId = userId;
        this.token = token;
        this.batch = batch;
        this.department = department;
        this.subjectCode = subjectCode;
        this.section = section;
    }
}
