/*
 * Drives the login screen. startLogin sends the typed id and password through the tunnel API,
 * shows progress through state and reports the outcome through the one-shot event. Building this
 * view model wipes the credential preferences file. On success, saveSession writes the user id and
 * token back there, and the splash, attendance and subject-data view models read them at
 * construction. The remember helpers use a separate app preferences file that keeps the id under
 * the key roll. performRememberActions stores the userId field that startLogin sets, so it only
 * has something to store after a startLogin call.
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
import custom.ConveyEvent;

import mvvm.lib.SingleLiveEvent;

import online.weldarel.kgecimsteacher.R;

import retrofit.APIs.TunnelAPI;
import retrofit.RetrofitBuilder;
import retrofit.model.LoginData;
import retrofit.requestBody.LoginRequest;
import retrofit.responseBody.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivityViewModel extends AndroidViewModel {
    public static final String TAG = "LoginActivityVM";

    private String userId;
    private String password;
    private TunnelAPI api;

    public MutableLiveData<Integer> state;
    public SingleLiveEvent<ConveyEvent> event;

    public LoginActivityViewModel(@NonNull Application application) {
        super(application);
        Log.d(TAG, "Constructed");
        state = new MutableLiveData<>();
        event = new SingleLiveEvent<>();
        SharedPreferences sharedPreferences = getApplication().getSharedPreferences(getApplication().getString(R.string.CACHE_CRED), Context.MODE_PRIVATE);
        // commit() writes synchronously, so the credential file is already empty before any
        // request is sent, and no earlier session survives opening this screen.
        sharedPreferences.edit().clear().commit();

        api = RetrofitBuilder.buildRetrofitInstance().create(TunnelAPI.class);
    }

    public void startLogin(String userId, String password){
        this.userId = userId;
        this.password = password;
        try{
            // While a login is in flight, state stays at progress, so a repeated tap is ignored.
            // The null check lets the first attempt through, since state starts unset.
            if(state.getValue() != null && state.getValue() == AppUtils.STATE_PROGRESS){
                Log.d(TAG, "Blocked click");
                return;
            }
        }catch (Exception ex){ ex.printStackTrace(); }
        Log.d(TAG, "Logging in with cred: "+userId);
        // Retrofit runs enqueue callbacks on the Android main thread, which is why the callbacks
        // below may also use setValue.
        state.postValue(AppUtils.STATE_PROGRESS);
        api.login(new LoginRequest(userId, password)).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if(response.isSuccessful()){


                    LoginResponse body = response.body();
                    // Status 1 means success. On success state stays at progress, and only the
                    // event tells the screen to move on.
                    if(body.getStatusCode() == 1){
                        if(saveSession(body.getLoginData())){
                            event.postValue(new ConveyEvent(true, ""));
                        }else{
                            state.setValue(AppUtils.STATE_IDLE);
                            event.postValue(new ConveyEvent(false, "Error while storing session"));
                        }
                    }else{
                        state.setValue(AppUtils.STATE_IDLE);
                        Log.d(TAG, "Response with Cause: "+body.getCause());
                        // The cause picks the message: incorrect password, cause 6 for no matching
                        // row, or a generic text for anything else, including cause 3.
                        switch (body.getCause()){
                            case LoginResponse.CAUSE_INCORRECT_PASSWORD:
                                event.postValue(new ConveyEvent(false, "Incorrect password"));
                                break;
                            case AppUtils.CAUSE_UNEXPECTED_ROWS:
                                event.postValue(new ConveyEvent(false, "No such active teacher exists"));
                                break;
                            default:
                                event.postValue(new ConveyEvent(false, "Oops! Something went wrong"));
                        }
                    }
                }else{
                    // A non-2xx reply is sent to onFailure, so it only resets state to idle and
                    // posts no event.
                    onFailure(call, new Throwable("Unsuccessful Response"));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Log.d(TAG, "Request failed");
                t.printStackTrace();
                // Failures post no event, so the screen learns of them only from state going back
                // to idle.
                state.postValue(AppUtils.STATE_IDLE);
            }
        });
    }

    /**
     * Returns true only when commit() reports that the write reached storage. Any exception, for
     * example from a null loginData, returns false, and the caller then posts an error event.
     */
    private boolean saveSession(LoginData loginData){
        try{
            SharedPreferences sharedPreferences = getApplication().getSharedPreferences(getApplication().getResources().getString(R.string.CACHE_CRED), Context.MODE_PRIVATE);
            return sharedPreferences
                    .edit()
                    .putString("userId", userId)
                    .putString("token", loginData.getToken())
                    .commit();
        }catch (Exception ex){
            Log.d(TAG, "Failed to save session after login");
            return false;
        }
    }

    /**
     * With remember on, stores the id from the last startLogin under roll and drops any password
     * key. With it off, clears the whole app preferences file, not just these keys.
     */
    public void performRememberActions(boolean doRemember){
        SharedPreferences sp;
        if(doRemember){
            sp = getApplication().getSharedPreferences(getApplication().getResources().getString(R.string.CACHE_APP), Context.MODE_PRIVATE);
            sp.edit()
                .putString("roll", userId)
                .remove("password")
                .apply();
        }else{
            sp = getApplication().getSharedPreferences(getApplication().getResources().getString(R.string.CACHE_APP), Context.MODE_PRIVATE);
            sp.edit().clear().apply();
        }
    }

    /**
     * Returns the remembered id, or null when none is stored.
     */
    public String getSavedUserId(){
        SharedPreferences sharedPreferences = getApplication().getSharedPreferences(getApplication().getResources().getString(R.string.CACHE_APP), Context.MODE_PRIVATE);
        return sharedPreferences.getString("roll", null);
    }

    /**
     * performRememberActions only ever removes this key and never writes it.
     */
    public String getSavedPassword(){
        SharedPreferences sharedPreferences = getApplication().getSharedPreferences(getApplication().getResources().getString(R.string.CACHE_APP), Context.MODE_PRIVATE);
        return sharedPreferences.getString("password", null);
    }
}
