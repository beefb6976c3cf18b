/*
 * Pairs a useroll with an attendance value as two strings that Gson writes under JSON keys of the
 * same names. The constructor sets both, and the setters replace either one.
 */
package retrofit.model;

import com.google.gson.annotations.SerializedName;

public class Attendance {
    public Attendance(String useroll, String value) {
        this.useroll = useroll;
        this.value = value;
    }

    @SerializedName("useroll")
    private String useroll;

    @SerializedName("value")
    private String value;

    public String getUseroll() {
        return useroll;
    }

    public void setUseroll(String useroll) {
        this.useroll = useroll;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
