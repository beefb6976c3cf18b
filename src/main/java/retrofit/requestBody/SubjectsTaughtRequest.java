package retrofit.requestBody;

import com.google.gson.annotations.SerializedName;

public class SubjectsTaughtRequest {
    @SerializedName("userId")
    private String userId;

    @SerializedName("token")
    private String token;

    public SubjectsTaughtRequest(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
