/*
 * Mutable record for one period entry. It holds numeric ids for the course, semester, section,
 * batch, period type, user, teacher, instance and period, plus integer sync and structure values
 * and string date, start, end and comment values. Each field has a plain getter and setter that do
 * no validation or conversion.
 */
package in.dorrilio.dorrilio.adapters;

public class AddPeriodAdapter {
    /**
     * Package-private, so code in this package can read or write these fields without the
     * accessors. Each int defaults to 0 until its setter runs, so a 0 can mean either unset or a
     * real stored 0.
     */
    int courseId, semId,secId,batchId, periodTypeId, userId,teacherId,pSynced,tStruct,instanceId,pPeriodId;
    /**
     * Kept exactly as supplied; no date or time format is parsed or enforced here. Each defaults
     * to null until set.
     */
    String pDate,pStartTime,pEndTime,pComment;

    public int getBatchId() {
        return batchId;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public String getPComment() {
        return pComment;
    }

    public String getPDate() {
        return pDate;
    }

    public String getPEndTime() {
        return pEndTime;
    }

    public int getPPeriodId() {
        return pPeriodId;
    }

    public String getPStartTime() {
        return pStartTime;
    }

    public int getPSynced() {
        return pSynced;
    }

    public int getPeriodTypeId() {
        return periodTypeId;
    }

    public int getSecId() {
        return secId;
    }

    public int getSemId() {
        return semId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Accessor names copy the field name after get/set, which is why these read gettStruct and
     * settStruct.
     */
    public int gettStruct() {
        return tStruct;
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

    public void setPComment(String pComment) {
        this.pComment = pComment;
    }

    public void setPDate(String pDate) {
        this.pDate = pDate;
    }

    public void setPEndTime(String pEndTime) {
        this.pEndTime = pEndTime;
    }

    public void setPPeriodId(int pPeriodId) {
        this.pPeriodId = pPeriodId;
    }

    public void setPStartTime(String pStartTime) {
        this.pStartTime = pStartTime;
    }

    public void setPSynced(int pSynced) {
        this.pSynced = pSynced;
    }

    public void setPeriodTypeId(int periodTypeId) {
        this.periodTypeId = periodTypeId;
    }

    public void setSecId(int secId) {
        this.secId = secId;
    }

    public void setSemId(int semId) {
        this.semId = semId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void settStruct(int tStruct) {
        this.tStruct = tStruct;
    }
}
