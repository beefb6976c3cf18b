/*
 * Models the reply to marking or updating attendance. Gson fills statusCode, cause, a list of
 * brokenTimes strings and a query string from JSON keys of the same names.
 */
package retrofit.responseBody;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarkAttendanceResponse {
    @SerializedName("brokenTimes")
    private List<String> brokenTimes;

    @SerializedName("query")
    private String query;

    public List<String> getBrokenTimes() {
        return brokenTimes;
    }

    public void setBrokenTimes(List<String> brokenTimes) {
        this.brokenTimes = brokenTimes;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Sets only the two integers, leaving brokenTimes and query null until their setters run. Gson
     * likewise leaves them null when the JSON omits those keys.
     */
    public MarkAttendanceResponse(int statusCode, int cause) {
        this.statusCode = statusCode;
        this.cause = cause;
    }

    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("cause")
    private int cause;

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
}
