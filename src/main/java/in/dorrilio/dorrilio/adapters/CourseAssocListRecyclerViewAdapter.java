/*
 * Lists the course associations for one course, each with a count of classes, and opens the period
 * list when a card is tapped. The constructor queries SQLiteHandler once per row. It asks for
 * pending counts when CourseAssocListAttendanceActivity.code is "0" and recorded counts otherwise.
 * It caches the results by position and writes their sum into that activity's static total view.
 * Binding reads the same static code, sectionBatch map, course code and name, so the activity must
 * set them before building this adapter. A tap passes the row's ids, as strings, to
 * CoursePeriodListAttendanceActivity with request code 2.
 */
package in.dorrilio.dorrilio.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.app.CourseAssocListAttendanceActivity;
import in.dorrilio.dorrilio.app.CoursePeriodListAttendanceActivity;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import java.util.List;

public class CourseAssocListRecyclerViewAdapter extends RecyclerView.Adapter<CourseAssocListRecyclerViewAdapter.ViewHolder>{
    List<CourseAssocAdapter> courseAssocs;
    Context context;
    SQLiteHandler dbHandler;
    /**
     * Indexed like courseAssocs and filled only in the constructor, so the counts are a snapshot
     * from construction time.
     */
    int[] classCounts;
    /**
     * Sum of classCounts; starts at 0 and is accumulated once in the constructor.
     */
    int total=0;
    /**
     * The context must be an Activity, because the click handler casts it to start the next
     * screen.
     */
    public CourseAssocListRecyclerViewAdapter(List<CourseAssocAdapter> courseAssocs,Context context) {
        this.courseAssocs = courseAssocs;
        this.context=context;
        dbHandler=SQLiteHandler.getInstance(context);
        // One slot per row so that onBindViewHolder can read the count by adapter position.
        classCounts = new int[courseAssocs.size()];
        for (int i = 0; i<courseAssocs.size(); i++) {
            CourseAssocAdapter ca = courseAssocs.get(i);
            // Mode switch shared with the activity: "0" selects pending counts; any other value
            // selects recorded counts. The query keys are the row's course, semester, section,
            // batch and period type ids, plus the activity's InstanceId.
            if(CourseAssocListAttendanceActivity.code.equals("0")) {
                classCounts[i] = dbHandler.getPendingAttendanceCount(
                        ca.getCourse_Id(),
                        ca.getSem_Id(),
                        ca.getSec_Id(),
                        ca.getBatch_Id(),
                        ca.getPeriod_type_Id(),
                        CourseAssocListAttendanceActivity.InstanceId); //get pending data
            }
            else{
                classCounts[i] = dbHandler.getTakenAttendanceCount(
                        ca.getCourse_Id(),
                        ca.getSem_Id(),
                        ca.getSec_Id(),
                        ca.getBatch_Id(),
                        ca.getPeriod_type_Id(),
                        CourseAssocListAttendanceActivity.InstanceId); //get entered data
            }
        }
        // Example: counts of 2, 0 and 5 give a total of 7. An empty list leaves the total at 0.
        for(int i=0; i<classCounts.length; i++){
            total=total+classCounts[i];
        }
        // Runs on each construction, so the activity's total view always matches the current
        // adapter's rows.
        CourseAssocListAttendanceActivity.total.setText(String.valueOf(total));
    }
    @Override
    public int getItemCount() {
        return courseAssocs.size();
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final CourseAssocAdapter ca = courseAssocs.get(i);
        // Uses the same mode check as the constructor, so the label agrees with how the count was
        // computed.
        if(CourseAssocListAttendanceActivity.code.equals("0")){
            viewHolder.PendingorTaken.setText("Pending");
        }
        else{
            viewHolder.PendingorTaken.setText("Recorded");
        }
        viewHolder.semCode.setText(ca.getSem_Code());
        // Section and batch are shown as empty text when the matching sectionBatch flag is "0".
        // This hides them in the card, though their values are still sent in the intent.
        viewHolder.secCode.setText((CourseAssocListAttendanceActivity.sectionBatch.get("sec").equals("0"))? "":ca.getSecCode());
        viewHolder.batchName.setText((CourseAssocListAttendanceActivity.sectionBatch.get("batch").equals("0"))? "":ca.getBatch_Name());
        // Shown from the cached array; binding does not query the database again.
        viewHolder.countOfClasses.setText(String.valueOf(classCounts[i]));
        viewHolder.deptCode.setText(ca.getDeptCode());
        viewHolder.deptName.setText(ca.getDeptDesc());
        viewHolder.typeName.setText(ca.getTypeName());
        viewHolder.courseAssocCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every id is sent as a String extra, so the receiving activity must read them as
                // strings, not ints.
                Intent intent = new Intent(context,CoursePeriodListAttendanceActivity.class);
                intent.putExtra("courseId", String.valueOf(ca.getCourse_Id()));
                intent.putExtra("semId", String.valueOf(ca.getSem_Id()));
                intent.putExtra("secId",String.valueOf(ca.getSec_Id()));
                intent.putExtra("batchId",String.valueOf(ca.getBatch_Id()));
                intent.putExtra("periodTypeId",String.valueOf(ca.getPeriod_type_Id()));
                intent.putExtra("teacherId",String.valueOf(ca.getTeacher_Id()));
                // Course code and name come from the activity's static fields, not from the row,
                // because all rows here belong to that one course.
                intent.putExtra("courseCode", CourseAssocListAttendanceActivity.courseCode);
                intent.putExtra("courseName",CourseAssocListAttendanceActivity.courseName);
                intent.putExtra("semCode",ca.getSem_Code());
                intent.putExtra("sectionCode",ca.getSecCode());
                intent.putExtra("batchName",ca.getBatch_Name());
                // Passes the pending or recorded mode on, so the next screen works in the same
                // mode.
                intent.putExtra("code",CourseAssocListAttendanceActivity.code);
                intent.putExtra("typeName",ca.getTypeName());
                intent.putExtra("deptCode",ca.getDeptCode());
                intent.putExtra("subjecttypeid",String.valueOf(ca.getSubjectTypeId()));
                intent.putExtra("subjectareaid",String.valueOf(ca.getSubjectAreaId()));
                intent.putExtra("subjectcatid",String.valueOf(ca.getSubjectCategoryId()));
                ((Activity)context).startActivityForResult(intent, 2);
                ((Activity)context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
    }

    /**
     * Returning the position gives each row its own view type, so a holder is never reused for a
     * different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.course_association_content_card, viewGroup, false);

        return new ViewHolder(itemView);
    }

    /**
     * Holds references to the card's views so that binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView semCode;
        public TextView secCode;
        public TextView batchName;
        public TextView countOfClasses;
        public TextView deptCode;
        public TextView deptName;
        public TextView typeName;
        public CardView courseAssocCardView;
        public TextView PendingorTaken;



        public ViewHolder(View v) {
            super(v);
            semCode = (TextView) v.findViewById(R.id.course_assoc_semcode);
            secCode = (TextView) v.findViewById(R.id.course_assoc_seccode);
            deptCode= (TextView) v.findViewById(R.id.course_assoc_deptCode);
            deptName= (TextView) v.findViewById(R.id.course_assoc_dept);
            typeName= (TextView) v.findViewById(R.id.course_assoc_type);
            batchName = (TextView) v.findViewById(R.id.course_assoc_batchname);
            countOfClasses=(TextView) v.findViewById(R.id.countOfClasses);
            courseAssocCardView = (CardView) v.findViewById(R.id.course_assoc_cardView);
            PendingorTaken =  (TextView) v.findViewById(R.id.PendingorTaken);

        }
    }
}
