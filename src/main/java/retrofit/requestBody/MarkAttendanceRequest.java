/*
 * Request body that Gson serializes to create one attendance record: the day, slot count, start
 * and end time, class, semester, class type, details, suspension flag and the per-student
 * attendance list. The constructor fills everything except the session. setUserId and setToken
 * must be called before the request is sent; Gson's default settings leave null fields out, so
 * otherwise those keys are missing from the JSON.
 */
package retrofit.requestBody;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit.model.Attendance;

/**
 * A new attendance record. userId and token are set by the view model before sending.
 */
public class MarkAttendanceRequest {
    @SerializedName("userId")
    private String userId;

    @SerializedName("token")
    private String token;

    @SerializedName("day")
    private String day;

    @SerializedName("totalSlots")
    private int totalSlots;

    @SerializedName("startTime")
    private String startTime;

    @SerializedName("endTime")
    private String endTime;

    @SerializedName("batch")
    private String batch;

    @SerializedName("department")
    private String department;

    @SerializedName("section")
    private String section;

    @SerializedName("subCode")
    private String subjectCode;

    @SerializedName("semester")
    private String semester;

    /**
     * 1 lecture, 2 tutorial.
     */
    @SerializedName("classType")
    private int classType;

    @SerializedName("details")
    private String details;

    /**
     * 1 suspended, 2 held.
     */
    @SerializedName("suspension")
    private int suspension;

    @SerializedName("attendance")
    private List<Attendance> attendance;

    /**
     * Argument order matters: subjectCode comes before semester here, and the subclass passes its
     * own arguments on in this order.
     */
    public MarkAttendanceRequest(String day, int totalSlots, String startTime, String endTime, String batch, String department, String section, String subjectCode, String semester, int classType, String details, int suspension, List<Attendance> attendance) {
        this.day = day;
        this.totalSlots = totalSlots;
        this.startTime = startTime;
        this.endTime = endTime;
        this.batch = batch;
        this.department = department;
        this.section = section;
        this.subjectCode = subjectCode;
        this.semester = semester;
        this.classType = classType;
        this.details = details;
        this.suspension = suspension;
        this.attendance = attendance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * getDay and getSemester are this class's only getters; the rest of its state leaves only
     * through the JSON.
     */
    public String getDay() {
        return day;
    }

    public String getSemester() {
        return semester;
    }
}
