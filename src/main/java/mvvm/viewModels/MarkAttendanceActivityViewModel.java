/*
 * Backs the attendance marking screen with one state LiveData shared by three requests.
 * fetchStudents loads the class roster, either for a new attendance or for editing an existing
 * one, and markAttendance and updateAttendance send the result. Each request is skipped while
 * state is progress, moves state to enlisted on status 1 and to error otherwise. The user id and
 * token come from the credential preferences and are read once at construction. updateAttendance
 * needs prevDay and prevStart set first, and both marking calls leave the server's brokenTimes in
 * a field for the screen to read once state changes.
 */
package mvvm.viewModels;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.io.Serializable;
import java.util.List;

import custom.AppUtils;

import online.weldarel.kgecimsteacher.R;

import retrofit.APIs.AttendanceAPI;
import retrofit.RetrofitBuilder;
import retrofit.model.Student;
import retrofit.model.SubjectData;
import retrofit.requestBody.FetchStudentsForNewAttendanceRequest;
import retrofit.requestBody.FetchStudentsForUpdatingAttendanceRequest;
import retrofit.requestBody.MarkAttendanceRequest;
import retrofit.requestBody.UpdateAttendanceRequest;
import retrofit.responseBody.MarkAttendanceResponse;
import retrofit.responseBody.StudentsForNewAttendanceResponse;
import retrofit.responseBody.StudentsForUpdatingAttendanceResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarkAttendanceActivityViewModel extends AndroidViewModel {
    public static final String TAG = "MarkAttnActivityVM";

    public String userId;
    public String token;
    public boolean initialLoad = true;

    private AttendanceAPI api;

    public MutableLiveData<Integer> state;
    public MutableLiveData<List<Student>> studentList;
    public MutableLiveData<StudentsForUpdatingAttendanceResponse> fetchUpdateResponse;
    /**
     * Filled by a successful mark or update, and null until the first one.
     */
    public List<String> brokenTimes;

    /**
     * The day and start time of the attendance being edited. prevDay needs at least three
     * dash-separated parts, which updateAttendance sends in reverse order.
     */
    public String prevDay;
    public String prevStart;

    public MarkAttendanceActivityViewModel(@NonNull Application application) {
        super(application);
        Log.d(TAG, "Constructed");

        SharedPreferences sharedPreferences = getApplication().getSharedPreferences(getApplication().getString(R.string.CACHE_CRED), Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", null);
        token = sharedPreferences.getString("token", null);

        state = new MutableLiveData<>();
        // Starting at idle rather than null matters, because the guards below unbox
        // state.getValue() through == without a null check, and a null value there would throw.
        state.setValue(AppUtils.STATE_IDLE);
        api = RetrofitBuilder.buildRetrofitInstance().create(AttendanceAPI.class);

        studentList = new MutableLiveData<>();
        fetchUpdateResponse = new MutableLiveData<>();

    }

    /**
     * Mode 1 fetches a roster for a new attendance. Mode 2 fetches the existing marks for the
     * SubjectData passed as object. Any other mode leaves state at progress and sends nothing.
     */
    public void fetchStudents(Integer mode, String batch, String stream, String subject, String section, Serializable object){
        if(state.getValue() == AppUtils.STATE_PROGRESS){
            Log.d(TAG, "Already an action is running");
            return;
        }
        state.postValue(AppUtils.STATE_PROGRESS);
        Log.d(TAG, "Fetching students of: "+stream+" for batch: "+batch);
        switch (mode){
            // mark new attendance
            case 1:
                api.fetchStudentsForNewAttendance(new FetchStudentsForNewAttendanceRequest(userId, token, batch, stream, subject, section)).enqueue(new Callback<StudentsForNewAttendanceResponse>() {
                    @Override
                    public void onResponse(Call<StudentsForNewAttendanceResponse> call, Response<StudentsForNewAttendanceResponse> response) {
                        if(response.isSuccessful()){
                            StudentsForNewAttendanceResponse body = response.body();
                            if(body.getStatusCode() == 1){
                                // The state uses postValue but the list uses setValue, so the list
                                // is updated at once and the enlisted state arrives on a later
                                // main-thread pass.
                                state.postValue(AppUtils.STATE_ENLISTED);
                                studentList.setValue(body.getData());
                            }else{
                                // A status other than 1 goes to onFailure, so the screen sees
                                // error and the cause appears only in the log.
                                onFailure(call, new Throwable("Failed with cause: "+body.getCause()));
                            }
                        }else{
                            onFailure(call, new Throwable("Unsuccessful Response"));
                        }
                    }

                    @Override
                    public void onFailure(Call<StudentsForNewAttendanceResponse> call, Throwable t) {
                        Log.d(TAG, "Request Failed");
                        t.printStackTrace();
                        state.postValue(AppUtils.STATE_ERROR);
                    }
                });
                break;
            // update existing attendance
            case 2:
                SubjectData subjectData = (SubjectData)object;
                // The stored day's parts are sent in reverse, so x-y-z goes out as z-y-x. The day
                // needs at least three parts, or the indexing throws.
                String[] broken = subjectData.getDay().split("-");
                FetchStudentsForUpdatingAttendanceRequest request = new FetchStudentsForUpdatingAttendanceRequest(userId, token, batch, stream, subject, section, broken[2]+"-"+broken[1]+"-"+broken[0], subjectData.getStartTime());
                api.fetchStudentsForUpdatingAttendance(request).enqueue(new Callback<StudentsForUpdatingAttendanceResponse>() {
                    @Override
                    public void onResponse(Call<StudentsForUpdatingAttendanceResponse> call, Response<StudentsForUpdatingAttendanceResponse> response) {
                        if(response.isSuccessful()){
                            StudentsForUpdatingAttendanceResponse body = response.body();
                            if(body.getStatusCode() == 1){
                                state.postValue(AppUtils.STATE_ENLISTED);
                                // Students whose value is exactly P start marked, so the screen
                                // shows the presents already recorded. Any other value leaves the
                                // flag as the response set it.
                                for(Student student: body.getData())
                                    if(student.getAttendanceValue().equals("P"))
                                        student.setMarked(true);
                                // Both the list and the whole response are posted, so the screen
                                // can read the other update details from fetchUpdateResponse.
                                studentList.postValue(body.getData());
                                fetchUpdateResponse.postValue(body);
                            }else{
                                onFailure(call, new Throwable("Failed with cause: "+body.getCause()));
                            }
                        }else{
                            onFailure(call, new Throwable("Unsuccessful Response"));
                        }
                    }

                    @Override
                    public void onFailure(Call<StudentsForUpdatingAttendanceResponse> call, Throwable t) {
                        Log.d(TAG, "Request Failed");
                        t.printStackTrace();
                        state.postValue(AppUtils.STATE_ERROR);
                    }
                });
        }
    }

    public void markAttendance(MarkAttendanceRequest request){
        if(state.getValue() == AppUtils.STATE_PROGRESS){
            Log.d(TAG, "Already an action is running");
            return;
        }
        state.postValue(AppUtils.STATE_PROGRESS);
        Log.d(TAG, "Requesting attendance marking");
        // The caller's request is filled in place with the stored id and token, so callers do not
        // set them.
        request.setUserId(userId);
        request.setToken(token);
        api.markAttendance(request).enqueue(new Callback<MarkAttendanceResponse>() {
            @Override
            public void onResponse(Call<MarkAttendanceResponse> call, Response<MarkAttendanceResponse> response) {
                if(response.isSuccessful()){
                    Log.d(TAG, "Query: "+response.body().getQuery());
                    if(response.body().getStatusCode() == 1){
                        Log.d(TAG, "Attendance marked: "+ response.body().getBrokenTimes());
                        // brokenTimes is set before the synchronous setValue, so an observer
                        // reacting to enlisted can already read it.
                        brokenTimes = response.body().getBrokenTimes();
                        state.setValue(AppUtils.STATE_ENLISTED);
                    }else{
                        onFailure(call, new Throwable("Failed with cause: "+response.body().getCause()));
                    }
                }else{
                    onFailure(call, new Throwable("Unsuccessful response"));
                }
            }

            @Override
            public void onFailure(Call<MarkAttendanceResponse> call, Throwable t) {
                Log.d(TAG, "Failed to mark attendance");
                t.printStackTrace();
                state.setValue(AppUtils.STATE_ERROR);
            }
        });
    }

    public void updateAttendance(UpdateAttendanceRequest request){
        if(state.getValue() == AppUtils.STATE_PROGRESS){
            Log.d(TAG, "Already an action is running");
            return;
        }
        Log.d(TAG, "Requesting update. Day: "+request.getDay()+", Sem: "+request.getSemester());
        state.postValue(AppUtils.STATE_PROGRESS);
        // prevDay must be set before this call, or split throws. Its parts are reversed the same
        // way as the day in fetchStudents.
        String[] brokenPrevDay = prevDay.split("-");
        request.setUserId(userId);
        request.setToken(token);
        request.setPrevDay(brokenPrevDay[2]+"-"+brokenPrevDay[1]+"-"+brokenPrevDay[0]);
        request.setPrevStart(prevStart);
        api.updateAttendance(request).enqueue(new Callback<MarkAttendanceResponse>() {
            @Override
            public void onResponse(Call<MarkAttendanceResponse> call, Response<MarkAttendanceResponse> response) {
                if(response.isSuccessful()){
                    if(response.body().getStatusCode() == 1){
                        Log.d(TAG, "Attendance marked: "+ response.body().getBrokenTimes());
                        brokenTimes = response.body().getBrokenTimes();
                        state.setValue(AppUtils.STATE_ENLISTED);
                    }else{
                        Log.d(TAG, "Cause: "+response.body().getCause());
                        // Cause 102 gives blank instead of error, so the screen can show a
                        // separate outcome. Every other cause ends in error.
                        if(response.body().getCause() == 102)
                            state.setValue(AppUtils.STATE_BLANK);
                        else
                            onFailure(call, new Throwable("Failed with cause: "+response.body().getCause()));
                    }
                }else{
                    onFailure(call, new Throwable("Unsuccessful response"));
                }
            }

            @Override
            public void onFailure(Call<MarkAttendanceResponse> call, Throwable t) {
                Log.d(TAG, "Failed to update attendance");
                t.printStackTrace();
                state.setValue(AppUtils.STATE_ERROR);
            }
        });
    }

    /**
     * Lets the screen set state directly, for example back to idle after it handles error or
     * enlisted, which reopens the progress guards.
     */
    public void changeState(int newState){
        state.postValue(newState);
    }
}
