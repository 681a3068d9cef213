/*
 * Mutable record for one timetable period of a course. It holds ids for the timetable, period
 * type, time structure, instance, period, department, course, batch, semester and section. It also
 * holds integer taken and synced values and start time, end time and room strings. The getters and
 * setters only store and return values, with no validation or format checks.
 */
package in.dorrilio.dorrilio.adapters;

public class CoursePeriodAdaper {
    /**
     * Package-private, so code in this package can set them directly. Each int defaults to 0 until
     * set, so a 0 cannot be told apart from an unset value.
     */
    int timetable_id, periodTypeId, timestruct_id, instanceId, period_id,deptId,courseId,batchId,semId,secId,isTaken,synced;
    /**
     * Stored exactly as supplied and null until set; no time format is checked here.
     */
    String startTime,endTime,room;

    public int getBatch_Id() {
        return batchId;
    }

    public int getCourse_Id() {
        return courseId;
    }

    public int getDeptId() {
        return deptId;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public int getIsTaken() {
        return isTaken;
    }

    public int getPeriod_id() {
        return period_id;
    }

    public int getPeriod_type_Id() {
        return periodTypeId;
    }

    public String getRoom() {
        return room;
    }

    public int getSec_Id() {
        return secId;
    }

    public int getSem_Id() {
        return semId;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getSynced() {
        return synced;
    }

    public int getTimestruct_id() {
        return timestruct_id;
    }

    public int getTimetable_id() {
        return timetable_id;
    }

    public void setBatch_Id(int batchId) {
        this.batchId = batchId;
    }

    public void setCourse_Id(int courseId) {
        this.courseId = courseId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public void setIsTaken(int isTaken) {
        this.isTaken = isTaken;
    }

    public void setPeriod_id(int period_id) {
        this.period_id = period_id;
    }

    public void setPeriod_type_Id(int periodTypeId) {
        this.periodTypeId = periodTypeId;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setSec_Id(int secId) {
        this.secId = secId;
    }

    public void setSem_Id(int semId) {
        this.semId = semId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

    public void setTimestruct_id(int timestruct_id) {
        this.timestruct_id = timestruct_id;
    }

    public void setTimetable_id(int timetable_id) {
        this.timetable_id = timetable_id;
    }
}
