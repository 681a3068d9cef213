package in.dorrilio.dorrilio.adapters;

/**
 * Row data for CourseListRecyclerViewAdapter.
 */
public class CourseAdapter {
    String courseCode, courseName;
    int courseId, instanceId;
    /**
     * Max marks are floats, so fractional maxima fit. Nothing here checks that they are positive.
     */
    float maxCie,seeMaxMarks;

    /**
     * Underscored accessor names differ from the field names. Adapters call getCourse_Id and
     * getCourse_Code by these exact names.
     */
    public String getCourse_Code() {
        return courseCode;
    }

    public int getCourse_Id() {
        return courseId;
    }

    public String getCourse_Name() {
        return courseName;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public float getMax_Cie() {
        return maxCie;
    }

    public float getSee_max_marks() {
        return seeMaxMarks;
    }

    public void setCourse_Code(String courseCode) {
        this.courseCode = courseCode;
    }

    public void setCourse_Id(int courseId) {
        this.courseId = courseId;
    }

    public void setCourse_Name(String courseName) {
        this.courseName = courseName;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public void setMax_Cie(float maxCie) {
        this.maxCie = maxCie;
    }

    public void setSee_max_marks(float seeMaxMarks) {
        this.seeMaxMarks = seeMaxMarks;
    }


}
