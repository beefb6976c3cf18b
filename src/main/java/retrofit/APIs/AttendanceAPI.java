/*
 * Declares the attendance endpoints as a Retrofit service. Each method posts one request object as
 * a JSON body to a relative PHP path and returns a Call typed to the matching response class.
 * Retrofit generates the implementation, and no request is sent until the Call is executed or
 * enqueued. A Call can run only once, so a retry needs clone().
 */
package retrofit.APIs;

import retrofit.requestBody.DeleteStudentAttendanceRequest;
import retrofit.requestBody.FetchStudentsForNewAttendanceRequest;
import retrofit.requestBody.FetchStudentsForUpdatingAttendanceRequest;
import retrofit.requestBody.MarkAttendanceRequest;
import retrofit.requestBody.SubjectDataRequest;
import retrofit.requestBody.SubjectsTaughtRequest;
import retrofit.requestBody.UpdateAttendanceRequest;
import retrofit.responseBody.DeleteStudentAttendanceResponse;
import retrofit.responseBody.MarkAttendanceResponse;
import retrofit.responseBody.StudentsForNewAttendanceResponse;
import retrofit.responseBody.StudentsForUpdatingAttendanceResponse;
import retrofit.responseBody.SubjectDataResponse;
import retrofit.responseBody.SubjectsTaughtResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AttendanceAPI {

    /**
     * The explicit Content-Type header matches the JSON body written from the request object. The
     * relative path resolves against the base URL of the Retrofit instance that creates this
     * interface.
     */
    @Headers("Content-Type: application/json")
    @POST("v1/fetchSubjectsForAttendance.php")
    Call<SubjectsTaughtResponse> fetchSubjectsTaught(@Body SubjectsTaughtRequest subjectsTaughtRequestBody);

    @Headers("Content-Type: application/json")
    @POST("v1/fetchSubjectDataForAttendance.php")
    Call<SubjectDataResponse> fetchSubjectData(@Body SubjectDataRequest subjectDataRequestBody);

    /**
     * Fetching students has two endpoints with distinct request and response types. Switching a
     * caller from one to the other means changing both types, not just the method name.
     */
    @Headers("Content-Type: application/json")
    @POST("v1/fetchStudentsForNewAttendance.php")
    Call<StudentsForNewAttendanceResponse> fetchStudentsForNewAttendance(@Body FetchStudentsForNewAttendanceRequest fetchStudentsForNewAttendanceRequest);

    @Headers("Content-Type: application/json")
    @POST("v1/fetchStudentsForUpdatingAttendance.php")
    Call<StudentsForUpdatingAttendanceResponse> fetchStudentsForUpdatingAttendance(@Body FetchStudentsForUpdatingAttendanceRequest fetchStudentsForUpdatingAttendanceRequest);

    @Headers("Content-Type: application/json")
    @POST("v1/markStudentsForAttendance.php")
    Call<MarkAttendanceResponse> markAttendance(@Body MarkAttendanceRequest markAttendanceRequest);

    /**
     * Updating reuses MarkAttendanceResponse, so both outcomes are read through the same
     * statusCode, cause, brokenTimes and query fields.
     */
    @Headers("Content-Type: application/json")
    @POST("v1/markStudentsForUpdatingAttendance.php")
    Call<MarkAttendanceResponse> updateAttendance(@Body UpdateAttendanceRequest updateAttendanceRequest);

    @Headers("Content-Type: application/json")
    @POST("v1/deleteStudentAttendance.php")
    Call<DeleteStudentAttendanceResponse> deleteStudentAttendance(@Body DeleteStudentAttendanceRequest deleteStudentAttendanceRequest);
}
