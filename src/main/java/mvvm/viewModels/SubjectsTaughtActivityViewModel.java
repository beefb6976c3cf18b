/*
 * Loads the subjects a teacher teaches for a screen to observe. The constructor reads the cached
 * user id and token from private shared preferences, builds the Retrofit API and the two LiveData
 * fields, then starts the first fetch at once. fetchSubjectsTaught marks the request in progress,
 * sends one asynchronous call, and maps its outcome onto state and subjectTaughtLiveList.
 * Observers watch state to choose what to show and read the list only when subjects came back.
 */
package mvvm.viewModels;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import custom.AppUtils;

import online.weldarel.kgecimsteacher.R;

import retrofit.APIs.AttendanceAPI;
import retrofit.RetrofitBuilder;
import retrofit.model.SubjectTaught;
import retrofit.requestBody.SubjectsTaughtRequest;
import retrofit.responseBody.SubjectsTaughtResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubjectsTaughtActivityViewModel extends AndroidViewModel {

    public static final String TAG = "SubjectsTaughtAVM";
    private AttendanceAPI api;
    public MutableLiveData<List<SubjectTaught>> subjectTaughtLiveList;
    //0: Loading, 1: Error, 2: No subjects found, 3: subject List fetched
    public MutableLiveData<Integer> state;
    /**
     * Both values come straight from shared preferences and are null when nothing has been cached;
     * they are sent with every request unchanged.
     */
    public String userId, token;

    public SubjectsTaughtActivityViewModel(@NonNull Application application) {
        super(application);
        Log.d(TAG, "Constructed");
        // The preferences file is named by a string resource, so it must match the name used
        // wherever the credentials are written.
        SharedPreferences sharedPreferences = getApplication().getSharedPreferences(getApplication().getString(R.string.CACHE_CRED), Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", null);
        token = sharedPreferences.getString("token", null);

        api = RetrofitBuilder.buildRetrofitInstance().create(AttendanceAPI.class);
        subjectTaughtLiveList = new MutableLiveData<>();
        state = new MutableLiveData<>();


        // Fetching from the constructor runs it once per view model instance, so a screen that is
        // recreated and gets the same instance does not fetch again.
        fetchSubjectsTaught();

    }

    public void fetchSubjectsTaught() {

        try {
            // state stays null until the first fetch, and null counts as not loading.
            Integer currentState = state.getValue();
            // Repeated calls while a request is pending return here, so at most one request runs
            // at a time from this method.
            if (currentState != null && currentState == AppUtils.STATE_PROGRESS) {
                Log.d(TAG, "Already in progress");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Now fetch the details
        state.setValue(AppUtils.STATE_PROGRESS);

        api.fetchSubjectsTaught(new SubjectsTaughtRequest(userId, token))
                .enqueue(new Callback<SubjectsTaughtResponse>() {
                    @Override
                    public void onResponse(Call<SubjectsTaughtResponse> call, Response<SubjectsTaughtResponse> response) {

                        if (response.isSuccessful()) {
                            SubjectsTaughtResponse responseBody = response.body();

                            // An empty list only posts STATE_BLANK and leaves
                            // subjectTaughtLiveList holding whatever it held before.
                            if (responseBody.getSubjectTaughtList().isEmpty()) {
                                state.postValue(AppUtils.STATE_BLANK);
                            } else {
                                // State is posted before the list, so an observer of state may run
                                // before the new list reaches list observers.
                                state.postValue(AppUtils.STATE_ENLISTED);
                                subjectTaughtLiveList.postValue(responseBody.getSubjectTaughtList());
                            }

                        } else {
                            // Non-2xx responses go through onFailure so every failed request ends
                            // at STATE_ERROR by one path.
                            onFailure(call, new Throwable("Unsuccessful Response"));
                        }

                    }

                    @Override
                    public void onFailure(Call<SubjectsTaughtResponse> call, Throwable t) {
                        Log.d(TAG, "Request Failed");
                        t.printStackTrace();
                        state.postValue(AppUtils.STATE_ERROR);
                    }
                });
    }
}
