/*
 * Holds one student's name, usn, roll number, avatar, student id and instance id, with plain
 * getters and setters and no checks.
 */
package in.dorrilio.dorrilio.adapters;

public class StudentAdapter {
       String  name;
       String  usn;
       /**
        * The roll number is a String, so any leading zeros or letters are kept as given.
        */
       String  rollNo;
       int     instanceId;
       int     studId;
       String  avatar;

    public String getAvatar() {
        return avatar;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public String getName() {
        return name;
    }

    public String getRollNo() {
        return rollNo;
    }

    public int getStudId() {
        return studId;
    }

    public String getUsn() {
        return usn;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public void setStudId(int studId) {
        this.studId = studId;
    }

    public void setUsn(String usn) {
        this.usn = usn;
    }
}
