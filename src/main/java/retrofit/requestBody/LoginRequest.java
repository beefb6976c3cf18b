/*
 * Request body for logging in, serialized by Gson as userId and password, with no session token.
 */
package retrofit.requestBody;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("userId")
    private String userId;

    @SerializedName("password")
    private String password;

    public LoginRequest(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }
}
