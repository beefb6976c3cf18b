/*
 * Models the login reply: Gson fills an integer statusCode, an integer cause and a nested
 * LoginData taken from the data key. Callers compare cause against the two constants declared
 * here.
 */
package retrofit.responseBody;

import com.google.gson.annotations.SerializedName;

import retrofit.model.LoginData;

public class LoginResponse {

    //error codes
    public static final int CAUSE_INVALID_USER = 6;
    /**
     * Both constants are named for the cause field. A reply with no cause key leaves it at 0,
     * which matches neither constant.
     */
    public static final int CAUSE_INCORRECT_PASSWORD = 503;



    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("cause")
    private int cause;

    @SerializedName("data")
    private LoginData loginData;


    public LoginResponse(int statusCode, int cause, LoginData loginData) {
        this.statusCode = statusCode;
        this.cause = cause;
        this.loginData = loginData;
    }

    public LoginData getLoginData() {
        return loginData;
    }

    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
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
