/*
 * Clears locally stored data through the shared SQLiteHandler instance for the given context. Each
 * static method calls exactly one delete method on that handler, returns nothing and does not
 * check the outcome. Callers pick which tables to clear and in what order.
 */
package in.dorrilio.dorrilio.helper;

import android.content.Context;

/**
 * Clears the user's stored data, all of it or one table at a time.
 */
public class Account {

    /* Full wipe: startup then asks for the college code again. */
    public static void logout(Context context) {
        // Only deleteUsers is called here; the other tables are cleared only when their own
        // methods below are called.
        SQLiteHandler.getInstance(context).deleteUsers();
    }

    public static void deleteCollegeCode(Context context) {
        SQLiteHandler.getInstance(context).deleteConfig();
    }

    public static void deleteCourses(Context context) {
        SQLiteHandler.getInstance(context).deleteCourses();
    }

    public static void deleteCourseAssociation(Context context) {
        SQLiteHandler.getInstance(context).deleteCourseAssociation();
    }

    public static void deletePeriods(Context context) {
        SQLiteHandler.getInstance(context).deletePeriods();
    }

    public static void deleteStudents(Context context) {
        SQLiteHandler.getInstance(context).deleteStudents();
    }

    public static void deleteStudentCourseAssociation(Context context) {
        SQLiteHandler.getInstance(context).deleteStudentCourseAssociation();
    }
}
