package retrofit.responseBody;

import com.google.gson.annotations.SerializedName;

/**
 * Result of deleting a record; query says what the server did.
 */
public class DeleteStudentAttendanceResponse {
    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("cause")
    private int cause;

    @SerializedName("query")
    private String query;

    public int getStatusCode() {
        return statusCode;
    }

    public int getCause() {
        return cause;
    }

    public String getQuery() {
        return query;
    }
}
