/*
 * Plain holder for one attendance record: period id, start time ("yyyy-MM-dd HH:mm:ss") and status
 * code. It is filled through setters and read by ViewStudentAttendanceRecyclerView.
 */
package in.dorrilio.dorrilio.adapters;

public class ViewStudentAttendanceAdapter {
    String startTime;
    String studentStatus;
    String pid;


    public ViewStudentAttendanceAdapter(){

    }
    public String getPID(){
        return pid;
    }
    public String getStartTime(){
        return startTime;
    }
    public String getStudentStatus(){
        return studentStatus;
    }

    public void setPID(String pid){
        this.pid = pid;
    }
    public void setStartTime(String startTime){
        this.startTime = startTime;
    }
    public void setStudentStatus(String studentStatus){
        this.studentStatus = studentStatus;
    }

}
