/*
 * Lists courses as tappable cards showing the course code and name. A tap opens
 * CourseAssocListAttendanceActivity for that course. It passes the course id as a String, the code
 * and name, and the mode value read from CourseListAttendanceActivity.code at click time, with
 * request code 2. That activity reads these extras to build its own list of associations for the
 * course.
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
import in.dorrilio.dorrilio.app.CourseListAttendanceActivity;

import java.util.List;

public class CourseListRecyclerViewAdapter extends RecyclerView.Adapter<CourseListRecyclerViewAdapter.ViewHolder>{

    /**
     * Read by position, so the list order is the display order.
     */
    List<CourseAdapter> courses;
    /**
     * Must be an Activity, because the click handler casts it to start the next screen with a
     * transition.
     */
    Context context;
    public CourseListRecyclerViewAdapter(List<CourseAdapter> courses,Context context) {
        this.courses = courses;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final CourseAdapter course = courses.get(i);
        viewHolder.cCodeTextView.setText(course.getCourse_Code());
        viewHolder.cNameTextView.setText(course.getCourse_Name());
        // A new listener is set on each bind, so a reused card always opens the course currently
        // bound to it.
        viewHolder.courseCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,CourseAssocListAttendanceActivity.class);
                intent.putExtra("courseId", String.valueOf(course.getCourse_Id()));
                intent.putExtra("courseCode", course.getCourse_Code());
                intent.putExtra("courseName", course.getCourse_Name());
                // Read when the card is tapped, not when it is bound, so a later change to the
                // static code is forwarded.
                intent.putExtra("code", CourseListAttendanceActivity.code);
                ((Activity)context).startActivityForResult(intent, 2);
                ((Activity)context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.course_content_card, viewGroup, false);

        return new ViewHolder(itemView);
    }

    /**
     * Finds the card and its two text views once per inflated layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        public CardView courseCardView;
        public TextView cCodeTextView;
        public TextView cNameTextView;

        public ViewHolder(View v) {
            super(v);
            courseCardView = (CardView) v.findViewById(R.id.cardView);
            cCodeTextView = (TextView) v.findViewById(R.id.textView2);
            cNameTextView = (TextView) v.findViewById(R.id.textView4);

        }
    }
}
