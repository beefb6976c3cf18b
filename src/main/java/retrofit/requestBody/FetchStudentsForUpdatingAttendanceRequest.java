package retrofit.requestBody;

import com.google.gson.annotations.SerializedName;

public class FetchStudentsForUpdatingAttendanceRequest {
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

    /**
     * yyyy-mm-dd.
     */
    @SerializedName("day")
    private String day;

    @SerializedName("startTime")
    private String startTime;

    public FetchStudentsForUpdatingAttendanceRequest(String userId, String token, String batch, String department, String subjectCode, String section, String day, String startTime) {
        this.userId = userId;
        this.token = token;
        this.batch = batch;
        this.department = department;
        this.subjectCode = subjectCode;
        this.section = section;
        this.day = day;
        this.startTime = startTime;
    }
}
