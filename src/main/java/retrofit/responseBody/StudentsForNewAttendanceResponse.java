/*
 * Gson fills statusCode, cause and the student list from the reply; data stays null when the reply
 * has no data key. The updating response extends this class.
 */
package retrofit.responseBody;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit.model.Student;

/**
 * The students of a batch, department and section, to be marked.
 */
public class StudentsForNewAttendanceResponse {
    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("cause")
    private int cause;

    @SerializedName("data")
    private List<Student> data;

    public int getStatusCode() {
        return statusCode;
    }

    public int getCause() {
        return cause;
    }

    public List<Student> getData() {
        return data;
    }
}
