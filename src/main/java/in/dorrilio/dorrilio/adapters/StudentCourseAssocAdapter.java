/*
 * Carries one student's link to a course, semester, section, batch and instance as integer IDs,
 * set and read through plain accessors with no validation.
 */
package in.dorrilio.dorrilio.adapters;

public class StudentCourseAssocAdapter {
    /**
     * Fields are package-private and stay 0 until a setter runs.
     */
    int studId;
    int courseId;
    int semId;
    int secId;
    int batchId;
    int instanceId;

    public int getStudId() {
        return studId;
    }

    public int getSecId() {
        return secId;
    }

    public int getSemId() {
        return semId;
    }

    public int getBatchId() {
        return batchId;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setStudId(int studId) {
        this.studId = studId;
    }

    public void setSecId(int secId) {
        this.secId = secId;
    }

    public void setSemId(int semId) {
        this.semId = semId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }
}
