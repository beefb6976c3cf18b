package retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "data" of a successful login: the session token.
 */
public class LoginData {
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
