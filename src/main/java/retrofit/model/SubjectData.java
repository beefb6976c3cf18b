package retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One attendance record of a subject. The day comes as dd-mm-yyyy; records order by date, then
 * by start time.
 */
public class SubjectData implements Serializable, Comparable<SubjectData> {

    @SerializedName("day")
    private String day;

    @SerializedName("startTime")
    private String startTime;

    @SerializedName("endTime")
    private String endTime;

    @SerializedName("totalTime")
    private String totalTime;

    @SerializedName("memo")
    private String memo;

    @SerializedName("owner")
    private String owner;

    public String getDay() {
        return day;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getMemo() {
        return memo;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * dd-mm-yyyy as one number, yyyymmdd, so that dates compare in calendar order.
     */
    private int dateKey() {
        String[] broken = day.split("-");
        return Integer.parseInt(broken[2]) * 10000 + Integer.parseInt(broken[1]) * 100 + Integer.parseInt(broken[0]);
    }

    @Override
    public int compareTo(SubjectData other) {
        int byDate = Integer.compare(dateKey(), other.dateKey());
        return byDate != 0 ? byDate : startTime.compareTo(other.startTime);
    }
}
