/*
 * Request body that Gson serializes to ask for one subject's attendance records, naming subject
 * code, year, batch, section and department, with the teacher's session.
 */
package retrofit.requestBody;

import com.google.gson.annotations.SerializedName;

public class SubjectDataRequest {
    @SerializedName("userId")
    private String userId;

    @SerializedName("token")
    private String token;

    @SerializedName("subCode")
    private String subjectCode;

    @SerializedName("year")
    private String year;

    @SerializedName("batch")
    private String batch;

    @SerializedName("section")
    private String section;

    @SerializedName("department")
    private String department;

    /**
     * The constructor takes the code before the year and the section before the department, so
     * check the argument order at each call.
     */
    public SubjectDataRequest(String userId, String token, String subjectCode, String year, String batch, String section, String department) {
        this.userId = userId;
        this.token = token;
        this.subjectCode = subjectCode;
        this.year = year;
        this.batch = batch;
        this.section = section;
        this.department = department;
    }
}
