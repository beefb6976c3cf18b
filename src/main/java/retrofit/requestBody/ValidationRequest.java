/*
 * Request body carrying only the teacher's userId and session token; SubjectsTaughtRequest reuses
 * it unchanged.
 */
package retrofit.requestBody;

import com.google.gson.annotations.SerializedName;

public class ValidationRequest {
    @SerializedName("userId")
    private String userId;

    @SerializedName("token")
    private String token;

    public ValidationRequest(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
