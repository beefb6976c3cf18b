/*
 * Declares two Retrofit POST calls: one sends a LoginRequest and the other a ValidationRequest as
 * JSON. Each returns a Call whose response carries the integer statusCode and cause fields for the
 * caller to check.
 */
package retrofit.APIs;

import retrofit.requestBody.LoginRequest;
import retrofit.requestBody.ValidationRequest;
import retrofit.responseBody.LoginResponse;
import retrofit.responseBody.ValidationResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TunnelAPI {

    @Headers("Content-Type: application/json")
    @POST("v1/login.php")
    Call<LoginResponse> login(@Body LoginRequest loginRequest);

    @Headers("Content-Type: application/json")
    @POST("v1/validateSession.php")
    Call<ValidationResponse> validateSession(@Body ValidationRequest validationRequest);
}
