/*
 * Carries one taught subject's code, number, name, year, batch, department, section and semester
 * as strings. Instances are filled either from JSON by Gson or through the constructor, and
 * exposed through plain getters and setters. It implements Serializable, and since every field is
 * a String, an instance can go through Java object serialization as a whole.
 */
package retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding or renaming
 * members makes previously serialized copies unreadable.
 */
public class SubjectTaught implements Serializable {


    /**
     * The JSON key comes from this annotation, not the field name. Renaming the Java field leaves
     * the wire format unchanged, while editing the annotation changes which key is parsed.
     */
    @SerializedName("subCode")
    private String subjectCode;

    @SerializedName("subNum")
    private String subjectNumber;

    @SerializedName("subName")
    private String subjectName;

    @SerializedName("year")
    private String year;

    @SerializedName("batch")
    private String batch;

    @SerializedName("department")
    private String department;

    @SerializedName("section")
    private String section;

    @SerializedName("semester")
    private String semester;

    /**
     * Arguments follow the field order. All of them are strings, so swapping two of them still
     * compiles.
     */
    public SubjectTaught(String code, String number, String name, String year, String batch, String department, String section, String semester) {
        this.subjectCode = code;
        this.subjectNumber = number;
        this.subjectName = name;
        this.year = year;
        this.batch = batch;
        this.department = department;
        this.section = section;
        this.semester = semester;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public void setSubjectNumber(String subjectNumber) {
        this.subjectNumber = subjectNumber;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public String getSection() {
        return section;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getSubjectNumber() {
        return subjectNumber;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getYear() {
        return year;
    }

    public String getBatch() {
        return batch;
    }

    public String getDepartment() {
        return department;
    }

    public String getSemester() {
        return semester;
    }


}
