/*
 * Lists the attendance entries recorded for a subject and deletes single entries. fetchSubjectData
 * loads the list into subjectDataLiveList and reports on state, using blank for an empty list.
 * deleteAttendance reports on its own deleteState, so a delete has its own progress guard apart
 * from state. On success it posts a list without the deleted entry instead of fetching again. The
 * credentials come from the credential preferences and are read once at construction.
 */
package mvvm.viewModels;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.LinkedList;
import java.util.List;

import custom.AppUtils;

import online.weldarel.kgecimsteacher.R;

import retrofit.APIs.AttendanceAPI;
import retrofit.RetrofitBuilder;
import retrofit.model.SubjectData;
import retrofit.requestBody.DeleteStudentAttendanceRequest;
import retrofit.requestBody.SubjectDataRequest;
import retrofit.responseBody.DeleteStudentAttendanceResponse;
import retrofit.responseBody.SubjectDataResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubjectDataActivityViewModel extends AndroidViewModel {
    public static final String TAG = "SubjectDataAVM";

    public int actionMode = 1;

    private String userId;
    private String token;
    private AttendanceAPI api;

    public MutableLiveData<Integer> state;
    public MutableLiveData<Integer> deleteState;
    public MutableLiveData<List<SubjectData>> subjectDataLiveList;

    public SubjectDataActivityViewModel(@NonNull Application application) {
        super(application);
        Log.d(TAG, "Constructed");

        SharedPreferences sharedPreferences = getApplication().getSharedPreferences(getApplication().getString(R.string.CACHE_CRED), Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", null);
        token = sharedPreferences.getString("token", null);

        api = RetrofitBuilder.buildRetrofitInstance().create(AttendanceAPI.class);
        subjectDataLiveList = new MutableLiveData<>();
        deleteState = new MutableLiveData<>();
        state = new MutableLiveData<>();

    }

    public void fetchSubjectData(String subjectCode, String year, String batch, String department, String section){
        try {
            // The null check lets the first fetch through, since state starts unset. Any exception
            // here also aborts the fetch.
            if(state.getValue() != null && state.getValue() == AppUtils.STATE_PROGRESS){
                Log.d(TAG, "Already in progress");
                return;
            }
        }catch (Exception ex){ ex.printStackTrace(); return; }

        state.postValue(AppUtils.STATE_PROGRESS);
        // The request constructor takes section before department, the reverse of this method's
        // parameter order.
        api.fetchSubjectData(new SubjectDataRequest(userId, token, subjectCode, year, batch, section, department)).enqueue(new Callback<SubjectDataResponse>() {
            @Override
            public void onResponse(Call<SubjectDataResponse> call, Response<SubjectDataResponse> response) {
                if(response.isSuccessful()){
                    SubjectDataResponse subjectDataResponse = response.body();
                    if(subjectDataResponse.getStatusCode() == 1){
                        // An empty list gives blank and leaves subjectDataLiveList as it was, so a
                        // list from an earlier fetch stays held.
                        if(subjectDataResponse.getSubjectDataList().isEmpty()){
                            state.postValue(AppUtils.STATE_BLANK);
                        }else{
                            state.postValue(AppUtils.STATE_ENLISTED);
                            subjectDataLiveList.postValue(subjectDataResponse.getSubjectDataList());
                        }
                    }else{
                        onFailure(call, new Throwable("Response with cause: "+subjectDataResponse.getCause()));
                    }
                }else {
                    onFailure(call, new Throwable("Unsuccessful Response"));
                }
            }

            @Override
            public void onFailure(Call<SubjectDataResponse> call, Throwable t) {
                Log.d(TAG, "Request Failed");
                t.printStackTrace();
                state.postValue(AppUtils.STATE_ERROR);
            }
        });
    }

    public void deleteAttendance(SubjectData subjectData, String batchInput, String streamInput, String secInChargeInput, String regSubCode){
        try {
            if(deleteState.getValue() != null && deleteState.getValue() == AppUtils.STATE_PROGRESS){
                Log.d(TAG, "Already in progress");
                return;
            }
        }catch (Exception ex){ ex.printStackTrace();return; }
        deleteState.postValue(AppUtils.STATE_PROGRESS);
        // The day's dash-separated parts are sent in reverse order and must number at least three,
        // or the indexing throws.
        String[] broken = subjectData.getDay().split("-");
        api.deleteStudentAttendance(new DeleteStudentAttendanceRequest(userId, token, broken[2]+"-"+broken[1]+"-"+broken[0], subjectData.getStartTime(), batchInput, streamInput, secInChargeInput, regSubCode)).enqueue(new Callback<DeleteStudentAttendanceResponse>() {
            @Override
            public void onResponse(Call<DeleteStudentAttendanceResponse> call, Response<DeleteStudentAttendanceResponse> response) {
                if(response.isSuccessful()){
                    if(response.body().getStatusCode() == 1){
                        deleteState.postValue(AppUtils.STATE_ENLISTED);
                        Log.d(TAG, response.body().getQuery());
                        List<SubjectData> newSubjectDataList = new LinkedList<>();
                        List<SubjectData> subjectDataList = subjectDataLiveList.getValue();
                        if(subjectDataList != null){
                            // keep every entry except the deleted one
                            for(SubjectData sub: subjectDataList){
                                // An entry matches when both its day and start time equal the
                                // deleted one's, so every entry sharing that pair is removed.
                                if(!(sub.getDay().equals(subjectData.getDay()) && sub.getStartTime().equals(subjectData.getStartTime())))
                                    newSubjectDataList.add(sub);
                            }
                        }
                        // A new list is posted even when the held value was null, so observers
                        // then receive an empty list.
                        subjectDataLiveList.postValue(newSubjectDataList);
                    }else{
                        Log.d(TAG, "Cause: "+response.body().getCause());
                        // A status other than 1 gives blank on deleteState. Request failures give
                        // error instead.
                        deleteState.postValue(AppUtils.STATE_BLANK);
                        Log.d(TAG, response.body().getQuery());
                    }
                }else{
                    onFailure(call, new Throwable("Unsuccessful Response"));
                }
            }

            @Override
            public void onFailure(Call<DeleteStudentAttendanceResponse> call, Throwable t) {
                Log.d(TAG, "Failed to delete attendance");
                t.printStackTrace();
                deleteState.postValue(AppUtils.STATE_ERROR);
            }
        });

    }
}
