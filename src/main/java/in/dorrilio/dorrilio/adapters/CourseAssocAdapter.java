package in.dorrilio.dorrilio.adapters;

/**
 * One course association: a course paired with a semester, section, batch and period type, plus
 * codes and names for display. CourseAssocListRecyclerViewAdapter reads the ids to count classes
 * and to fill the next screen's extras.
 */
public class CourseAssocAdapter {
    /**
     * Every id defaults to 0 when unset. The ids are sent on through String.valueOf, so an unset
     * id arrives as "0".
     */
    int semId, courseId, secId, batchId, periodTypeId, teacherId,instanceId,subjectTypeId,subjectCategoryId,subjectAreaId;
    /**
     * secCode and batchName are still sent to the next screen even when the list hides them.
     */
    String semCode,deptCode,typeName,deptDesc,secCode,batchName,courseCode;

    public int getBatch_Id() {
        return batchId;
    }

    public String getBatch_Name() {
        return batchName;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public int getCourse_Id() {
        return courseId;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getDeptDesc() {
        return deptDesc;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public int getPeriod_type_Id() {
        return periodTypeId;
    }

    public String getSecCode() {
        return secCode;
    }

    public int getSec_Id() {
        return secId;
    }

    public String getSem_Code() {
        return semCode;
    }

    public int getSem_Id() {
        return semId;
    }

    public int getSubjectAreaId() {
        return subjectAreaId;
    }

    public int getSubjectCategoryId() {
        return subjectCategoryId;
    }

    public int getSubjectTypeId() {
        return subjectTypeId;
    }

    public int getTeacher_Id() {
        return teacherId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setBatch_Id(int batchId) {
        this.batchId = batchId;
    }

    public void setBatch_Name(String batchName) {
        this.batchName = batchName;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public void setCourse_Id(int courseId) {
        this.courseId = courseId;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public void setDeptDesc(String deptDesc) {
        this.deptDesc = deptDesc;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public void setPeriod_type_Id(int periodTypeId) {
        this.periodTypeId = periodTypeId;
    }

    public void setSecCode(String secCode) {
        this.secCode = secCode;
    }

    public void setSec_Id(int secId) {
        this.secId = secId;
    }

    public void setSem_Code(String semCode) {
        this.semCode = semCode;
    }

    public void setSem_Id(int semId) {
        this.semId = semId;
    }

    public void setSubjectAreaId(int subjectAreaId) {
        this.subjectAreaId = subjectAreaId;
    }

    public void setSubjectCategoryId(int subjectCategoryId) {
        this.subjectCategoryId = subjectCategoryId;
    }

    public void setSubjectTypeId(int subjectTypeId) {
        this.subjectTypeId = subjectTypeId;
    }

    public void setTeacher_Id(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
