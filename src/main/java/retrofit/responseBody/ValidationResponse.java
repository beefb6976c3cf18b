/*
 * Holds the statusCode and cause integers of the validateSession reply. With no other fields, the
 * outcome is read only from these two values, which default to 0 when absent from the JSON.
 */
package retrofit.responseBody;

import com.google.gson.annotations.SerializedName;

public class ValidationResponse {

    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("cause")
    private int cause;


    public ValidationResponse(int statusCode, int cause) {
        this.statusCode = statusCode;
        this.cause = cause;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setCause(int cause) {
        this.cause = cause;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getCause() {
        return cause;
    }
}
