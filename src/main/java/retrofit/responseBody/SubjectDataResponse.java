/*
 * Wraps a statusCode, a cause and a list of SubjectData read from the data key. The getters and
 * setters store and return the same list reference without copying it.
 */
package retrofit.responseBody;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit.model.SubjectData;

public class SubjectDataResponse {
    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("cause")
    private int cause;

    /**
     * Unlike the other fields, this one is package-private, so code in retrofit.responseBody can
     * read it directly. It stays null when the JSON has no data key.
     */
    @SerializedName("data")
    List<SubjectData> subjectDataList;

    public SubjectDataResponse(int statusCode, int cause, List<SubjectData> subjectDataList) {
        this.statusCode = statusCode;
        this.cause = cause;
        this.subjectDataList = subjectDataList;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getCause() {
        return cause;
    }

    public void setCause(int cause) {
        this.cause = cause;
    }

    public List<SubjectData> getSubjectDataList() {
        return subjectDataList;
    }

    public void setSubjectDataList(List<SubjectData> subjectDataList) {
        this.subjectDataList = subjectDataList;
    }
}
