/*
 * Decides at startup whether the saved session can still be used. The constructor reads the user
 * id and token from the credential preferences. If either is missing, state goes straight to
 * logout. Otherwise it builds the API and calls validateSession, which sets state to enlisted on
 * status 1, to logout on any other status and to error when the request fails. The screen can call
 * validateSession again to retry after an error.
 */
package mvvm.viewModels;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import custom.AppUtils;

import online.weldarel.kgecimsteacher.R;

import retrofit.APIs.TunnelAPI;
import retrofit.RetrofitBuilder;
import retrofit.requestBody.ValidationRequest;
import retrofit.responseBody.ValidationResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivityViewModel extends AndroidViewModel {
    public static final String TAG = "SplashActivityVM";

    private String userId;
    private String token;

    public MutableLiveData<Integer> state;
    private TunnelAPI api;

    public SplashActivityViewModel(@NonNull Application application) {
        super(application);
        Log.d(TAG, "Constructed");

        SharedPreferences sharedPreferences = getApplication().getSharedPreferences(getApplication().getString(R.string.CACHE_CRED), Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", null);
        token = sharedPreferences.getString("token", null);

        state = new MutableLiveData<>();

        // api is created only in this branch, so validateSession can only run when both stored
        // values were found.
        if(userId == null || token == null){
            state.postValue(AppUtils.STATE_LOGOUT);
        }else{
            api = RetrofitBuilder.buildRetrofitInstance().create(TunnelAPI.class);
            validateSession();
        }

    }

    public void validateSession(){
        // On the first call from the constructor state is still unset, hence the null check before
        // unboxing.
        if(state.getValue() != null && state.getValue() == AppUtils.STATE_PROGRESS){
            Log.d(TAG, "Already in progress");
            return;
        }
        state.postValue(AppUtils.STATE_PROGRESS);
        api.validateSession(new ValidationRequest(userId, token)).enqueue(new Callback<ValidationResponse>() {
            @Override
            public void onResponse(Call<ValidationResponse> call, Response<ValidationResponse> response) {
                if(response.isSuccessful()){
                    ValidationResponse body = response.body();
                    if(body.getStatusCode() == 1){
                        state.postValue(AppUtils.STATE_ENLISTED);
                    }else{
                        // Any status other than 1 counts as an invalid session and leads to
                        // logout, not error.
                        state.postValue(AppUtils.STATE_LOGOUT);
                    }
                }else{
                    onFailure(call, new Throwable("Unsuccessful Response"));
                }
            }

            @Override
            public void onFailure(Call<ValidationResponse> call, Throwable t) {
                Log.d(TAG, "Request Failed");
                t.printStackTrace();
                state.postValue(AppUtils.STATE_ERROR);
            }
        });
    }
}
