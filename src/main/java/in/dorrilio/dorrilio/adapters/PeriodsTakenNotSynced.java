/*
 * Holds one period that has been taken but not synced: start and end times, course, section, batch
 * and semester codes, an instance id and a period number, with plain getters and setters.
 */
package in.dorrilio.dorrilio.adapters;

public class PeriodsTakenNotSynced {
    /**
     * Start and end are kept as text. PeriodsTakenNotSycedRecyclerview parses them with the
     * pattern "yyyy-MM-dd HH:mm:ss", so values must follow that pattern.
     */
    String  startTime;
    String  endTime;
    /**
     * The course code is what the not-synced list prints on each card.
     */
    String  courseCode;
    String  secCode;
    String  batchName;
    String  semCode;
    int     instanceId;
    int     period;

    public String getBatchName() {
        return batchName;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public int getPeriod() {
        return period;
    }

    public String getSecCode() {
        return secCode;
    }

    public String getSemCode() {
        return semCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setSecCode(String secCode) {
        this.secCode = secCode;
    }

    public void setSemCode(String semCode) {
        this.semCode = semCode;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
