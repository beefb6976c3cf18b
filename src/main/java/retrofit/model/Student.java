/*
 * Holds one student row as four JSON-mapped strings plus a marked flag derived from the attendance
 * value.
 */
package retrofit.model;

import com.google.gson.annotations.SerializedName;

public class Student {
    @SerializedName("useroll")
    private String useroll;
    @SerializedName("name")
    private String name;
    @SerializedName("userid")
    private String userid;
    @SerializedName("attendanceValue")
    private String attendanceValue;
    /**
     * This flag has no JSON key. When Gson builds a Student from JSON it skips this constructor,
     * so the flag starts false whatever attendanceValue holds.
     */
    private boolean marked;

    public Student(String useroll, String name, String userid, String value) {

        this.useroll = useroll;
        this.name = name;
        this.userid = userid;
        this.attendanceValue = value;
        // Marked is true only for exactly "P", which is case-sensitive. Value must be non-null,
        // since equals is called on it.
        marked = value.equals("P");

    }

    public String getAttendanceValue() {
        return this.attendanceValue;
    }

    /**
     * This does not update marked, so isMarked() can disagree with the stored value until
     * setMarked is also called.
     */
    public void setAttendanceValue(String val) {
        this.attendanceValue = val;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public String getUseroll() {
        return useroll;
    }

    public void setUseroll(String useroll) {
        this.useroll = useroll;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
