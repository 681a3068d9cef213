/*
 * Plain holder for one upcoming class in the home screen list built by HomePageRecyclerView, with
 * getters and setters and no logic.
 */
package in.dorrilio.dorrilio.adapters;

public class HomePageListAdapter {
    /**
     * Class start as "yyyy-MM-dd HH:mm:ss". HomePageRecyclerView parses it for both the countdown
     * and the date display.
     */
    String time;
    String courseCode;
    String section;
    /**
     * If this is an empty string, the home list shows a blank batch for the row.
     */
    String batch;
    String room;
    String year;
    String countDownTime;
    int   instanceId;

    public String getBatch() {
        return batch;
    }

    public String getCountDownTime() {
        return countDownTime;
    }

    /**
     * Spelled getCouresCode/setCouresCode, but these read and write the courseCode field.
     */
    public String getCouresCode() {
        return courseCode;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public String getRoom() {
        return room;
    }

    public String getSection() {
        return section;
    }

    public String getTime() {
        return time;
    }

    public String getYear() {
        return year;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public void setCountDownTime(String countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setCouresCode(String couresCode) {
        this.courseCode = couresCode;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
