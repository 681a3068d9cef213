/*
 * Mutable record for one alert row, read by AlertRecyclerview. That adapter shows the codes and
 * branch name and reformats the start time. The getters and setters only store and return values.
 */
package in.dorrilio.dorrilio.adapters;

public class AlertAdapter {
    /**
     * The period id is held as a String here, unlike the int period ids in the other records.
     * startTime must be in "yyyy-MM-dd HH:mm:ss" form so that AlertRecyclerview can parse it.
     */
    String periodId, courseCode,semesterCode,sectionCode,branchName,startTime;
    /**
     * Defaults to 0 until set.
     */
    int instanceId;

    public String getBranchName() {
        return branchName;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public String getPeriodId() {
        return periodId;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public String getSemesterCode() {
        return semesterCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public void setSemesterCode(String semesterCode) {
        this.semesterCode = semesterCode;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
