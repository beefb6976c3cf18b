package retrofit.responseBody;

import com.google.gson.annotations.SerializedName;

/**
 * An existing record to be updated: its students with their attendanceValue, its day
 * (yyyy-mm-dd), start time, details and class type ("Lecture", "Tutorial" or "Suspended").
 */
public class StudentsForUpdatingAttendanceResponse extends StudentsForNewAttendanceResponse {
    @SerializedName("day")
    private String day;

    @SerializedName("startTime")
    private String startTime;

    @SerializedName("details")
    private String details;

    @SerializedName("classType")
    private String classType;

    public String getDay() {
        return day;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDetails() {
        return details;
    }

    public String getClassType() {
        return classType;
    }
}
