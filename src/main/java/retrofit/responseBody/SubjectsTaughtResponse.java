/*
 * A read-only reply for the subjects query. It has no setters and only the default constructor, so
 * Gson fills statusCode, cause and the SubjectTaught list under data by reflection.
 */
package retrofit.responseBody;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit.model.SubjectTaught;

public class SubjectsTaughtResponse {

    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("cause")
    private int cause;

    @SerializedName("data")
    List<SubjectTaught> subjectTaughtList;

    public int getStatusCode() {
        return statusCode;
    }

    public int getCause() {
        return cause;
    }


    public List<SubjectTaught> getSubjectTaughtList() {

        return subjectTaughtList;
    }

}
