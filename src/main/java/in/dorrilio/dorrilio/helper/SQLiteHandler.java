/*
 * Keeps a local SQLite copy of per-instance data: the user, courses and their semester, section
 * and batch associations, timetable periods, students, per-student attendance, alerts and periods
 * added on the device. Each instance is identified by a server base URL. Callers share one helper
 * from getInstance. Each method opens the database, builds SQL from the column constants and maps
 * cursor columns by position into adapter objects or string maps. Most reads and writes are scoped
 * by the id that getCurrentInstanceId resolves. Periods move through is_Taken and synced flags as
 * attendance is recorded and sent.
 */
package in.dorrilio.dorrilio.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import in.dorrilio.dorrilio.adapters.AddPeriodAdapter;
import in.dorrilio.dorrilio.adapters.CourseAdapter;
import in.dorrilio.dorrilio.adapters.CourseAssocAdapter;
import in.dorrilio.dorrilio.adapters.CoursePeriodAdaper;
import in.dorrilio.dorrilio.adapters.HomePageListAdapter;
import in.dorrilio.dorrilio.adapters.PeriodsTakenNotSynced;
import in.dorrilio.dorrilio.adapters.StudentAdapter;
import in.dorrilio.dorrilio.adapters.StudentCourseAssocAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The framework calls onCreate on first open and onUpgrade when DATABASE_VERSION rises. Every
 * other method is a self-contained read or write, and no transaction spans calls. Positional
 * cursor reads throughout depend on the column order written in onCreate, so a change to a CREATE
 * statement must be matched in every getX that reads that table by index.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    /**
     * Tag for every Log call in this class; several methods log their full SQL text under it,
     * which helps when checking which branch a query took.
     */
    private static final String TAG = SQLiteHandler.class.getSimpleName();
    /**
     * Raising this makes the framework run onUpgrade on the next open, which drops and recreates
     * every table with no migration, so all stored rows are lost.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * File name of the database; every helper built with this name, singleton or not, opens the
     * same file.
     */
    private static final String DATABASE_NAME = "dorrilio";

    // Table Names
    private static final String TABLE_USER = "user";
    /**
     * Holds the server base URL. setConfig inserts into it, updateConfig rewrites every row, and
     * getConfigDetails and getCurrentInstanceId read it.
     */
    private static final String TABLE_CONFIG = "config";
    private static final String TABLE_COURSES = "courses";
    /**
     * Links a course to its semester, section, batch, period type and subject ids; the home page
     * queries join periods to it on course, semester, section and batch.
     */
    private static final String TABLE_COURSE_ASSOC = "course_association";
    private static final String TABLE_PERIODS = "periods";
    /**
     * Rows for periods created on the device. Their ids come from AUTOINCREMENT, so they are
     * local; UpdateMobileAddedPeriod later replaces such an id in the periods table with the
     * server's id.
     */
    private static final String TABLE_OFFLINE_PERIODS = "offline_Periods";
    private static final String TABLE_STUDENT = "students";
    private static final String TABLE_STUDENT_ASSOC = "student_course_association";
    private static final String TABLE_STUDENT_ATTENDANCE = "student_course_attendance";
    private static final String TABLE_ALERT = "alert";
    /**
     * Has a single period id column; check_DesktopAttendance only tests whether a given period id
     * is present in it.
     */
    private static final String TABLE_DESKTOP_ATTENDANCE = "attendance_from_desktop";
    /**
     * Each row is one instance: an AUTOINCREMENT id plus the path that getCurrentInstanceId
     * matches against the config base URL.
     */
    private static final String TABLE_INSTANCE = "instance";
    // Singleton
    private static SQLiteHandler mInstance = null;

    // User table keys
    private static final String USER_KEY_ID = "userId";
    private static final String USER_MOBILE = "mobile";
    private static final String USER_NAME = "name";
    private static final String USER_PHOTO = "photo";
    private static final String USER_TIMESTAMP = "timestamp";
    private static final String USER_ELIGIBLE = "eligibility";
    private static final String USER_TOPIC = "topic";
    private static final String USER_INSTANCE_ID = "user_Instance_Id";
    /**
     * Written per instance by updateSort and read back by getUserDetails under the key "sort".
     */
    private static final String USER_SORT = "sort";
    /**
     * Section and batch of the user, read back as strings by getSectionBatch.
     */
    private static final String USER_SEC = "sec";
    private static final String USER_BATCH= "batch";

    // config Table Keys
    private static final String CONFIG_BASE_URL = "baseurl";

    // Courses Table Keys
    private static final String COURSE_ID = "course_Id";
    /**
     * Column names repeat across tables ("course_Id" in courses, associations, periods and student
     * associations; "period_Id" in several), so multi-table queries prefix them with aliases such
     * as p., c., ca. and s.
     */
    private static final String COURSE_CODE = "course_Code";
    private static final String COURSE_NAME = "course_Name";
    private static final String COURSE_SEE_MAX_MARKS = "see_max_marks";
    private static final String COURSE_CIE_MAX = "maxCie";
    private static final String COURSE_INSTANCE_ID = "course_Instance_Id";

    // Course Association Table Keys
    private static final String COURSE_ASSOC_CID = "course_Id";
    private static final String COURSE_ASSOC_SEMID = "sem_Id";
    private static final String COURSE_ASSOC_SEM_CODE = "sem_Code";
    private static final String COURSE_ASSOC_SECID = "sec_Id";
    private static final String COURSE_ASSOC_SEC_CODE = "sec_Code";
    private static final String COURSE_ASSOC_BATCHID = "batch_Id";
    private static final String COURSE_ASSOC_BATCH_NAME = "batch_Name";
    private static final String COURSE_ASSOC_PTID = "period_type_Id";
    /**
     * Primary key of the association table, built in insertCourseAssoc by concatenating the row's
     * ids, so inserting the same id combination again is ignored.
     */
    private static final String COURSE_ASSOC_SQLITEID = "sqlite_Id";
    private static final String COURSE_ASSOC_INSTANCE_ID = "course_Assoc_Instance_Id";
    private static final String COURSE_ASSOC_TEACHER_ID = "teach_Id";
    private static final String COURSE_ASSOC_TYPENAME = "typeName";
    private static final String COURSE_ASSOC_DEPT_DESC = "dept";
    private static final String COURSE_ASSOC_DEPT_CODE = "deptCode";
    private static final String COURSE_ASSOC_SUBJECTTYPEID = "subjectTypeId";
    private static final String COURSE_ASSOC_SUBJECTAREAID = "subjectAreaId";
    private static final String COURSE_ASSOC_SUBJECTCATID = "subjectCategoryId";

    // Periods Table Keys
    private static final String PERIOD_COURSEID = "course_Id";
    private static final String PERIOD_TIMETABLEID = "timetable_Id";
    private static final String PERIOD_TIMESTRUCTID = "timeStruct_Id";
    private static final String PERIOD_PERIODID = "period_Id";
    private static final String PERIOD_BATCHID = "batch_Id";
    private static final String PERIOD_SEMID = "sem_Id";
    private static final String PERIOD_SECID = "sec_Id";
    private static final String PERIOD_DEPTID = "dept_Id";
    private static final String PERIOD_TYPEID = "periodtype_Id";
    /**
     * Queries treat 0 as not yet recorded (getPeriods, getPendingAttendanceCount, getSyncedPIDs)
     * and 1 as recorded. UpdatePeriodTable and setAttendanceSyncedinDesktop set it to 1.
     */
    private static final String PERIOD_ISTAKEN = "is_Taken";
    /**
     * Values written by this class are 0 (column default and setAttendanceNotSynced), 1
     * (setAttendanceSynced) and 2 (setAttendanceSyncedinDesktop). The taken-period queries split
     * on synced != 2 versus synced = 2, and getAttendance and getAttendanceTOPIC require 0.
     */
    private static final String PERIOD_SYNCED = "synced";
    /**
     * Compared as text against strings formatted with "yyyy-MM-dd HH:mm:ss", so those comparisons
     * order correctly only when start times are stored in that same zero-padded form.
     */
    private static final String PERIOD_STARTTIME = "start_Time";
    private static final String PERIOD_ENDTIME = "end_Time";
    /**
     * Defaults to the literal '0000-00-00 00:00:00' until UpdatePeriodTable stores a date; getDate
     * returns whatever text is there.
     */
    private static final String PERIOD_CREATEDDATETIME = "created_Date_Time";
    private static final String PERIOD_INSTANCE_ID = "period_Instance_Id";
    private static final String PERIOD_ROOM = "period_room";


    //Offline Periods Table Keys
    private static final String OFFLINE_PERIOD_COURSEID = "offline_course_Id";
    private static final String OFFLINE_PERIOD_TIMESTRUCTID = "offline_timeStruct_Id";
    private static final String OFFLINE_PERIOD_PERIODID = "offline_period_Id";
    private static final String OFFLINE_PERIOD_BATCHID = "offline_batch_Id";
    private static final String OFFLINE_PERIOD_SEMID = "offline_sem_Id";
    private static final String OFFLINE_PERIOD_SECID = "offline_sec_Id";
    private static final String OFFLINE_PERIOD_TYPEID = "offline_periodtype_Id";
    private static final String OFFLINE_PERIOD_DATE = "offline_date";
    private static final String OFFLINE_PERIOD_STARTTIME = "offline_start_Time";
    private static final String OFFLINE_PERIOD_ENDTIME = "offline_end_Time";
    private static final String OFFLINE_PERIOD_USERID = "offline_user_Id";
    private static final String OFFLINE_PERIOD_COMMENTS = "offline_comment";
    private static final String OFFLINE_PERIOD_TEACHERID = "offline_Teacher_Id";
    /**
     * Copied from the adapter on insert and read back at cursor index 13 by getAddedPeriod;
     * nothing here changes it after insert.
     */
    private static final String OFFLINE_PERIOD_SYNCED = "offline_period_Synced";
    private static final String OFFLINE_PERIOD_INSTANCE_ID = "offline_period_Instance_Id";


    // Student Table Keys
    private static final String STUDENT_STUDID = "stud_Id";
    private static final String STUDENT_NAME = "name";
    /**
     * Text column; getStudentListOrderByUSN sorts on it, so the order is string order, not
     * numeric.
     */
    private static final String STUDENT_USN = "usn";
    /**
     * Declared INTEGER, so numeric roll numbers sort numerically in getStudentListOrderByRollNo
     * even though the adapters receive them as strings.
     */
    private static final String STUDENT_ROLLNO = "rollno";
    private static final String STUDENT_AVATAR = "avatar";
    private static final String STUDENT_INSTANCE_ID = "student_Instance_Id";


    //Student Association Table Keys
    private static final String STUDENT_ASSOC_STUDID = "stud_Id";
    private static final String STUDENT_ASSOC_COURSEID = "course_Id";
    private static final String STUDENT_ASSOC_SEMID = "sem_Id";
    private static final String STUDENT_ASSOC_SECID = "sec_Id";
    private static final String STUDENT_ASSOC_BATCHID = "batch_Id";
    private static final String STUDENT_ASSOC_INSTANCEID = "student_assoc_Instance_Id";

    // Student Attendande Table Keys
    private static final String STUDENT_ATTENDANCE_STUDID = "stud_Id";
    private static final String STUDENT_ATTENDANCE_PERIODID = "period_Id";
    /**
     * Stored as an integer parsed from the status map in insertStudentAttendance;
     * studentAttendanceStatus and getAttendance hand it back as text.
     */
    private static final String STUDENT_ATTENDANCE_STATUS = "status";
    private static final String STUDENT_ATTENDANCE_TOPIC = "topic";
    private static final String STUDENT_ATTENDANCE_SUBTOPIC = "subtopic";
    private static final String STUDENT_ATTENDANCE_REASON = "reason";
    private static final String STUDENT_ATTENDANCE_INSTANCEID = "attendance_Instance_Id";


    //Alert Table Keys
    private static final String ALERT_PERIODID = "period_Id";
    /**
     * Set to 0 by insertAlert and to 1 by AlertStatusSeen; AlertCount counts only periods that
     * still have a 0.
     */
    private static final String ALERT_SEEN_STATUS = "seen_status";
    private static final String ALERT_INSTANCE_ID = "alert_Instance_Id";

    //Desktop Added Periods Table Keys
    private static final String DESKTOP_PERIODID = "period_Id";


    //Instance Table Keys
    private static final String INSTANCE_ID = "instanceId";
    private static final String INSTANCE_PATH = "instancePath";
    private static final String INSTANCE_CODE = "instanceCode";
    private static final String INSTANCE_SOCIETY = "instanceSociety";
    private static final String INSTANCE_COLLEGE_NAME = "instanceCollegeName";


    /**
     * Reassigned to a new list on each getCourseDetails call and returned directly. A caller keeps
     * the list it got, while the field then points at the newest one; no other method reads it.
     */
    List<CourseAdapter> courses;


    /**
     * Public, so code can also build its own helpers besides the singleton; all of them open the
     * same database file.
     */
    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the shared helper on first call and returns it afterwards. synchronized stops two
     * threads from both seeing null and building two helpers. Only the application context is
     * passed on, so an Activity given here is not held by the static field.
     */
    public static synchronized SQLiteHandler getInstance(Context context) {
        Log.d(TAG, "instance check");
        if (mInstance == null) {
            mInstance = new SQLiteHandler(context.getApplicationContext());
            Log.d(TAG, "instance is null");
        }
        return mInstance;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // User Table Create Statement
        String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USER + "(" + USER_KEY_ID + " INTEGER,"
                + USER_MOBILE + " TEXT," + USER_NAME + " TEXT," + USER_PHOTO + " TEXT,"
                + USER_TIMESTAMP+ " TEXT,"+ USER_ELIGIBLE+" INTEGER,"+  USER_TOPIC+" INTEGER," + USER_INSTANCE_ID+ " INTEGER," + USER_SORT+ " INTEGER,"
                + USER_SEC+ " INTEGER,"+ USER_BATCH+" INTEGER"+")";

        // The user table has no key, so addUser's CONFLICT_IGNORE never rejects a row;
        // getUserDetails reads only the first row for an instance.
        db.execSQL(CREATE_USER_TABLE);

        // Config Table Create Statement
        String CREATE_CONFIG_TABLE = "CREATE TABLE " + TABLE_CONFIG + "(" + CONFIG_BASE_URL + " TEXT" + ")";
        // One text column and no key; setConfig adds a row per call, so repeated calls leave
        // several rows.
        db.execSQL(CREATE_CONFIG_TABLE);

        // Instance Table Create Statement
        String CREATE_INSTANCE_TABLE = "CREATE TABLE " + TABLE_INSTANCE + "(" +  INSTANCE_ID +" INTEGER PRIMARY KEY AUTOINCREMENT," +INSTANCE_PATH+ " TEXT," + INSTANCE_CODE + " TEXT DEFAULT NULL," + INSTANCE_SOCIETY + " TEXT DEFAULT NULL," + INSTANCE_COLLEGE_NAME + " TEXT DEFAULT NULL" + ")";
        // AUTOINCREMENT ids start at 1, which is why getCurrentInstanceId can use 0 for "no
        // match". Code, society and college name stay NULL until updateInstanceCode or
        // updateCollageDetail sets them.
        db.execSQL(CREATE_INSTANCE_TABLE);

        // Courses Table Create Statement
        String CREATE_COURSES_TABLE = "CREATE TABLE " + TABLE_COURSES + "(" + COURSE_ID + " INTEGER," + COURSE_CODE + " TEXT," + COURSE_NAME + " TEXT," + COURSE_SEE_MAX_MARKS + " REAL," + COURSE_CIE_MAX + " REAL," + COURSE_INSTANCE_ID + " INTEGER," + "PRIMARY KEY(" + COURSE_ID + "," + COURSE_INSTANCE_ID + ")" + ")";
        // The composite key (course_Id, course_Instance_Id) lets the same course id exist under
        // two instances. Within one instance, insertCourses ignores repeats and keeps the older
        // row.
        db.execSQL(CREATE_COURSES_TABLE);
        // Logs the full CREATE statement for courses so the generated SQL can be checked in
        // logcat.
        Log.d(TAG, "Database" + CREATE_COURSES_TABLE);

        // Course Association Table Create Statement
        String CREATE_COURSEASSOC_TABLE = "CREATE TABLE " + TABLE_COURSE_ASSOC + "(" + COURSE_ASSOC_CID + " INTEGER," + COURSE_ASSOC_SEMID + " INTEGER," + COURSE_ASSOC_SEM_CODE + " TEXT," + COURSE_ASSOC_SECID + " INTEGER," + COURSE_ASSOC_SEC_CODE + " TEXT," + COURSE_ASSOC_BATCHID + " INTEGER," + COURSE_ASSOC_BATCH_NAME + " TEXT," + COURSE_ASSOC_PTID + " INTEGER," + COURSE_ASSOC_SQLITEID + " INTEGER PRIMARY KEY," + COURSE_ASSOC_INSTANCE_ID + " INTEGER," + COURSE_ASSOC_TEACHER_ID + " INTEGER," + COURSE_ASSOC_TYPENAME + " TEXT," + COURSE_ASSOC_DEPT_DESC + " TEXT," + COURSE_ASSOC_DEPT_CODE + " TEXT," + COURSE_ASSOC_SUBJECTTYPEID + " INTEGER," + COURSE_ASSOC_SUBJECTAREAID + " INTEGER," + COURSE_ASSOC_SUBJECTCATID + " INTEGER" + ")";
        // sqlite_Id is an INTEGER PRIMARY KEY, so it is the rowid alias; its value is the
        // concatenated id string from insertCourseAssoc, stored as an integer by SQLite's affinity
        // rules.
        db.execSQL(CREATE_COURSEASSOC_TABLE);

        // Periods Table Create Statement
        String CREATE_PERIODS_TABLE = "CREATE TABLE " + TABLE_PERIODS + "(" + PERIOD_COURSEID + " INTEGER," + PERIOD_TIMETABLEID + " INTEGER," + PERIOD_TIMESTRUCTID + " INTEGER," + PERIOD_PERIODID + " INTEGER," + PERIOD_BATCHID + " INTEGER," + PERIOD_SEMID + " INTEGER," + PERIOD_SECID + " INTEGER," + PERIOD_DEPTID + " INTEGER," + PERIOD_TYPEID + " INTEGER," + PERIOD_ISTAKEN + " INTEGER," + PERIOD_SYNCED + " INTEGER DEFAULT 0," + PERIOD_STARTTIME + " TEXT," + PERIOD_ENDTIME + " TEXT," + PERIOD_CREATEDDATETIME + " TEXT DEFAULT '0000-00-00 00:00:00'," + PERIOD_INSTANCE_ID + " INTEGER" + "," + PERIOD_ROOM + " TEXT" + ")";
        // No key or unique constraint, so insertWithOnConflict never ignores a row and the same
        // period can be stored twice. Most reads GROUP BY period_Id, which returns one row per id.
        // Cursor indices 0 to 15 used by getPeriods and the other period readers follow this
        // column order.
        db.execSQL(CREATE_PERIODS_TABLE);

        //Offline Periods Table Create Statement
        String CREATE_OFFLINE_PERIODS_TABLE = "CREATE TABLE " + TABLE_OFFLINE_PERIODS + "(" + OFFLINE_PERIOD_PERIODID + " INTEGER PRIMARY KEY AUTOINCREMENT," + OFFLINE_PERIOD_COURSEID + " INTEGER," + OFFLINE_PERIOD_SEMID + " INTEGER," + OFFLINE_PERIOD_SECID + " INTEGER," + OFFLINE_PERIOD_BATCHID + " INTEGER," + OFFLINE_PERIOD_TYPEID + " INTEGER," + OFFLINE_PERIOD_TIMESTRUCTID + " INTEGER," + OFFLINE_PERIOD_DATE + " TEXT," + OFFLINE_PERIOD_STARTTIME + " TEXT," + OFFLINE_PERIOD_ENDTIME + " TEXT," + OFFLINE_PERIOD_COMMENTS + " TEXT," + OFFLINE_PERIOD_TEACHERID + " INTEGER," + OFFLINE_PERIOD_USERID + " INTEGER," + OFFLINE_PERIOD_SYNCED + " INTEGER," + OFFLINE_PERIOD_INSTANCE_ID + " INTEGER" + ")";
        // The AUTOINCREMENT id is the first column, and getAddedPeriod reads indices 0 to 14 in
        // exactly this order. That order differs from the order the constants are declared in, so
        // read indices must follow this statement, not the constants.
        db.execSQL(CREATE_OFFLINE_PERIODS_TABLE);


        // Table Students Create Statement
        String CREATE_STUDENT_TABLE = "CREATE TABLE " + TABLE_STUDENT + "(" + STUDENT_STUDID + " INTEGER," + STUDENT_NAME + " TEXT," + STUDENT_USN + " TEXT," + STUDENT_ROLLNO + " INTEGER," + STUDENT_AVATAR + " TEXT," + STUDENT_INSTANCE_ID + " INTEGER, PRIMARY KEY (" + STUDENT_STUDID + ", " + STUDENT_INSTANCE_ID + ")" + ")";
        // The composite key (stud_Id, student_Instance_Id) makes insertStudent ignore a student
        // already stored for that instance.
        db.execSQL(CREATE_STUDENT_TABLE);

        // Table Student Course Association Create Statement
        String CREATE_STUDENT_ASSOC_TABLE = "CREATE TABLE " + TABLE_STUDENT_ASSOC + "(" + STUDENT_ASSOC_STUDID + " INTEGER," + STUDENT_ASSOC_COURSEID + " INTEGER," + STUDENT_ASSOC_SEMID + " INTEGER," + STUDENT_ASSOC_SECID + " INTEGER," + STUDENT_ASSOC_BATCHID + " INTEGER," + STUDENT_ASSOC_INSTANCEID + " INTEGER" + ")";
        // No key, so repeated insertStudentCourseAssociation calls store duplicate links; the
        // student list queries GROUP BY s.stud_Id to return each student once.
        db.execSQL(CREATE_STUDENT_ASSOC_TABLE);


        // Table Student Course Attendance Create Statement
        String CREATE_STUDENT_ATTENDANCE_TABLE = "CREATE TABLE " + TABLE_STUDENT_ATTENDANCE + "(" + STUDENT_ATTENDANCE_STUDID + " INTEGER," + STUDENT_ATTENDANCE_PERIODID + " INTEGER," + STUDENT_ATTENDANCE_STATUS + " INTEGER," + STUDENT_ATTENDANCE_TOPIC + " TEXT," + STUDENT_ATTENDANCE_SUBTOPIC + " TEXT," + STUDENT_ATTENDANCE_REASON + " TEXT," + STUDENT_ATTENDANCE_INSTANCEID + " INTEGER" + ")";
        // No key: each insertStudentAttendance call adds rows. Rows for a period are removed only
        // through deleteStudentAttendance or deleteAttendanceTaken.
        db.execSQL(CREATE_STUDENT_ATTENDANCE_TABLE);


        //Table Alert Create Statement
        String CREATE_ALERT_TABLE = "CREATE TABLE " + TABLE_ALERT + "(" + ALERT_PERIODID + " INTEGER," + ALERT_SEEN_STATUS + " INTEGER," + ALERT_INSTANCE_ID + " INTEGER" + ")";
        // No key, so an alert for the same period can be stored many times; AlertCount and
        // AlertPeriodId group by period id.
        db.execSQL(CREATE_ALERT_TABLE);

        //Table Desktop Taken Attendance Created Periods Statement
        String CREATE_DESKTOP_ATTENDANCE_TABLE = "CREATE TABLE " + TABLE_DESKTOP_ATTENDANCE + "(" + DESKTOP_PERIODID + " INTEGER" + ")";
        db.execSQL(CREATE_DESKTOP_ATTENDANCE_TABLE);


        // Reached only after every CREATE above succeeded; if one throws, the framework does not
        // mark the database as created and retries onCreate on the next open.
        Log.d(TAG, "Database tables created");
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COURSES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COURSE_ASSOC);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PERIODS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STUDENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STUDENT_ASSOC);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STUDENT_ATTENDANCE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALERT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DESKTOP_ATTENDANCE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INSTANCE);
        // The offline periods table is dropped too, so periods added on the device and not yet
        // synced do not survive a version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE_PERIODS);


        // Create tables again
        onCreate(db);
    }

    /**
     * Empties every table but keeps the schema. Unlike deleteConfig it also clears instances and
     * offline periods, so getCurrentInstanceId and getInstanceCount return 0 afterwards. The
     * deletes are separate statements outside a transaction, so if one throws, the earlier tables
     * stay emptied.
     */
    public void deleteUsers() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONFIG, null, null);
        db.delete(TABLE_USER, null, null);
        db.delete(TABLE_ALERT, null, null);
        db.delete(TABLE_COURSES, null, null);
        db.delete(TABLE_COURSE_ASSOC, null, null);
        db.delete(TABLE_PERIODS, null, null);
        db.delete(TABLE_STUDENT, null, null);
        db.delete(TABLE_STUDENT_ASSOC, null, null);
        db.delete(TABLE_STUDENT_ATTENDANCE, null, null);
        db.delete(TABLE_DESKTOP_ATTENDANCE, null, null);
        db.delete(TABLE_INSTANCE, null, null);
        db.delete(TABLE_OFFLINE_PERIODS, null, null);
        db.delete(TABLE_INSTANCE, null, null);
        Log.d(TAG, "Deleted all user info from sqlite");
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


    /**
     * Clears the same tables as deleteUsers except instance and offline period rows, so saved
     * instances and device-added periods survive while user, config and all server-fed data go.
     */
    public void deleteConfig() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONFIG, null, null);
        db.delete(TABLE_USER, null, null);
        db.delete(TABLE_ALERT, null, null);
        db.delete(TABLE_COURSES, null, null);
        db.delete(TABLE_COURSE_ASSOC, null, null);
        db.delete(TABLE_PERIODS, null, null);
        db.delete(TABLE_STUDENT, null, null);
        db.delete(TABLE_STUDENT_ASSOC, null, null);
        db.delete(TABLE_STUDENT_ATTENDANCE, null, null);
        db.delete(TABLE_DESKTOP_ATTENDANCE, null, null);
        Log.d(TAG, "Deleted config info from sqlite");
    }

    /**
     * Clears only server-fed lists (courses, associations, periods, students, student links) plus
     * offline periods. User, config, alerts, recorded attendance and instances are kept.
     * Attendance rows can then name period ids that are absent from periods until those are
     * reloaded, and joins such as getAttendance return nothing for them meanwhile.
     */
    public void refresh() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_COURSES, null, null);
        db.delete(TABLE_COURSE_ASSOC, null, null);
        db.delete(TABLE_PERIODS, null, null);
        db.delete(TABLE_STUDENT, null, null);
        db.delete(TABLE_STUDENT_ASSOC, null, null);
        db.delete(TABLE_OFFLINE_PERIODS, null, null);
    }


    /**
     * Stores only the path; code, society and college name stay NULL. The new id is logged, not
     * returned, so callers find it through getCurrentInstanceId or getInstance. The path has no
     * uniqueness constraint, so calling this twice with one path adds two rows.
     */
    public void insertInstance(String instancePath) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(INSTANCE_PATH, instancePath);
        // Inserting Row
        long id = db.insert(TABLE_INSTANCE, null, values);
        Log.d(TAG, "New config inserted into sqlite: " + id);
    }

    /**
     * Returns a map with "society" and "clgName", empty when no instance has that id. Either value
     * may be null until updateCollageDetail has run for the instance.
     */
    public HashMap<String, String> getCollegeDetails(int instanceId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectCollegeNameQuery = "SELECT " + INSTANCE_SOCIETY + "," + INSTANCE_COLLEGE_NAME + " FROM " + TABLE_INSTANCE + " WHERE " + INSTANCE_ID + "=" + String.valueOf(instanceId);
        Cursor cursor = db.rawQuery(selectCollegeNameQuery, null);
        HashMap<String, String> collegeName = new HashMap<>();
        try {
            // The boolean result is not used; the getCount check below is what keeps the reads off
            // an empty cursor.
            cursor.moveToFirst();
            if(cursor.getCount() > 0){
                collegeName.put("society", cursor.getString(0));
                collegeName.put("clgName", cursor.getString(1));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        Log.i(TAG, "getCollegeDetails : " + selectCollegeNameQuery);
        return collegeName;
    }
    /**
     * Joins instance rows to config rows on path = base URL, so it needs setConfig and
     * insertInstance to have stored the same URL. The loop keeps the id of the last matching row
     * the cursor yields. It returns 0 when config is empty or no path matches.
     */
    public int getCurrentInstanceId() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectIdQuery = "SELECT i." + INSTANCE_ID + " FROM " + TABLE_INSTANCE + " as i," + TABLE_CONFIG + " as c WHERE i." + INSTANCE_PATH + "=c." + CONFIG_BASE_URL;
        Cursor cursor = db.rawQuery(selectIdQuery, null);
        int instanceId = 0;
        try {
            if (cursor.moveToFirst()) {
                do {
                    instanceId = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        return instanceId;
    }

    /**
     * Returns "" when no instance has the id, and null when the row exists but its code column is
     * still at its NULL default.
     */
    public String currentInstanceCode(int instanceId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectCodeQuery = "SELECT " + INSTANCE_CODE + " FROM " + TABLE_INSTANCE + " WHERE " + INSTANCE_ID + "=" + String.valueOf(instanceId);
        Cursor cursor = db.rawQuery(selectCodeQuery, null);
        String instanceCode = "";
        try {
            cursor.moveToFirst();
            if(cursor.getCount() > 0){
                instanceCode = cursor.getString(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        return instanceCode;
    }

    /**
     * GROUP BY period id makes several unseen alerts for one period count once. For example,
     * unseen alerts for periods 4, 4 and 9 give two groups, so the result is 2.
     */
    public int AlertCount(int instanceId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String aCount = "SELECT * FROM " + TABLE_ALERT + " where " + ALERT_SEEN_STATUS + "=0 AND " + ALERT_INSTANCE_ID + "=" + String.valueOf(instanceId) + " GROUP BY " + ALERT_PERIODID;
        Cursor cursor = db.rawQuery(aCount, null);
        int count = cursor.getCount();
        count = count <= 0 ? 0 : count;
        cursor.close();
        return count;
    }

    /**
     * Lists every alert period for the instance, seen or not, one per period, as a
     * comma-terminated string: alerts for 4, 4 and 9 give "4,9,". It returns "" when there are
     * none.
     */
    public String AlertPeriodId(int instanceId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectAlertPeriodIdsQuery = "SELECT " + ALERT_PERIODID + " FROM " + TABLE_ALERT + " WHERE " + ALERT_INSTANCE_ID + "=" + String.valueOf(instanceId) + " group by " + ALERT_PERIODID;
        Cursor cursor = db.rawQuery(selectAlertPeriodIdsQuery, null);
        String pid = "";
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    pid = pid + cursor.getInt(0) + ',';
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return pid;
    }

    /**
     * Marks unseen alerts of every instance as seen, not only the current one. The UPDATE is
     * issued through rawQuery, and getCount steps the statement. The value returned is the
     * cursor's row count, not a count of alerts changed.
     */
    public int AlertStatusSeen() {
        SQLiteDatabase db = this.getWritableDatabase();
        String updateSeenQuery = "Update " + TABLE_ALERT + " SET " + ALERT_SEEN_STATUS + "=1 where " + ALERT_SEEN_STATUS + "=0";
        Cursor cursor = db.rawQuery(updateSeenQuery, null);
        int status = cursor.getCount();
        status = status <= 0 ? 0 : status;
        cursor.close();
        return status;
    }

    /**
     * Counts all instance rows by loading them into a cursor; 0 for an empty table.
     */
    public int getInstanceCount() {
        String selectCountQuery = "SELECT  * FROM " + TABLE_INSTANCE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectCountQuery, null);
        int count = 0;
        try {
            if (cursor.getCount() > 0) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return count;
    }

    /**
     * Flattens every instance into one map with keys suffixed by a running index from 0 in cursor
     * order: two rows give id_0, url_0, code_0, id_1, url_1 and code_1. Positions 0, 1 and 2 are
     * id, path and code as created in onCreate. The map is empty when there are no instances.
     */
    public HashMap<String, String> getInstance() {
        HashMap<String, String> instancePath = new HashMap<>();
        String selectInstancesQuery = "SELECT  * FROM " + TABLE_INSTANCE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectInstancesQuery, null);
        try {
            if (cursor.moveToFirst()) {
                int count = 0;
                do {
                    instancePath.put("id_" + count, cursor.getString(0));
                    instancePath.put("url_" + count, cursor.getString(1));
                    instancePath.put("code_" + count, cursor.getString(2));
                    count++;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return instancePath;
    }

    /**
     * Sets society and college name on the row with that id and leaves the path and code alone. An
     * unknown id changes zero rows without an error.
     */
    public void updateCollageDetail(int instanceId, String instanceSociety, String collegeName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(INSTANCE_SOCIETY, instanceSociety);
        values.put(INSTANCE_COLLEGE_NAME, collegeName);
        // updating row
        int rows = db.update(TABLE_INSTANCE, values, INSTANCE_ID + " = " + instanceId, null);
        Log.i(TAG, "updateInstanceCode : " + String.valueOf(rows));

    }

    /**
     * Sets only the code column; an unknown id updates nothing, and currentInstanceCode keeps
     * returning "" for it.
     */
    public void updateInstanceCode(int instanceId, String code) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(INSTANCE_CODE, code);
        // updating row
        int rows = db.update(TABLE_INSTANCE, values, INSTANCE_ID + " = " + instanceId, null);
        Log.i(TAG, "updateInstanceCode : " + String.valueOf(rows));

    }

    /**
     * Removes only the instance row; courses, periods, students and attendance stored under that
     * instance id remain. It returns true whether or not a row was deleted.
     */
    public Boolean deleteInstance(int instanceId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_INSTANCE, INSTANCE_ID + "=" + String.valueOf(instanceId), null);
        return true;
    }

    /**
     * Clears courses of every instance, not just the current one.
     */
    public void deleteCourses() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_COURSES, null, null);
        Log.d(TAG, "Deleted courses info from sqlite");
    }

    /**
     * Clears associations of every instance; getTodaysClasses, getOngoingClass and
     * notSyncedPeriods join on this table and return nothing until it is refilled.
     */
    public void deleteCourseAssociation() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_COURSE_ASSOC, null, null);
        Log.d(TAG, "Deleted course association info from sqlite");
    }

    /**
     * Removes every period row of every instance, including is_Taken and synced flags, so pending
     * and taken counts drop to 0.
     */
    public void deletePeriods() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PERIODS, null, null);
        Log.d(TAG, "Deleted periods info from sqlite");
    }

    /**
     * Clears students of every instance; the student list queries join on this table and return
     * empty lists afterwards.
     */
    public void deleteStudents() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_STUDENT, null, null);
        Log.d(TAG, "Deleted students info from sqlite");
    }

    /**
     * Clears every student-to-course link; without them the student list queries find no one, even
     * though students remain.
     */
    public void deleteStudentCourseAssociation() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_STUDENT_ASSOC, null, null);
        Log.d(TAG, "Deleted student course association info from sqlite");
    }

    /**
     * One ContentValues is reused; every key is put on each pass, so nothing leaks from the
     * previous item. With the composite key and CONFLICT_IGNORE, an existing (course, instance)
     * keeps its old code, name and marks; deleteCourses or refresh must run first for new values
     * to land. It returns true for any list, empty included.
     */
    public boolean insertCourses(List<CourseAdapter> courses) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (int i = 0; i < courses.size(); i++) {
            CourseAdapter adapter = courses.get(i);
            values.put(COURSE_ID, adapter.getCourse_Id());
            values.put(COURSE_CODE, adapter.getCourse_Code());
            values.put(COURSE_NAME, adapter.getCourse_Name());
            values.put(COURSE_SEE_MAX_MARKS, adapter.getSee_max_marks());
            values.put(COURSE_CIE_MAX, adapter.getMax_Cie());
            values.put(COURSE_INSTANCE_ID, adapter.getInstanceId());
            db.insertWithOnConflict(TABLE_COURSES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        return true;
    }

    /**
     * Reuses one ContentValues and puts every column, sqlite_Id included, on each pass. Rows whose
     * id combination is already stored are skipped, not updated. It always returns true.
     */
    public boolean insertCourseAssoc(List<CourseAssocAdapter> courseAssoc) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (int i = 0; i < courseAssoc.size(); i++) {
            CourseAssocAdapter adapter = courseAssoc.get(i);
            values.put(COURSE_ASSOC_CID, adapter.getCourse_Id());
            values.put(COURSE_ASSOC_SEMID, adapter.getSem_Id());
            values.put(COURSE_ASSOC_SEM_CODE, adapter.getSem_Code());
            values.put(COURSE_ASSOC_SECID, adapter.getSec_Id());
            values.put(COURSE_ASSOC_SEC_CODE, adapter.getSecCode());
            values.put(COURSE_ASSOC_BATCHID, adapter.getBatch_Id());
            values.put(COURSE_ASSOC_BATCH_NAME, adapter.getBatch_Name());
            values.put(COURSE_ASSOC_PTID, adapter.getPeriod_type_Id());
            values.put(COURSE_ASSOC_INSTANCE_ID, adapter.getInstanceId());
            values.put(COURSE_ASSOC_TEACHER_ID, adapter.getTeacher_Id());
            values.put(COURSE_ASSOC_TYPENAME, adapter.getTypeName());
            values.put(COURSE_ASSOC_DEPT_CODE, adapter.getDeptCode());
            values.put(COURSE_ASSOC_DEPT_DESC, adapter.getDeptDesc());
            values.put(COURSE_ASSOC_SUBJECTTYPEID, adapter.getSubjectTypeId());
            values.put(COURSE_ASSOC_SUBJECTAREAID, adapter.getSubjectAreaId());
            values.put(COURSE_ASSOC_SUBJECTCATID, adapter.getSubjectCategoryId());
            // For example, course 12, semester 3, section 1, batch 0, period type 2 and instance 5
            // give "1231025". The same combination always yields the same key, so a repeat insert
            // is ignored.
            values.put(COURSE_ASSOC_SQLITEID, String.valueOf(adapter.getCourse_Id()) + String.valueOf(adapter.getSem_Id()) + String.valueOf(adapter.getSec_Id()) + String.valueOf(adapter.getBatch_Id()) + String.valueOf(adapter.getPeriod_type_Id()) + String.valueOf(adapter.getInstanceId()));
            db.insertWithOnConflict(TABLE_COURSE_ASSOC, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        return true;
    }

    /**
     * The periods table has no constraint, so each call appends rows even for periods already
     * stored. A failing row is caught silently and the loop goes on with the next period. It
     * always returns true.
     */
    public boolean insertPeriods(List<CoursePeriodAdaper> periods) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (int i = 0; i < periods.size(); i++) {
            CoursePeriodAdaper adapter = periods.get(i);
            values.put(PERIOD_COURSEID, adapter.getCourse_Id());
            values.put(PERIOD_SEMID, adapter.getSem_Id());
            values.put(PERIOD_SECID, adapter.getSec_Id());
            values.put(PERIOD_BATCHID, adapter.getBatch_Id());
            values.put(PERIOD_TYPEID, adapter.getPeriod_type_Id());
            values.put(PERIOD_TIMETABLEID, adapter.getTimetable_id());
            values.put(PERIOD_TIMESTRUCTID, adapter.getTimestruct_id());
            values.put(PERIOD_PERIODID, adapter.getPeriod_id());
            values.put(PERIOD_DEPTID, adapter.getDeptId());
            values.put(PERIOD_ISTAKEN, adapter.getIsTaken());
            values.put(PERIOD_SYNCED, adapter.getSynced());
            values.put(PERIOD_STARTTIME, adapter.getStartTime());
            values.put(PERIOD_ENDTIME, adapter.getEndTime());
            values.put(PERIOD_INSTANCE_ID, adapter.getInstanceId());
            values.put(PERIOD_ROOM, adapter.getRoom());
            try {
                db.insertWithOnConflict(TABLE_PERIODS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * The same as insertPeriods except period_room is never put, so rows written here get a NULL
     * room. getTodaysClasses and getOngoingClass then show no room for them.
     */
    public boolean insertPeriodInMainTable(List<CoursePeriodAdaper> periods) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (int i = 0; i < periods.size(); i++) {
            CoursePeriodAdaper adapter = periods.get(i);
            values.put(PERIOD_COURSEID, adapter.getCourse_Id());
            values.put(PERIOD_SEMID, adapter.getSem_Id());
            values.put(PERIOD_SECID, adapter.getSec_Id());
            values.put(PERIOD_BATCHID, adapter.getBatch_Id());
            values.put(PERIOD_TYPEID, adapter.getPeriod_type_Id());
            values.put(PERIOD_TIMETABLEID, adapter.getTimetable_id());
            values.put(PERIOD_TIMESTRUCTID, adapter.getTimestruct_id());
            values.put(PERIOD_PERIODID, adapter.getPeriod_id());
            values.put(PERIOD_DEPTID, adapter.getDeptId());
            values.put(PERIOD_ISTAKEN, adapter.getIsTaken());
            values.put(PERIOD_SYNCED, adapter.getSynced());
            values.put(PERIOD_STARTTIME, adapter.getStartTime());
            values.put(PERIOD_ENDTIME, adapter.getEndTime());
            values.put(PERIOD_INSTANCE_ID, adapter.getInstanceId());
            try {
                db.insertWithOnConflict(TABLE_PERIODS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } catch (Exception e) {
            }
        }
        return true;

    }

    /**
     * Existing (student, instance) pairs keep their stored name, USN, roll number and avatar,
     * because conflicts are ignored. A failing row has its stack trace printed, and the loop
     * continues.
     */
    public boolean insertStudent(List<StudentAdapter> students) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (int i = 0; i < students.size(); i++) {
            StudentAdapter adapter = students.get(i);
            values.put(STUDENT_STUDID, adapter.getStudId());
            values.put(STUDENT_NAME, adapter.getName());
            values.put(STUDENT_USN, adapter.getUsn());
            values.put(STUDENT_ROLLNO, adapter.getRollNo());
            values.put(STUDENT_AVATAR, adapter.getAvatar());
            values.put(STUDENT_INSTANCE_ID, adapter.getInstanceId());
            try {
                db.insertWithOnConflict(TABLE_STUDENT, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * No key on this table, so each call appends every link again. Exceptions are swallowed
     * silently per row, and the method returns true regardless.
     */
    public boolean insertStudentCourseAssociation(List<StudentCourseAssocAdapter> studentCourse) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (int i = 0; i < studentCourse.size(); i++) {
            StudentCourseAssocAdapter adapter = studentCourse.get(i);
            values.put(STUDENT_ASSOC_STUDID, adapter.getStudId());
            values.put(STUDENT_ASSOC_COURSEID, adapter.getCourseId());
            values.put(STUDENT_ASSOC_SEMID, adapter.getSemId());
            values.put(STUDENT_ASSOC_SECID, adapter.getSecId());
            values.put(STUDENT_ASSOC_BATCHID, adapter.getBatchId());
            values.put(STUDENT_ASSOC_INSTANCEID, adapter.getInstanceId());
            try {
                db.insertWithOnConflict(TABLE_STUDENT_ASSOC, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * map holds student id to status, and both must parse as integers, as must pid. Rows go in one
     * by one outside a transaction, so a bad value throws NumberFormatException after earlier
     * students are already stored. sReason must not be null. A student missing from it gets a NULL
     * reason. date is only logged.
     */
    public Boolean insertStudentAttendance(Map<String, String> map, String pid, String date, String selectedTopic, String subTopic, int instanceId, Map<String, String> sReason) {
        // Copies the map into parallel arrays in its iteration order, so index i pairs a student
        // id with that student's status for the insert loop below.
        String[] studIds = new String[map.size()];
        String[] status = new String[map.size()];
        String[] reason = new String[map.size()];
        int index = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            studIds[index] = entry.getKey();
            status[index] = entry.getValue();
            index++;
        }
        for (Map.Entry<String, String> entry : sReason.entrySet()) {
            reason[0] = entry.getValue();
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues studentValues = new ContentValues();
        // Every row gets the same period, topic, subtopic and instance. For example,
        // {"101":"1","102":"0"} with pid "55" gives rows (101, 55, 1) and (102, 55, 0). Nothing
        // checks for existing rows, so recording a period twice doubles its rows unless
        // deleteStudentAttendance or deleteAttendanceTaken runs first.
        for (int i = 0; i < studIds.length; i++) {
            studentValues.put(STUDENT_ATTENDANCE_STUDID, Integer.parseInt(studIds[i]));
            studentValues.put(STUDENT_ATTENDANCE_STATUS, Integer.parseInt(status[i]));
            // pid is parsed again on each pass; an unparsable pid throws on the first student,
            // before any row is stored.
            studentValues.put(STUDENT_ATTENDANCE_PERIODID, Integer.parseInt(pid));
            studentValues.put(STUDENT_ATTENDANCE_TOPIC, selectedTopic);
            studentValues.put(STUDENT_ATTENDANCE_SUBTOPIC, subTopic);
            studentValues.put(STUDENT_ATTENDANCE_REASON, sReason.get(studIds[i]));
            studentValues.put(STUDENT_ATTENDANCE_INSTANCEID, instanceId);
            db.insert(TABLE_STUDENT_ATTENDANCE, null, studentValues);
        }
        // Reached only if every insert loop pass parsed its values; the method has no false return
        // path.
        Log.i(TAG, "Success: " + pid + "," + date);
        return true;
    }

    /**
     * Sets synced to 0 on every stored row for that period and instance, duplicates included. A
     * period with is_Taken 1 then shows up again in notSyncedPeriods, getTakenNotSyncedPeriods,
     * getAttendance and getAttendanceTOPIC.
     */
    public void setAttendanceNotSynced(String pid, int instanceId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PERIOD_SYNCED, "0");
        // updating row
        int rows = db.update(TABLE_PERIODS, values, PERIOD_PERIODID + " = ? AND " + PERIOD_INSTANCE_ID + " = ?", new String[]{pid, String.valueOf(instanceId)});
        Log.i(TAG, "setAttendanceSynced : " + String.valueOf(rows));
    }

    /**
     * The second argument is bound to the instance id column, so it must be the numeric instance
     * id as text; any other value matches no row. Synced 1 keeps the period in
     * getAttendanceTakenPeriods (synced != 2) but removes it from the lists that require 0.
     */
    public void setAttendanceSynced(String pid, String ins_code) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PERIOD_SYNCED, "1");
        // updating row
        int rows = db.update(TABLE_PERIODS, values, PERIOD_PERIODID + " = ? AND " + PERIOD_INSTANCE_ID + " = ?", new String[]{pid, ins_code});
        Log.i(TAG, "setAttendanceSynced : " + String.valueOf(rows));
    }

    /**
     * Sets synced to 2 and is_Taken to 1 together. The period then leaves
     * getAttendanceTakenPeriods and appears in getAttendanceTakenOnDesktop, and
     * getAttendanceStudentAvailablity returns -1 for it. The second argument is the instance id as
     * text.
     */
    public void setAttendanceSyncedinDesktop(String pid, String ins_code) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PERIOD_SYNCED, "2");
        values.put(PERIOD_ISTAKEN, "1");
        // updating row
        int rows = db.update(TABLE_PERIODS, values, PERIOD_PERIODID + " = ? AND " + PERIOD_INSTANCE_ID + " = ?", new String[]{pid, ins_code});
        Log.i(TAG, "setAttendanceSynced : " + String.valueOf(rows));
    }

    /**
     * Inserts unconditionally, so a second call adds a second row. getConfigDetails reads only the
     * first row, and updateConfig rewrites all of them; the expected order is one setConfig, then
     * updateConfig for changes.
     */
    public void setConfig(String serverBaseUrl) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CONFIG_BASE_URL, serverBaseUrl);
        // Inserting Row
        long id = db.insert(TABLE_CONFIG, null, values);
        Log.d(TAG, "New config inserted into sqlite: " + id);
    }

    /**
     * Distinct batch ids from the periods of an instance as a comma-terminated string: batches 0
     * and 2 give "0,2,". It returns "" when the instance has no periods.
     */
    public String getBatchID(String instanceId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectBatchIdQuery = "SELECT " + PERIOD_BATCHID + " from " + TABLE_PERIODS + " WHERE " + PERIOD_INSTANCE_ID + "=? GROUP BY " + PERIOD_BATCHID;
        Cursor cursor = db.rawQuery(selectBatchIdQuery, new String[]{instanceId});
        String batchId = "";
        try {
            if (cursor.moveToFirst()) {
                do {
                    batchId = batchId + cursor.getInt(0) + ",";
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return batchId;
    }

    /**
     * Same shape as getBatchID for semester ids: semesters 3 and 5 give "3,5,".
     */
    public String getSemID(String instanceId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectSemIdQuery = "SELECT " + PERIOD_SEMID + " from " + TABLE_PERIODS + " WHERE " + PERIOD_INSTANCE_ID + "=? GROUP BY " + PERIOD_SEMID;
        Cursor cursor = db.rawQuery(selectSemIdQuery, new String[]{instanceId});
        String semId = "";
        try {
            if (cursor.moveToFirst()) {
                do {
                    semId = semId + cursor.getInt(0) + ",";
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return semId;
    }

    /**
     * Same shape as getBatchID for section ids, read from periods rather than from the association
     * table.
     */
    public String getSecID(String instanceId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String secId = "";
        String selectSecIdQuery = "SELECT " + PERIOD_SECID + " from " + TABLE_PERIODS + " WHERE " + PERIOD_INSTANCE_ID + "=? GROUP BY " + PERIOD_SECID;
        Cursor cursor = db.rawQuery(selectSecIdQuery, new String[]{instanceId});
        try {
            if (cursor.moveToFirst()) {
                do {
                    secId = secId + cursor.getInt(0) + ",";
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return secId;
    }

    /**
     * Reads course ids from the courses table, not from periods, with getString, so the values
     * appear as stored: courses 12 and 40 give "12,40,".
     */
    public String getCourseID(String instanceId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectCourseIdQuery = "SELECT " + COURSE_ID + " from " + TABLE_COURSES + " WHERE " + COURSE_INSTANCE_ID + "=?  GROUP BY " + COURSE_ID;
        Cursor cursor = db.rawQuery(selectCourseIdQuery, new String[]{instanceId});
        String courseId = "";
        try {
            if (cursor.moveToFirst()) {
                do {
                    courseId = courseId + cursor.getString(0) + ",";
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        Log.i(TAG, "getCourseID value: " + courseId);
        return courseId;
    }

    /**
     * Maps columns 0 to 4 in courses-table order. The instance column is not copied, so the
     * returned adapters carry no instance id even though the query filtered on it.
     */
    public List<CourseAdapter> getCourseDetails(int instanceId) {
        courses = new ArrayList<>();
        String selectCoursesQuery = "SELECT * FROM " + TABLE_COURSES + " WHERE " + COURSE_INSTANCE_ID + "=" + String.valueOf(instanceId);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectCoursesQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    CourseAdapter course = new CourseAdapter();
                    course.setCourse_Id(cursor.getInt(0));
                    course.setCourse_Code(cursor.getString(1));
                    course.setCourse_Name(cursor.getString(2));
                    course.setSee_max_marks(cursor.getFloat(3));
                    course.setMax_Cie(cursor.getFloat(4));
                    courses.add(course);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return courses;
    }

    /**
     * No GROUP BY, so a period stored twice appears twice in the comma-terminated result.
     */
    public String getPeriodID(String instanceId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectPeriodIdQuery = "SELECT " + PERIOD_PERIODID + " FROM " + TABLE_PERIODS + " WHERE " + PERIOD_INSTANCE_ID + "=?";
        Cursor cursor = db.rawQuery(selectPeriodIdQuery, new String[]{instanceId});
        String id = "";
        try {
            if (cursor.moveToFirst()) {
                do {
                    id = id + cursor.getInt(0) + ",";
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return id;
    }

    /**
     * Comma-terminated student ids for an instance; the cursor count is logged before the read for
     * debugging.
     */
    public String getStudID(String instanceId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectStudentIdQuery = "SELECT " + STUDENT_STUDID + " FROM " + TABLE_STUDENT + " WHERE " + STUDENT_INSTANCE_ID + "=?";
        Cursor cursor = db.rawQuery(selectStudentIdQuery, new String[]{instanceId});
        Log.i(TAG, "Cursor: " + cursor.getCount());
        String studId = "";
        try {
            if (cursor.moveToFirst()) {
                do {
                    studId = studId + cursor.getInt(0) + ",";
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        Log.i(TAG, "getStudID Data: " + studId);
        return studId;
    }

    /**
     * Selects periods with both is_Taken and synced at 0, leaving out any period id present in the
     * alert table for any instance. For example, unrecorded periods 4 and 9 with an alert on 4
     * give "9,".
     */
    public String getSyncedPIDs(String instanceId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectSyncedPIDnameQuery = "SELECT " + PERIOD_PERIODID + " from " + TABLE_PERIODS + " WHERE " + PERIOD_SYNCED + "=0 AND " + PERIOD_ISTAKEN + "=0 AND " + PERIOD_INSTANCE_ID + "=? AND " + PERIOD_PERIODID + " NOT IN(SELECT " + ALERT_PERIODID + " FROM " + TABLE_ALERT + " GROUP BY " + ALERT_PERIODID + ") GROUP BY " + PERIOD_PERIODID;
        Cursor cursor = db.rawQuery(selectSyncedPIDnameQuery, new String[]{instanceId});
        String pid = "";
        try {
            if (cursor.moveToFirst()) {
                do {
                    pid = pid + cursor.getString(0) + ",";
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        Log.i(TAG, "getCourseID value: " + pid);
        return pid;
    }

    /**
     * Has no WHERE clause, so every config row gets the new URL. When the table is empty nothing
     * is written, so setConfig must have run first.
     */
    public void updateConfig(String serverBaseUrl) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CONFIG_BASE_URL, serverBaseUrl);
        // updating row
        long id = db.update(TABLE_CONFIG, values, null, null);
        Log.d(TAG, "Name updated into sqlite: " + id);
    }

    /**
     * Returns {"baseurl": url} from the first config row, or an empty map when none exists.
     */
    public HashMap<String, String> getConfigDetails() {
        HashMap<String, String> config = new HashMap<>();
        String selectConfigQuery = "SELECT  * FROM " + TABLE_CONFIG;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectConfigQuery, null);
        // Move to first row
        try {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                config.put("baseurl", cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        Log.d(TAG, "Fetching user from Sqlite: " + config.toString());
        return config;
    }

    /**
     * Writes the sort value into every user row of that instance, since user rows have no other
     * key.
     */
    public void updateSort(int sort, int uinstance) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USER_SORT, sort);
        // updating row
        int rows = db.update(TABLE_USER, values, USER_INSTANCE_ID + " = " + uinstance, null);
        Log.i(TAG, "updateSort : " + String.valueOf(rows));
    }

    /**
     * userKeyId arrives as text but the column is INTEGER; SQLite's affinity stores numeric text
     * as an integer. The table has no key, so CONFLICT_IGNORE never blocks, and each call adds a
     * user row.
     */
    public void addUser(String userKeyId, String mobile, String Name, String photo, String timestamp, int eligibility, int topic, int uinstance, int sort, int sec, int batch) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USER_KEY_ID, userKeyId);
        values.put(USER_MOBILE, mobile);
        values.put(USER_NAME, Name);
        values.put(USER_PHOTO, photo);
        values.put(USER_TIMESTAMP, timestamp);
        values.put(USER_ELIGIBLE, eligibility);
        values.put(USER_TOPIC, topic);
        values.put(USER_INSTANCE_ID, uinstance);
        values.put(USER_SORT, sort);
        values.put(USER_SEC, sec);
        values.put(USER_BATCH, batch);
        // Inserting Row
        long id = db.insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        Log.d(TAG, "New user inserted into sqlite: " + id);
    }

    /**
     * Indices 0 to 10 follow the user table's CREATE order. Integer columns are turned into
     * strings with getInt, so callers parse "eligible", "topic", "sort", "sec" and "batch" back
     * themselves. The map is empty when no user is stored for the instance.
     */
    public HashMap<String, String> getUserDetails(int uinstance) {
        HashMap<String, String> user = new HashMap<>();
        String selectUserQuery = "SELECT  * FROM " + TABLE_USER + " WHERE " + USER_INSTANCE_ID + "=" + String.valueOf(uinstance);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectUserQuery, null);
        try {
            // Move to first row
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                user.put("userId", cursor.getString(0));
                user.put("mobile", cursor.getString(1));
                user.put("name", cursor.getString(2));
                user.put("photo", cursor.getString(3));
                user.put("timestamp", cursor.getString(4));
                user.put("eligible", String.valueOf(cursor.getInt(5)));
                user.put("topic", String.valueOf(cursor.getInt(6)));
                user.put("userInstanceId", String.valueOf(cursor.getInt(7)));
                user.put("sort", String.valueOf(cursor.getInt(8)));
                user.put("sec", String.valueOf(cursor.getInt(9)));
                user.put("batch", String.valueOf(cursor.getInt(10)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        Log.d(TAG, "Fetching user from Sqlite: " + user.toString());

        return user;
    }

    /**
     * pid must parse as an integer. Each call adds a row marked unseen.
     */
    public void insertAlert(String pid, String instanceId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ALERT_PERIODID, Integer.parseInt(pid));
        values.put(ALERT_SEEN_STATUS, 0);
        // instanceId is text, but the column is INTEGER, so numeric text is stored as a number and
        // AlertCount's integer comparison still matches.
        values.put(ALERT_INSTANCE_ID, instanceId);
        // Inserting Row
        long id = db.insert(TABLE_ALERT, null, values);
        Log.d(TAG, "New config inserted into sqlite: " + id);

    }

    /**
     * Returns unrecorded periods of one course, semester, section, batch and type that have
     * already started, newest first, one row per period id.
     */
    public List<CoursePeriodAdaper> getPeriods(String c, String s, String se, String b, String pt, int ins) {
        // Formatted in the device's default time zone, and compared as text with start_Time, so
        // stored times must use the same zone and zero-padded layout.
        String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        List<CoursePeriodAdaper> periods = new ArrayList<>();
        // Placeholders appear in the order course, semester, section, batch, type, matching the
        // argument array; instance is inlined. For example, at 2024-03-05 10:15:00 a period
        // starting 10:00 that day is returned and one at 11:00 is not.
        String selectPeriodsQuery = "SELECT * FROM " + TABLE_PERIODS + " WHERE " + PERIOD_COURSEID + "=? AND " + PERIOD_SEMID + " = ? AND " + PERIOD_SECID + " = ? AND " + PERIOD_BATCHID + " = ? AND " + PERIOD_ISTAKEN + "=0" + " AND " + PERIOD_INSTANCE_ID + "=" + String.valueOf(ins) + " AND " + PERIOD_TYPEID + "=? AND " + PERIOD_STARTTIME + " <= '" + startTime + "' GROUP BY " + PERIOD_PERIODID + " ORDER BY " + PERIOD_STARTTIME + " DESC";
        Log.i(TAG, "period " + selectPeriodsQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectPeriodsQuery, new String[]{c, s, se, b, pt});
        if (cursor.moveToFirst()) {
            do {
                CoursePeriodAdaper period = new CoursePeriodAdaper();
                // Indices follow the periods CREATE order. Columns 13 to 15 (created date,
                // instance, room) are not read, so those adapter fields stay unset.
                period.setCourse_Id(cursor.getInt(0));
                period.setTimetable_id(cursor.getInt(1));
                period.setTimestruct_id(cursor.getInt(2));
                period.setPeriod_id(cursor.getInt(3));
                period.setBatch_Id(cursor.getInt(4));
                period.setSem_Id(cursor.getInt(5));
                period.setSec_Id(cursor.getInt(6));
                period.setDeptId(cursor.getInt(7));
                period.setPeriod_type_Id(cursor.getInt(8));
                period.setIsTaken(cursor.getInt(9));
                period.setSynced(cursor.getInt(10));
                period.setStartTime(cursor.getString(11));
                period.setEndTime(cursor.getString(12));
                periods.add(period);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return periods;
    }

    /**
     * Recorded periods (is_Taken 1) whose synced value is 0 or 1, one per period id, newest first.
     * No time bound is applied, unlike getPeriods.
     */
    public List<CoursePeriodAdaper> getAttendanceTakenPeriods(String c, String s, String se, String b, String pt, int ins) {
        List<CoursePeriodAdaper> periods = new ArrayList<>();
        String selectPeriodsQuery = "SELECT * FROM " + TABLE_PERIODS + " WHERE " + PERIOD_COURSEID + "=? AND " + PERIOD_SEMID + " = ? AND " + PERIOD_SECID + " = ? AND " + PERIOD_BATCHID + " = ? AND " + PERIOD_TYPEID + "=? AND " + PERIOD_ISTAKEN + "=1 AND " + PERIOD_INSTANCE_ID + "=" + String.valueOf(ins) + " AND " + PERIOD_SYNCED + "!=2" + " GROUP BY " + PERIOD_PERIODID + " ORDER BY " + PERIOD_STARTTIME + " DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectPeriodsQuery, new String[]{c, s, se, b, pt});
        if (cursor.moveToFirst()) {
            do {
                CoursePeriodAdaper period = new CoursePeriodAdaper();
                period.setCourse_Id(cursor.getInt(0));
                period.setTimetable_id(cursor.getInt(1));
                period.setTimestruct_id(cursor.getInt(2));
                period.setPeriod_id(cursor.getInt(3));
                period.setBatch_Id(cursor.getInt(4));
                period.setSem_Id(cursor.getInt(5));
                period.setSec_Id(cursor.getInt(6));
                period.setDeptId(cursor.getInt(7));
                period.setPeriod_type_Id(cursor.getInt(8));
                period.setIsTaken(cursor.getInt(9));
                period.setSynced(cursor.getInt(10));
                period.setStartTime(cursor.getString(11));
                period.setEndTime(cursor.getString(12));
                periods.add(period);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.i(TAG, "getAttendanceTakenPeriods: " + selectPeriodsQuery);
        return periods;
    }

    /**
     * periodTypeId is bound to the period type placeholder, so only periods of exactly that type
     * are returned.
     */
    public List<CoursePeriodAdaper> getAttendanceTakenOnDesktop(String c, String s, String se, String b, String periodTypeId, int ins) {
        List<CoursePeriodAdaper> periods = new ArrayList<>();
        // synced = 2 is exactly the state setAttendanceSyncedinDesktop writes, making this list
        // the complement of getAttendanceTakenPeriods among recorded periods.
        String selectPeriodsQuery = "SELECT * FROM " + TABLE_PERIODS + " WHERE " + PERIOD_COURSEID + "=? AND " + PERIOD_SEMID + " = ? AND " + PERIOD_SECID + " = ? AND " + PERIOD_BATCHID + " = ? AND " + PERIOD_ISTAKEN + "=1" + " AND " + PERIOD_TYPEID + "=? AND " + PERIOD_INSTANCE_ID + "=" + String.valueOf(ins) + " AND " + PERIOD_SYNCED + "=2" + " GROUP BY " + PERIOD_PERIODID + " ORDER BY " + PERIOD_STARTTIME + " DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectPeriodsQuery, new String[]{c, s, se, b, periodTypeId});
        if (cursor.moveToFirst()) {
            do {
                CoursePeriodAdaper period = new CoursePeriodAdaper();
                period.setCourse_Id(cursor.getInt(0));
                period.setTimetable_id(cursor.getInt(1));
                period.setTimestruct_id(cursor.getInt(2));
                period.setPeriod_id(cursor.getInt(3));
                period.setBatch_Id(cursor.getInt(4));
                period.setSem_Id(cursor.getInt(5));
                period.setSec_Id(cursor.getInt(6));
                period.setDeptId(cursor.getInt(7));
                period.setPeriod_type_Id(cursor.getInt(8));
                period.setIsTaken(cursor.getInt(9));
                period.setSynced(cursor.getInt(10));
                period.setStartTime(cursor.getString(11));
                period.setEndTime(cursor.getString(12));
                periods.add(period);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.i(TAG, "getAttendanceTakenPeriods: " + selectPeriodsQuery);
        return periods;
    }

    /**
     * Returns "0" both when no row exists and when the stored status is 0, so callers cannot tell
     * them apart. With duplicate rows, the loop keeps the value from the last row the cursor
     * yields.
     */
    public String studentAttendanceStatus(String pid, String sid, int ins) {
        String selectStatusQuery = "SELECT " + STUDENT_ATTENDANCE_STATUS + " FROM " + TABLE_STUDENT_ATTENDANCE + " WHERE " + STUDENT_ATTENDANCE_PERIODID + " = ? AND " + STUDENT_ATTENDANCE_STUDID + " = ? AND " + STUDENT_ATTENDANCE_INSTANCEID + "=" + String.valueOf(ins);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectStatusQuery, new String[]{pid, sid});
        Log.i(TAG, "AttendanceStatus: " + cursor.getCount());
        String studAttend = "0";
        try {
            if (cursor.moveToFirst()) {
                do {
                    studAttend = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return studAttend;
    }

    /**
     * Picks one of four query shapes from typeCode, modeCode and whether b is "0", which means no
     * batch filter. For example, typeCode "3", modeCode "1" and b "0" take the last-but-one branch
     * with arguments {c, s, se}.
     */
    public List<StudentAdapter> getStudentList(String c, String s, String se, String b, int ins, String course_student_assoc_type_code_except, String typeCode, String modeCode) {
        String selectStudentListQuery;
        String[] selectionArgs;
        List<StudentAdapter> students = new ArrayList<>();
        // typeCode matters only together with modeCode "2"; typeCode "6" with another mode falls
        // through to the course, semester and section branches.
        if (typeCode.equals("6") && modeCode.equals("2")) {
            if (b.equals("0")) {
                selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_STUDID + " = s." + STUDENT_STUDID + " AND sca." + STUDENT_ASSOC_INSTANCEID + "=" + String.valueOf(ins);
                // This shape has no placeholders, so the empty array keeps rawQuery's arguments
                // matched to the SQL.
                selectionArgs = new String[]{};
            } else {
                selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_STUDID + " = s." + STUDENT_STUDID + " AND sca." + STUDENT_ASSOC_INSTANCEID + "=" + String.valueOf(ins) + " AND sca." + STUDENT_ASSOC_BATCHID + " = ?";
                selectionArgs = new String[]{b};
            }
            // The same suffix finishes both batch variants: it ties student rows to the
            // association's instance, collapses duplicate links and orders by name.
            selectStudentListQuery = selectStudentListQuery + " AND s." + STUDENT_INSTANCE_ID + "= sca." + STUDENT_ASSOC_INSTANCEID + " GROUP BY s." + STUDENT_STUDID + " Order By s." + STUDENT_NAME;
        } else if (modeCode.equals("2")) {
            if (b.equals("0")) {
                // This mode filters on course and semester but not section; the join and instance
                // conditions are appended after the if/else.
                selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_COURSEID + " = ? AND sca." + STUDENT_ASSOC_SEMID + " = ?";
                selectionArgs = new String[]{c, s};
            } else {
                selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_COURSEID + " = ? AND sca." + STUDENT_ASSOC_SEMID + " = ? AND sca." + STUDENT_ASSOC_BATCHID + " = ?";
                selectionArgs = new String[]{c, s, b};
            }
            selectStudentListQuery = selectStudentListQuery + " AND sca." + STUDENT_ASSOC_STUDID + " = s." + STUDENT_STUDID + " AND sca." + STUDENT_ASSOC_INSTANCEID + "=" + String.valueOf(ins) + " AND s." + STUDENT_INSTANCE_ID + "= sca." + STUDENT_ASSOC_INSTANCEID + " GROUP BY s." + STUDENT_STUDID + " Order By s." + STUDENT_NAME;

        } else if (b.equals("0")) {
            // Default shape: course, semester and section must all match, with every batch
            // included because b is "0".
            selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_COURSEID + " = ? AND sca." + STUDENT_ASSOC_SEMID + " = ? AND sca." + STUDENT_ASSOC_SECID + " = ? AND sca." + STUDENT_ASSOC_STUDID + " = s." + STUDENT_STUDID + " AND sca." + STUDENT_ASSOC_INSTANCEID + "=" + String.valueOf(ins) + " AND s." + STUDENT_INSTANCE_ID + "= sca." + STUDENT_ASSOC_INSTANCEID + " GROUP BY s." + STUDENT_STUDID + " Order By s." + STUDENT_NAME;
            selectionArgs = new String[]{c, s, se};
        } else {
            // Same as the previous shape plus a batch filter, so the argument array gains b as its
            // fourth value.
            selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_COURSEID + " = ? AND sca." + STUDENT_ASSOC_SEMID + " = ? AND sca." + STUDENT_ASSOC_SECID + " = ? AND sca." + STUDENT_ASSOC_BATCHID + " = ? AND sca." + STUDENT_ASSOC_STUDID + " = s." + STUDENT_STUDID + " AND sca." + STUDENT_ASSOC_INSTANCEID + "=" + String.valueOf(ins) + " AND s." + STUDENT_INSTANCE_ID + "= sca." + STUDENT_ASSOC_INSTANCEID + " GROUP BY s." + STUDENT_STUDID + " Order By s." + STUDENT_NAME;
            selectionArgs = new String[]{c, s, se, b};
        }
        Log.i(TAG, "getStudentListCheckQuery: " + selectStudentListQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectStudentListQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                StudentAdapter student = new StudentAdapter();
                // Indices follow this method's select list (id, name, roll number, USN, avatar),
                // not the students table order; the roll number is read as a string.
                student.setStudId(cursor.getInt(0));
                student.setName(cursor.getString(1));
                student.setRollNo(cursor.getString(2));
                student.setUsn(cursor.getString(3));
                student.setAvatar(cursor.getString(4));
                students.add(student);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return students;
    }

    /**
     * Applies the same four filter shapes as getStudentList and differs only in sorting by the
     * INTEGER roll number column.
     */
    public List<StudentAdapter> getStudentListOrderByRollNo(String c, String s, String se, String b, int ins, String course_student_assoc_type_code_except, String typeCode, String modeCode) {
        String selectStudentListQuery;
        String[] selectionArgs;
        List<StudentAdapter> students = new ArrayList<>();

        if (typeCode.equals("6") && modeCode.equals("2")) {
            if (b.equals("0")) {
                selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_STUDID + " = s." + STUDENT_STUDID + " AND sca." + STUDENT_ASSOC_INSTANCEID + "=" + String.valueOf(ins);
                selectionArgs = new String[]{};
            } else {
                selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_STUDID + " = s." + STUDENT_STUDID + " AND sca." + STUDENT_ASSOC_INSTANCEID + "=" + String.valueOf(ins) + " AND sca." + STUDENT_ASSOC_BATCHID + " = ?";
                selectionArgs = new String[]{b};
            }
            selectStudentListQuery = selectStudentListQuery + " AND s." + STUDENT_INSTANCE_ID + "= sca." + STUDENT_ASSOC_INSTANCEID + " GROUP BY s." + STUDENT_STUDID + " Order By s." + STUDENT_ROLLNO;
        } else if (modeCode.equals("2")) {
            if (b.equals("0")) {
                selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_COURSEID + " = ? AND sca." + STUDENT_ASSOC_SEMID + " = ?";
                selectionArgs = new String[]{c, s};
            } else {
                selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_COURSEID + " = ? AND sca." + STUDENT_ASSOC_SEMID + " = ? AND sca." + STUDENT_ASSOC_BATCHID + " = ?";
                selectionArgs = new String[]{c, s, b};
            }
            selectStudentListQuery = selectStudentListQuery + " AND sca." + STUDENT_ASSOC_STUDID + " = s." + STUDENT_STUDID + " AND sca." + STUDENT_ASSOC_INSTANCEID + "=" + String.valueOf(ins) + " AND s." + STUDENT_INSTANCE_ID + "= sca." + STUDENT_ASSOC_INSTANCEID + " GROUP BY s." + STUDENT_STUDID + " Order By s." + STUDENT_ROLLNO;
        } else {
            if (b.equals("0")) {
                selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_COURSEID + " = ? AND sca." + STUDENT_ASSOC_SEMID + " = ? AND sca." + STUDENT_ASSOC_SECID + " = ? AND sca." + STUDENT_ASSOC_STUDID + " = s." + STUDENT_STUDID + " AND sca." + STUDENT_ASSOC_INSTANCEID + "=" + String.valueOf(ins) + " AND s." + STUDENT_INSTANCE_ID + "= sca." + STUDENT_ASSOC_INSTANCEID + " GROUP BY s." + STUDENT_STUDID + " Order By s." + STUDENT_ROLLNO;
                selectionArgs = new String[]{c, s, se};
            } else {
                selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_COURSEID + " = ? AND sca." + STUDENT_ASSOC_SEMID + " = ? AND sca." + STUDENT_ASSOC_SECID + " = ? AND sca." + STUDENT_ASSOC_BATCHID + " = ? AND sca." + STUDENT_ASSOC_STUDID + " = s." + STUDENT_STUDID + " AND sca." + STUDENT_ASSOC_INSTANCEID + "=" + String.valueOf(ins) + " AND s." + STUDENT_INSTANCE_ID + "= sca." + STUDENT_ASSOC_INSTANCEID + " GROUP BY s." + STUDENT_STUDID + " Order By s." + STUDENT_ROLLNO;
                selectionArgs = new String[]{c, s, se, b};
            }
        }
        Log.i(TAG, "getStudentListCheckQuery: " + selectStudentListQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectStudentListQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                StudentAdapter student = new StudentAdapter();
                student.setStudId(cursor.getInt(0));
                student.setName(cursor.getString(1));
                student.setRollNo(cursor.getString(2));
                student.setUsn(cursor.getString(3));
                student.setAvatar(cursor.getString(4));
                students.add(student);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return students;
    }

    /**
     * Applies the same four filter shapes as getStudentList but sorts by USN text, so "10" comes
     * before "9".
     */
    public List<StudentAdapter> getStudentListOrderByUSN(String c, String s, String se, String b, int ins, String course_student_assoc_type_code_except, String typeCode, String modeCode) {
        String selectStudentListQuery;
        String[] selectionArgs;
        List<StudentAdapter> students = new ArrayList<>();

        if (typeCode.equals("6") && modeCode.equals("2")) {
            if (b.equals("0")) {
                selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_STUDID + " = s." + STUDENT_STUDID + " AND sca." + STUDENT_ASSOC_INSTANCEID + "=" + String.valueOf(ins);
                selectionArgs = new String[]{};
            } else {
                selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_STUDID + " = s." + STUDENT_STUDID + " AND sca." + STUDENT_ASSOC_INSTANCEID + "=" + String.valueOf(ins) + " AND sca." + STUDENT_ASSOC_BATCHID + " = ?";
                selectionArgs = new String[]{b};
            }
            selectStudentListQuery = selectStudentListQuery + " AND s." + STUDENT_INSTANCE_ID + "= sca." + STUDENT_ASSOC_INSTANCEID + " GROUP BY s." + STUDENT_STUDID + " Order By s." + STUDENT_USN;
        } else if (modeCode.equals("2")) {
            if (b.equals("0")) {
                selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_COURSEID + " = ? AND sca." + STUDENT_ASSOC_SEMID + " = ?";
                selectionArgs = new String[]{c, s};
            } else {
                selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_COURSEID + " = ? AND sca." + STUDENT_ASSOC_SEMID + " = ? AND sca." + STUDENT_ASSOC_BATCHID + " = ?";
                selectionArgs = new String[]{c, s, b};
            }
            selectStudentListQuery = selectStudentListQuery + " AND sca." + STUDENT_ASSOC_STUDID + " = s." + STUDENT_STUDID + " AND sca." + STUDENT_ASSOC_INSTANCEID + "=" + String.valueOf(ins) + " AND s." + STUDENT_INSTANCE_ID + "= sca." + STUDENT_ASSOC_INSTANCEID + " GROUP BY s." + STUDENT_STUDID + " Order By s." + STUDENT_USN;
        } else {
            if (b.equals("0")) {
                selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_COURSEID + " = ? AND sca." + STUDENT_ASSOC_SEMID + " = ? AND sca." + STUDENT_ASSOC_SECID + " = ? AND sca." + STUDENT_ASSOC_STUDID + " = s." + STUDENT_STUDID + " AND sca." + STUDENT_ASSOC_INSTANCEID + "=" + String.valueOf(ins) + " AND s." + STUDENT_INSTANCE_ID + "= sca." + STUDENT_ASSOC_INSTANCEID + " GROUP BY s." + STUDENT_STUDID + " Order By s." + STUDENT_USN;
                selectionArgs = new String[]{c, s, se};
            } else {
                selectStudentListQuery = "SELECT s." + STUDENT_STUDID + ",s." + STUDENT_NAME + ",s." + STUDENT_ROLLNO + ",s." + STUDENT_USN + ",s." + STUDENT_AVATAR + " FROM " + TABLE_STUDENT_ASSOC + " as sca, " + TABLE_STUDENT + " as s where sca." + STUDENT_ASSOC_COURSEID + " = ? AND sca." + STUDENT_ASSOC_SEMID + " = ? AND sca." + STUDENT_ASSOC_SECID + " = ? AND sca." + STUDENT_ASSOC_BATCHID + " = ? AND sca." + STUDENT_ASSOC_STUDID + " = s." + STUDENT_STUDID + " AND sca." + STUDENT_ASSOC_INSTANCEID + "=" + String.valueOf(ins) + " AND s." + STUDENT_INSTANCE_ID + "= sca." + STUDENT_ASSOC_INSTANCEID + " GROUP BY s." + STUDENT_STUDID + " Order By s." + STUDENT_USN;
                selectionArgs = new String[]{c, s, se, b};
            }
        }
        Log.i(TAG, "getStudentListCheckQuery: " + selectStudentListQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectStudentListQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                StudentAdapter student = new StudentAdapter();
                student.setStudId(cursor.getInt(0));
                student.setName(cursor.getString(1));
                student.setRollNo(cursor.getString(2));
                student.setUsn(cursor.getString(3));
                student.setAvatar(cursor.getString(4));
                students.add(student);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return students;
    }

    /**
     * Returns "name", "rollNo", "usn" and "avatar" for one student in an instance, or an empty map
     * when not found.
     */
    public HashMap<String, String> getStudent(int instanceId, String sId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectStudentListQuery = "Select " + STUDENT_NAME + "," + STUDENT_ROLLNO + "," + STUDENT_USN +"," + STUDENT_AVATAR + " FROM " + TABLE_STUDENT + " WHERE " + STUDENT_INSTANCE_ID + "=" + String.valueOf(instanceId) + " AND " + STUDENT_STUDID + "=?";
        Cursor cursor = db.rawQuery(selectStudentListQuery, new String[]{sId});
        HashMap<String, String> student = new HashMap<>();
        try {
            cursor.moveToFirst();
            if(cursor.getCount() > 0){
                student.put("name", cursor.getString(0));
                student.put("rollNo", cursor.getString(1));
                student.put("usn", cursor.getString(2));
                student.put("avatar", cursor.getString(3));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
            cursor.close();
        Log.i(TAG, "getStudent : " + selectStudentListQuery);
        return student;
        }

    /**
     * Lists the rest of today's periods after the start of the current hour, leaving out the
     * period id in pid, joined to course codes and association names and ordered by start time.
     */
    public List<HomePageListAdapter> getTodaysClasses(String pid, int instanceId) {
        // A missing pid becomes "0", so the bound placeholder always receives a value and the !=
        // filter still runs.
        if (pid == null || pid.equals("") || pid.equals("null")) {
            pid = "0";
        }
        List<HomePageListAdapter> todaysClasses = new ArrayList<>();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
        Date date = new Date();
        Date dateAddHour = new Date();
        // Truncates to the hour: at 14:37 this gives "yyyy-MM-dd 14:00:00", and the query's strict
        // > then includes only periods starting after 14:00.
        String now = dateFormat.format(date) + ":00:00";
        long oneHour = System.currentTimeMillis();
        oneHour = oneHour + (3600 * 1000);
        dateAddHour.setTime(oneHour);
        DateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The upper bound is today's date with " 23:59:59", so the list stops at midnight. Column
        // 6 (period id) is selected, but the loop below does not read it.
        String selectCoursesListQuery = "SELECT p."+PERIOD_STARTTIME+", c." + COURSE_CODE + ",ca." + COURSE_ASSOC_SEM_CODE + ",ca." + COURSE_ASSOC_SEC_CODE + ",ca." + COURSE_ASSOC_BATCH_NAME + ",p." + PERIOD_ROOM + ",p." + PERIOD_PERIODID + " from " + TABLE_PERIODS + " p," + TABLE_COURSES + " c," + TABLE_COURSE_ASSOC + " ca where p." + PERIOD_STARTTIME + ">'" + now + "' and p." + PERIOD_STARTTIME + "<'" + todayFormat.format(date) + " 23:59:59' and p." + PERIOD_COURSEID + "=ca." + COURSE_ASSOC_CID + " and ca." + COURSE_ASSOC_CID + "=c." + COURSE_ID + " and p." + PERIOD_SEMID + "=ca." + COURSE_ASSOC_SEMID + " and p." + PERIOD_SECID + "=ca." + COURSE_ASSOC_SECID +" and p." + PERIOD_BATCHID + "=ca." + COURSE_ASSOC_BATCHID + " and p." + PERIOD_INSTANCE_ID + "=" + String.valueOf(instanceId) + " and ca." + COURSE_ASSOC_INSTANCE_ID + "=p." + PERIOD_INSTANCE_ID + " and c." + COURSE_INSTANCE_ID + "=p." + PERIOD_INSTANCE_ID + " and p." + PERIOD_PERIODID + "!=? Group by p." + PERIOD_PERIODID + " ORDER BY " + PERIOD_STARTTIME;
        Log.i(TAG, "getTodaysclasses: " + selectCoursesListQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectCoursesListQuery, new String[]{pid});
        try {
            if (cursor.moveToFirst()) {
                do {
                    HomePageListAdapter todaysClass = new HomePageListAdapter();
                    todaysClass.setTime(cursor.getString(0));
                    todaysClass.setCouresCode(cursor.getString(1));
                    todaysClass.setYear(cursor.getString(2));
                    todaysClass.setSection(cursor.getString(3));
                    todaysClass.setBatch(cursor.getString(4));
                    todaysClass.setRoom(cursor.getString(5));
                    todaysClasses.add(todaysClass);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return todaysClasses;
    }

    /**
     * Returns the first period that starts within the current clock hour, as a map of time,
     * course, sem, sec, batch, pid, endTime and room; the map is empty when none is found.
     */
    public HashMap<String, String> getOngoingClass(int instanceId){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
        Date date = new Date();
        Date dateAddHour = new Date();
        String now = dateFormat.format(date) + ":00:00";
        long oneHour = System.currentTimeMillis();
        oneHour = oneHour + (3600 * 1000);
        dateAddHour.setTime(oneHour);
        // For example, at 14:37 the window is [14:00:00, 15:00:00). At 23:20 plusHour falls on the
        // next day at 00:00:00, because it is formatted from the shifted date.
        String plusHour = dateFormat.format(dateAddHour) + ":00:00";
        HashMap<String, String> ongoingClass = new HashMap<String, String>();
        // No ORDER BY, so with two periods starting in the same hour, the one returned is the
        // first row SQLite yields.
        String selectCoursesListQuery = "Select p."+PERIOD_STARTTIME+", c." + COURSE_CODE + ",ca." + COURSE_ASSOC_SEM_CODE + ",ca." + COURSE_ASSOC_SEC_CODE + ",ca." + COURSE_ASSOC_BATCH_NAME + ",p."+PERIOD_PERIODID+",p."+PERIOD_ENDTIME+",p."+PERIOD_ROOM+" FROM " + TABLE_PERIODS + " p," + TABLE_COURSES + " c," + TABLE_COURSE_ASSOC + " ca where p." + PERIOD_STARTTIME + ">='" + now + "' and p." + PERIOD_STARTTIME + "<'" + plusHour + "' and ca." + COURSE_ASSOC_CID + "=p." + PERIOD_COURSEID + " and ca." + COURSE_ASSOC_SEMID + "=p." + PERIOD_SEMID + " and ca." + COURSE_ASSOC_SECID + "=p." + PERIOD_SECID + " and ca." + COURSE_ASSOC_BATCHID + "=p." + PERIOD_BATCHID + " and c." + COURSE_ID + "=ca." + COURSE_ASSOC_CID + " and p." + PERIOD_INSTANCE_ID +"="+ String.valueOf(instanceId)+" and ca." + COURSE_ASSOC_INSTANCE_ID+"=p." +PERIOD_INSTANCE_ID+ " and c." + COURSE_INSTANCE_ID+"=p." +PERIOD_INSTANCE_ID;
        Log.i(TAG, "getOngoingClass: "+ selectCoursesListQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectCoursesListQuery, null);
        try {
            if (cursor.moveToFirst()) {
                ongoingClass.put("time", cursor.getString(0));
                ongoingClass.put("course", cursor.getString(1));
                ongoingClass.put("sem", cursor.getString(2));
                ongoingClass.put("sec", cursor.getString(3));
                ongoingClass.put("batch",cursor.getString(4));
                ongoingClass.put("pid",cursor.getString(5));
                ongoingClass.put("endTime",cursor.getString(6));
                ongoingClass.put("room",cursor.getString(7));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return ongoingClass;
    }

    /**
     * Returns up to 10 periods starting after 23:59:59 today, earliest first. The window is not
     * limited to tomorrow; later days fill the list when tomorrow has fewer than 10.
     */
    public List<HomePageListAdapter> getTomorrowsClasses(int instanceId) {
        List<HomePageListAdapter> tomorrowsSubjects = new ArrayList<>();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String todayEndTime = dateFormat.format(date) + " 23:59:59";
        String tomrwQuery = "SELECT p."+PERIOD_STARTTIME+", c." + COURSE_CODE + ",ca." + COURSE_ASSOC_SEM_CODE + ",ca." + COURSE_ASSOC_SEC_CODE + ",ca." + COURSE_ASSOC_BATCH_NAME + ",p."+PERIOD_ROOM+",p." + PERIOD_PERIODID + " from " + TABLE_PERIODS + " p," + TABLE_COURSES + " c," + TABLE_COURSE_ASSOC + " ca where p." + PERIOD_STARTTIME + ">'" + todayEndTime + "' and p." + PERIOD_COURSEID + "=ca." + COURSE_ASSOC_CID + " and ca." + COURSE_ASSOC_CID + "=c." + COURSE_ID + " and p." + PERIOD_SEMID + "=ca." + COURSE_ASSOC_SEMID + " and p." + PERIOD_SECID + "=ca." + COURSE_ASSOC_SECID + " and p." + PERIOD_BATCHID + "=ca." + COURSE_ASSOC_BATCHID + " and p." + PERIOD_INSTANCE_ID + "=" + String.valueOf(instanceId) + " and ca." + COURSE_ASSOC_INSTANCE_ID + "=p." + PERIOD_INSTANCE_ID + " and c." + COURSE_INSTANCE_ID + "=p." + PERIOD_INSTANCE_ID + " Group by p." + PERIOD_PERIODID + " ORDER BY " + PERIOD_STARTTIME + " ASC LIMIT 10";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(tomrwQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    HomePageListAdapter tomrwClass = new HomePageListAdapter();
                    tomrwClass.setTime(cursor.getString(0));
                    tomrwClass.setCouresCode(cursor.getString(1));
                    tomrwClass.setYear(cursor.getString(2));
                    tomrwClass.setSection(cursor.getString(3));
                    tomrwClass.setBatch(cursor.getString(4));
                    tomrwClass.setRoom(cursor.getString(5));
                    tomorrowsSubjects.add(tomrwClass);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        Log.i(TAG, "Tmrwperiods " + tomrwQuery + "," + String.valueOf(tomorrowsSubjects.size()));
        return tomorrowsSubjects;
    }

    /**
     * Reads subject area, category and type ids from the first matching association. A batchId of
     * "0" drops the batch condition so any batch matches. The map is empty when no association
     * fits.
     */
    public HashMap<String, String> getSubjectDetails(String cid, String semId, String secId, String batchId, int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectSubDetailsQuery;
        String[] selectionArgs;
        if (batchId.equals("0")) {
            selectSubDetailsQuery = "SELECT " + COURSE_ASSOC_SUBJECTAREAID + "," + COURSE_ASSOC_SUBJECTCATID + "," + COURSE_ASSOC_SUBJECTTYPEID + " FROM " + TABLE_COURSE_ASSOC + " WHERE " + COURSE_ASSOC_INSTANCE_ID + "=" + String.valueOf(id) + " AND " + COURSE_ASSOC_CID + "=? AND " + COURSE_ASSOC_SEMID + "=? AND " + COURSE_ASSOC_SECID + "=?";
            selectionArgs = new String[]{cid, semId, secId};
        } else {
            selectSubDetailsQuery = "SELECT " + COURSE_ASSOC_SUBJECTAREAID + "," + COURSE_ASSOC_SUBJECTCATID + "," + COURSE_ASSOC_SUBJECTTYPEID + " FROM " + TABLE_COURSE_ASSOC + " WHERE " + COURSE_ASSOC_INSTANCE_ID + "=" + String.valueOf(id) + " AND " + COURSE_ASSOC_CID + "=? AND " + COURSE_ASSOC_SEMID + "=? AND " + COURSE_ASSOC_SECID + "=? AND " + COURSE_ASSOC_BATCHID + "=?";
            selectionArgs = new String[]{cid, semId, secId, batchId};
        }
        Cursor cursor = db.rawQuery(selectSubDetailsQuery, selectionArgs);
        HashMap<String, String> subjectDetails = new HashMap<>();
        try {
            cursor.moveToFirst();
            if(cursor.getCount() > 0){
                subjectDetails.put("subjectareaid", cursor.getString(0));
                subjectDetails.put("subjectcatid",  cursor.getString(1));
                subjectDetails.put("subjecttypeid",  cursor.getString(2));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        Log.i(TAG, "getCollegeDetails : " + selectSubDetailsQuery);
        return subjectDetails;
    }

    /**
     * Start time of the first stored row for that period id in the instance, or "" when none.
     */
    public String getPeriodStartTime(int ienId, String pId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String getTimeBasedonPeriodID = "Select " + PERIOD_STARTTIME + " FROM " + TABLE_PERIODS + " WHERE " + PERIOD_INSTANCE_ID + "=" + String.valueOf(ienId) + " AND " + PERIOD_PERIODID + "=?";
        Cursor cursor = db.rawQuery(getTimeBasedonPeriodID, new String[]{pId});
        String startTime = "";
        try {
            cursor.moveToFirst();
            if(cursor.getCount() > 0){
                startTime = cursor.getString(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        Log.i(TAG, "getPeriodStartTime : " + getTimeBasedonPeriodID);
        return startTime;
    }

    /**
     * Takes the time structure id from the first period matching all five ids; returns "" when
     * none matches.
     */
    public String getTimeStructId(int ienId, String cid, String semId, String secId, String batchId,String periodTypeId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String getTimestructIDbasedonIds = "Select " + PERIOD_TIMESTRUCTID + " FROM " + TABLE_PERIODS + " WHERE " + PERIOD_INSTANCE_ID + "=" + String.valueOf(ienId) + " AND " + PERIOD_COURSEID + "=? AND " + PERIOD_SEMID + "=? AND " + PERIOD_SECID + "=? AND " + PERIOD_BATCHID + "=? AND " + PERIOD_TYPEID + "=?";
        Cursor cursor = db.rawQuery(getTimestructIDbasedonIds, new String[]{cid, semId, secId, batchId, periodTypeId});
        String timeStructId = "";
        try {
            cursor.moveToFirst();
            if(cursor.getCount() > 0){
                timeStructId = cursor.getString(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        Log.i(TAG, "getTimeStructId : " + getTimestructIDbasedonIds);
        return timeStructId;
    }

    /**
     * Indices follow the association CREATE order. Columns 8 (sqlite_Id) and 9 (instance) are
     * skipped, so the adapters carry no instance id.
     */
    public List<CourseAssocAdapter> getCourseAssociation(String c, int ins) {
        List<CourseAssocAdapter> courseAssoc = new ArrayList<>();
        String selectCourseAssocListQuery = "SELECT * FROM " + TABLE_COURSE_ASSOC + " WHERE " + COURSE_ASSOC_CID + "=? AND " + COURSE_ASSOC_INSTANCE_ID + "=" + String.valueOf(ins);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectCourseAssocListQuery, new String[]{c});
        if (cursor.moveToFirst()) {
            do {
                CourseAssocAdapter coursesAssoc = new CourseAssocAdapter();
                coursesAssoc.setCourse_Id(cursor.getInt(0));
                coursesAssoc.setSem_Id(cursor.getInt(1));
                coursesAssoc.setSem_Code(cursor.getString(2));
                coursesAssoc.setSec_Id(cursor.getInt(3));
                coursesAssoc.setSecCode(cursor.getString(4));
                coursesAssoc.setBatch_Id(cursor.getInt(5));
                coursesAssoc.setBatch_Name(cursor.getString(6));
                coursesAssoc.setPeriod_type_Id(cursor.getInt(7));
                coursesAssoc.setTeacher_Id(cursor.getInt(10));
                coursesAssoc.setTypeName(cursor.getString(11));
                coursesAssoc.setDeptDesc(cursor.getString(12));
                coursesAssoc.setDeptCode(cursor.getString(13));
                coursesAssoc.setSubjectTypeId(cursor.getInt(14));
                coursesAssoc.setSubjectAreaId(cursor.getInt(15));
                coursesAssoc.setSubjectCategoryId(cursor.getInt(16));
                courseAssoc.add(coursesAssoc);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return courseAssoc;

    }

    /**
     * Not scoped by instance, so the first row with that period id in any instance is used. It
     * returns the created date text, or its '0000-00-00 00:00:00' default before UpdatePeriodTable
     * runs.
     */
    public String getDate(String pid) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectDateQuery = "Select " + PERIOD_CREATEDDATETIME + " FROM " + TABLE_PERIODS + " WHERE " + PERIOD_PERIODID + "=?";
        Log.i(TAG, "dateUpdate : " + selectDateQuery);
        Cursor cursor = db.rawQuery(selectDateQuery, new String[]{pid});
        String date = "";
        try {
            cursor.moveToFirst();
            if(cursor.getCount() > 0){
                date = cursor.getString(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        Log.i(TAG, "dateUpdate : " + date);
        return date;
    }

    /**
     * i is the instance id. Sets is_Taken to 1 and stores the date on every row of that period,
     * moving it from the pending queries to the taken ones.
     */
    public void UpdatePeriodTable(String pid, String date, int i) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PERIOD_ISTAKEN, 1);
        values.put(PERIOD_CREATEDDATETIME, date);

        int rows = db.update(TABLE_PERIODS, values, PERIOD_PERIODID + " = ? AND " + PERIOD_INSTANCE_ID + " = ?", new String[]{pid, String.valueOf(i)});
        Log.i(TAG, "UpdatePeriodTable: " + String.valueOf(rows));
    }

    /**
     * True when the period id is present in the desktop table; the query has no instance
     * condition.
     */
    public boolean check_DesktopAttendance(String pi, int ins) {
        String selectDesktopAttendanceQuery = "Select * from " + TABLE_DESKTOP_ATTENDANCE + " Where " + DESKTOP_PERIODID + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectDesktopAttendanceQuery, new String[]{pi});
        int count = cursor.getCount();
        boolean found;
        if (count > 0) {
            found = true;
        } else {
            found = false;
        }
        cursor.close();
        Log.i(TAG, "check_DesktopAttendance: " + count);
        return found;
    }

    /**
     * Recorded periods with synced 0 that have at least one attendance row in any instance, joined
     * to course and association names, one per period id.
     */
    public List<PeriodsTakenNotSynced> notSyncedPeriods(int instanceId) {
        List<PeriodsTakenNotSynced> notSyncedPeriod = new ArrayList<>();
        String selectNotSyncedPeriodsQuery = "Select p." + PERIOD_STARTTIME + ", c." + COURSE_CODE + ",ca." + COURSE_ASSOC_SEM_CODE + ",ca." + COURSE_ASSOC_SEC_CODE + ",ca." + COURSE_ASSOC_BATCH_NAME + ",p." + PERIOD_PERIODID + ",p." + PERIOD_ENDTIME + " FROM " + TABLE_PERIODS + " p," + TABLE_COURSES + " c," + TABLE_COURSE_ASSOC + " ca where ca." + COURSE_ASSOC_CID + "=p." + PERIOD_COURSEID + " and ca." + COURSE_ASSOC_SEMID + "=p." + PERIOD_SEMID + " and ca." + COURSE_ASSOC_SECID + "=p." + PERIOD_SECID + " and ca." + COURSE_ASSOC_BATCHID + "=p." + PERIOD_BATCHID + " and c." + COURSE_ID + "=ca." + COURSE_ASSOC_CID + " and p." + PERIOD_SYNCED + "=0" + " and p." + PERIOD_INSTANCE_ID + "=" + String.valueOf(instanceId) + " and ca." + COURSE_ASSOC_INSTANCE_ID + " = p." + PERIOD_INSTANCE_ID + " and c." + COURSE_INSTANCE_ID + "=ca." + COURSE_ASSOC_INSTANCE_ID + " AND p." + PERIOD_ISTAKEN + " = 1 AND p." + PERIOD_PERIODID + " IN (Select " + STUDENT_ATTENDANCE_PERIODID + " from " + TABLE_STUDENT_ATTENDANCE + " group by " + STUDENT_ATTENDANCE_PERIODID + ") group by p." + PERIOD_PERIODID;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectNotSyncedPeriodsQuery, null);
        Log.d(TAG, "notSyncedPeriods " + selectNotSyncedPeriodsQuery);
        if (cursor.moveToFirst()) {
            do {
                PeriodsTakenNotSynced period = new PeriodsTakenNotSynced();
                period.setStartTime(cursor.getString(0));
                period.setCourseCode(cursor.getString(1));
                period.setSemCode(cursor.getString(2));
                period.setSecCode(cursor.getString(3));
                period.setBatchName(cursor.getString(4));
                period.setPeriod(cursor.getInt(5));
                period.setEndTime(cursor.getString(6));
                notSyncedPeriod.add(period);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return notSyncedPeriod;

    }

    /**
     * Counts what getPeriods would list for these ids: unrecorded periods already started, grouped
     * by period id, so a duplicated period counts once.
     */
    public int getPendingAttendanceCount(int cId, int semId, int secId, int batchId, int periodTypeId, int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String selectCountQuery = "Select * from " + TABLE_PERIODS + " Where " + PERIOD_COURSEID + "=" + String.valueOf(cId) + " AND " + PERIOD_SEMID + "=" + String.valueOf(semId) + " AND " + PERIOD_SECID + "=" + String.valueOf(secId) + " AND " + PERIOD_BATCHID + "=" + String.valueOf(batchId) + " AND " + PERIOD_ISTAKEN + "=0 AND " + PERIOD_INSTANCE_ID + "=" + String.valueOf(id) + " AND " + PERIOD_TYPEID + "=" + String.valueOf(periodTypeId) + " AND " + PERIOD_STARTTIME + "<='" + now + "' Group BY " + PERIOD_PERIODID;
        Log.d(TAG, "getPendingAttendanceCount " + selectCountQuery);
        Cursor cursor = db.rawQuery(selectCountQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts what getAttendanceTakenPeriods would list: recorded periods with synced other than 2,
     * one per period id.
     */
    public int getTakenAttendanceCount(int cId, int semId, int secId, int batchId, int periodTypeId, int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectCountQuery = "SELECT * FROM " + TABLE_PERIODS + " WHERE " + PERIOD_COURSEID + "=" + String.valueOf(cId) + " AND " + PERIOD_SEMID + " = " + String.valueOf(semId) + " AND " + PERIOD_SECID + " = " + String.valueOf(secId) + " AND " + PERIOD_BATCHID + " = " + String.valueOf(batchId) + " AND " + PERIOD_ISTAKEN + "=1" + " AND " + PERIOD_TYPEID + "=" + String.valueOf(periodTypeId) + " AND " + PERIOD_INSTANCE_ID + "=" + String.valueOf(id) + " AND " + PERIOD_SYNCED + "!=2" + " GROUP BY " + PERIOD_PERIODID + " ORDER BY " + PERIOD_STARTTIME + " DESC";
        Log.d(TAG, "getPendingAttendanceCount " + selectCountQuery);
        Cursor cursor = db.rawQuery(selectCountQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Unlike getPeriods, this also copies the instance id from column 14. Created date and room
     * stay unread.
     */
    public List<CoursePeriodAdaper> getPeriodDetails(String s, int instanceId) {
        List<CoursePeriodAdaper> periods = new ArrayList<>();
        String selectpDetailsQuery = "SELECT * FROM " + TABLE_PERIODS + " WHERE " + PERIOD_PERIODID + "=? AND " + PERIOD_INSTANCE_ID + "=" + String.valueOf(instanceId);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectpDetailsQuery, new String[]{s});
        if (cursor.moveToFirst()) {
            do {
                CoursePeriodAdaper period = new CoursePeriodAdaper();
                period.setCourse_Id(cursor.getInt(0));
                period.setTimetable_id(cursor.getInt(1));
                period.setTimestruct_id(cursor.getInt(2));
                period.setPeriod_id(cursor.getInt(3));
                period.setBatch_Id(cursor.getInt(4));
                period.setSem_Id(cursor.getInt(5));
                period.setSec_Id(cursor.getInt(6));
                period.setDeptId(cursor.getInt(7));
                period.setPeriod_type_Id(cursor.getInt(8));
                period.setIsTaken(cursor.getInt(9));
                period.setSynced(cursor.getInt(10));
                period.setStartTime(cursor.getString(11));
                period.setEndTime(cursor.getString(12));
                period.setInstanceId(cursor.getInt(14));
                periods.add(period);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return periods;
    }

    /**
     * Indices 0 to 14 follow the offline table's CREATE order, starting with the AUTOINCREMENT
     * period id.
     */
    public List<AddPeriodAdapter> getAddedPeriod(String insId) {
        List<AddPeriodAdapter> addedPeriods = new ArrayList<>();
        String selectAddedPeriodsQuery = "SELECT * FROM " + TABLE_OFFLINE_PERIODS + " WHERE " + OFFLINE_PERIOD_INSTANCE_ID + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectAddedPeriodsQuery, new String[]{insId});
        try {
            if (cursor.moveToFirst()) {
                do {
                    AddPeriodAdapter period = new AddPeriodAdapter();
                    period.setPPeriodId(cursor.getInt(0));
                    period.setCourseId(cursor.getInt(1));
                    period.setSemId(cursor.getInt(2));
                    period.setSecId(cursor.getInt(3));
                    period.setBatchId(cursor.getInt(4));
                    period.setPeriodTypeId(cursor.getInt(5));
                    period.settStruct(cursor.getInt(6));
                    period.setPDate(cursor.getString(7));
                    period.setPStartTime(cursor.getString(8));
                    period.setPEndTime(cursor.getString(9));
                    period.setPComment(cursor.getString(10));
                    period.setTeacherId(cursor.getInt(11));
                    period.setUserId(cursor.getInt(12));
                    period.setPSynced(cursor.getInt(13));
                    period.setInstanceId(cursor.getInt(14));
                    addedPeriods.add(period);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return addedPeriods;
    }

    /**
     * Number of device-added periods stored for the instance, synced or not.
     */
    public int getAddedPeriodCount(String insId) {
        String selectQuery = "SELECT  * FROM " + TABLE_OFFLINE_PERIODS + " WHERE " + OFFLINE_PERIOD_INSTANCE_ID + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        int count = 0;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{insId});
        try {
            if (cursor.getCount() > 0) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return count;
    }

    /**
     * Returns the rowid of the last insert only: two periods stored as 7 and 8 return 8. It
     * returns -1 when that last insert was ignored or failed, and 0 for an empty list.
     */
    public long AddOfflinePeriod(List<AddPeriodAdapter> addPeriod) {
        long id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (int i = 0; i < addPeriod.size(); i++) {
            AddPeriodAdapter period = addPeriod.get(i);
            values.put(OFFLINE_PERIOD_USERID, period.getUserId());
            values.put(OFFLINE_PERIOD_COURSEID, period.getCourseId());
            values.put(OFFLINE_PERIOD_SEMID, period.getSemId());
            values.put(OFFLINE_PERIOD_SECID, period.getSecId());
            values.put(OFFLINE_PERIOD_BATCHID, period.getBatchId());
            values.put(OFFLINE_PERIOD_TYPEID, period.getPeriodTypeId());
            values.put(OFFLINE_PERIOD_TIMESTRUCTID, period.gettStruct());
            values.put(OFFLINE_PERIOD_TEACHERID, period.getTeacherId());
            values.put(OFFLINE_PERIOD_DATE, period.getPDate());
            values.put(OFFLINE_PERIOD_STARTTIME, period.getPStartTime());
            values.put(OFFLINE_PERIOD_ENDTIME, period.getPEndTime());
            values.put(OFFLINE_PERIOD_COMMENTS, period.getPComment());
            values.put(OFFLINE_PERIOD_SYNCED, period.getPSynced());
            values.put(OFFLINE_PERIOD_INSTANCE_ID, period.getInstanceId());
            id = db.insertWithOnConflict(TABLE_OFFLINE_PERIODS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        return id;
    }

    /**
     * The first argument is the instance id and the second the offline period id; ids are inlined
     * into the WHERE clause.
     */
    public void DeleteOfflinePeriod(int id, int periodId) {
        SQLiteDatabase db = this.getWritableDatabase();
        int delPeriods = db.delete(TABLE_OFFLINE_PERIODS, OFFLINE_PERIOD_PERIODID + "=" + String.valueOf(periodId) + " AND " + OFFLINE_PERIOD_INSTANCE_ID + "=" + String.valueOf(id), null);
        Log.i(TAG, "APDeleteOfflinePeriod: " + String.valueOf(delPeriods));
    }

    /**
     * Replaces an offline period id with the server id in periods and writes courseId into the
     * timetable_Id column. Pair it with UpdateTakenAttendancePeriodId for the same ids, because
     * getAttendance, getAttendanceTOPIC and notSyncedPeriods join the two tables on period id.
     */
    public void UpdateMobileAddedPeriod(int instanceId, int onlinePeriodId, int offlinePeriodId, int courseId) {
        int rows;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PERIOD_PERIODID, onlinePeriodId);
        values.put(PERIOD_TIMETABLEID, courseId);
        rows = db.update(TABLE_PERIODS, values, PERIOD_PERIODID + " = " + String.valueOf(offlinePeriodId) + " AND " + PERIOD_INSTANCE_ID + " = " + String.valueOf(instanceId), null);
        Log.i(TAG, "APUpdateMobileAddedPeriod: " + String.valueOf(rows));
    }

    /**
     * Repoints attendance rows from the offline period id to the server id within one instance;
     * courseId is not used in this update.
     */
    public void UpdateTakenAttendancePeriodId(int instanceId, int onlinePeriodId, int offlinePeriodId, int courseId) {
        int rows;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(STUDENT_ATTENDANCE_PERIODID, onlinePeriodId);
        rows = db.update(TABLE_STUDENT_ATTENDANCE, values, STUDENT_ATTENDANCE_PERIODID + " = " + String.valueOf(offlinePeriodId) + " AND " + STUDENT_ATTENDANCE_INSTANCEID + " = " + String.valueOf(instanceId), null);
        Log.i(TAG, "APUpdateAttendanceTakenPeriod: " + String.valueOf(rows));
    }

    /**
     * Looks up a recorded period by id alone, with no instance condition, and returns time,
     * course, sem, sec and batch from the first joined row.
     */
    public HashMap<String, String> getPeriodInformation(String periodId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectCoursesListQuery = "Select p." + PERIOD_STARTTIME + ", c." + COURSE_CODE + ",ca." + COURSE_ASSOC_SEM_CODE + ",ca." + COURSE_ASSOC_SEC_CODE + ",ca." + COURSE_ASSOC_BATCH_NAME + " FROM " + TABLE_PERIODS + " p," + TABLE_COURSES + " c," + TABLE_COURSE_ASSOC + " ca where p." + PERIOD_PERIODID + "=? and p." + PERIOD_ISTAKEN + "=" + 1 + " and ca." + COURSE_ASSOC_CID + "=p." + PERIOD_COURSEID + " and c." + COURSE_ID + "=ca." + COURSE_ASSOC_CID + " and p." + PERIOD_SEMID + "=ca." + COURSE_ASSOC_SEMID + " and p." + PERIOD_SECID + "=ca." + COURSE_ASSOC_SECID + " and p." + PERIOD_BATCHID + "=ca." + COURSE_ASSOC_BATCHID;
        Cursor cursor = db.rawQuery(selectCoursesListQuery, new String[]{periodId});
        HashMap<String, String> info = new HashMap<>();

        if (cursor.moveToFirst()) {
            info.put("time", cursor.getString(0));
            info.put("course", cursor.getString(1));
            info.put("sem", cursor.getString(2));
            info.put("sec", cursor.getString(3));
            info.put("batch",cursor.getString(4));
        }
        cursor.close();
        return info;
    }

    /**
     * Maps student id to reason for one period; duplicate rows collapse, with the last one the
     * cursor yields kept.
     */
    public HashMap<String, String> getPeriodReason(int ins, int per) {
        HashMap<String, String> sreason = new HashMap<>();
        String selectReasonQuery = "SELECT  " + STUDENT_ATTENDANCE_STUDID + "," + STUDENT_ATTENDANCE_REASON + " FROM " + TABLE_STUDENT_ATTENDANCE + " WHERE " + STUDENT_ATTENDANCE_INSTANCEID + "=" + String.valueOf(ins) + " AND " + STUDENT_ATTENDANCE_PERIODID + " = " + String.valueOf(per);
        Log.d(TAG, "NewApi: " + selectReasonQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectReasonQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    sreason.put(cursor.getString(0), cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        Log.d(TAG, "Fetching user from Sqlite: " + sreason.toString());
        return sreason;
    }

    /**
     * The array is sized from the cursor count, so every slot is filled, one recorded and unsynced
     * period id per entry.
     */
    public String[] getTakenNotSyncedPeriods(String instanceId) {
        String selectP = "SELECT " + PERIOD_PERIODID + " FROM " + TABLE_PERIODS + " WHERE " + PERIOD_ISTAKEN + "=1 AND " + PERIOD_SYNCED + " = 0 AND " + PERIOD_INSTANCE_ID + "=? GROUP BY " + PERIOD_PERIODID;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectP, new String[]{instanceId});
        String[] p = new String[cursor.getCount()];
        try {
            if (cursor.moveToFirst()) {
                int i = 0;
                do {
                    p[i] = cursor.getString(0);
                    i++;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return p;
    }

    public String getAttendanceSubmittedPeriods(int ins, String course, String sec, String sem, String batch, String typeName) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Placeholders run course, section, semester, batch, type, matching the argument order;
        // typeName is bound to the period type id column. Both synced 1 and 2 count, and without
        // GROUP BY duplicated periods repeat in the comma-terminated result.
        String selectPeriodString = "Select " + PERIOD_PERIODID + " FROM " + TABLE_PERIODS + " WHERE " + PERIOD_INSTANCE_ID + "=" + String.valueOf(ins) + " AND " + PERIOD_COURSEID + "=? AND " + PERIOD_SECID + "=? AND " + PERIOD_SEMID + "=? AND " + PERIOD_BATCHID + "=? AND " + PERIOD_TYPEID + "=? AND " + PERIOD_ISTAKEN + "!=0 AND " + PERIOD_SYNCED + "!=0";
        Cursor cursor = db.rawQuery(selectPeriodString, new String[]{course, sec, sem, batch, typeName});
        String periodsPWeekly = "";
        try {
            if (cursor.moveToFirst()) {
                do {
                    periodsPWeekly = periodsPWeekly + cursor.getString(0) + ',';
                } while (cursor.moveToNext());
            } else {
                periodsPWeekly = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        Log.i(TAG, "getAttendanceSubmittedPeriods : " + selectPeriodString);
        return periodsPWeekly;
    }

    /**
     * Takes topic and subtopic from the first attendance row of a recorded, unsynced period;
     * insertStudentAttendance gives every row of a period the same values. The map is empty once
     * synced is not 0.
     */
    public HashMap<String, String> getAttendanceTOPIC(String periodId, String instanceId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectAttendancequery = "SELECT ca." + STUDENT_ATTENDANCE_TOPIC + ",ca." + STUDENT_ATTENDANCE_SUBTOPIC + " FROM " + TABLE_STUDENT_ATTENDANCE + " as ca, " + TABLE_PERIODS + " as p WHERE ca." + STUDENT_ATTENDANCE_INSTANCEID + "=? and p." + PERIOD_INSTANCE_ID + "= ca." + STUDENT_ATTENDANCE_INSTANCEID + " and p." + PERIOD_PERIODID + " = ca." + STUDENT_ATTENDANCE_PERIODID + " AND p." + PERIOD_ISTAKEN + "=1 AND p." + PERIOD_SYNCED + " = 0 AND p." + PERIOD_PERIODID + " = ?";
        Cursor cursor = db.rawQuery(selectAttendancequery, new String[]{instanceId, periodId});
        HashMap<String, String> topicList = new HashMap<>();
        try {
            if (cursor.moveToFirst()) {
                topicList.put("Topic", cursor.getString(0));
                topicList.put("subTopic", cursor.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return topicList;
    }

    /**
     * Maps student id to status for a recorded period whose synced is still 0. After
     * setAttendanceSynced, the same period returns an empty map.
     */
    public HashMap<String, String> getAttendance(String periodId, String instanceId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectAttendancequery = "SELECT ca." + STUDENT_ATTENDANCE_STUDID + ",ca." + STUDENT_ATTENDANCE_STATUS + " FROM " + TABLE_STUDENT_ATTENDANCE + " as ca, " + TABLE_PERIODS + " as p WHERE ca." + STUDENT_ATTENDANCE_INSTANCEID + "=? and p." + PERIOD_INSTANCE_ID + "= ca." + STUDENT_ATTENDANCE_INSTANCEID + " and p." + PERIOD_PERIODID + " = ca." + STUDENT_ATTENDANCE_PERIODID + " AND p." + PERIOD_ISTAKEN + "=1 AND p." + PERIOD_SYNCED + " = 0 AND p." + PERIOD_PERIODID + " = ?";
        Cursor cursor = db.rawQuery(selectAttendancequery, new String[]{instanceId, periodId});
        HashMap<String, String> attendanceList = new HashMap<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    attendanceList.put(cursor.getString(0), cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return attendanceList;
    }

    /**
     * Same effect as deleteStudentAttendance, but its arguments run (periodId, insId) instead of
     * (pid, ins).
     */
    public void deleteAttendanceTaken(String periodId, String insId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selAttendance = "Delete from " + TABLE_STUDENT_ATTENDANCE + " Where " + STUDENT_ATTENDANCE_INSTANCEID + "=? AND " + STUDENT_ATTENDANCE_PERIODID + "=?";
        db.execSQL(selAttendance, new Object[]{insId, periodId});
    }

    /**
     * Returns 0 when no recorded row exists for the period. It returns 1 when a recorded row with
     * synced other than 2 has at least one attendance row, and -1 otherwise. For example, a
     * recorded period with synced 2 gives -1.
     */
    public Integer getAttendanceStudentAvailablity(String pid, int insId) {
        Integer val = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        boolean chkBolean, insertBolean;
        String checkInfo = "SELECT * FROM " + TABLE_PERIODS + " WHERE " + PERIOD_PERIODID + "= ? AND " + PERIOD_ISTAKEN + "=1 AND " + PERIOD_INSTANCE_ID + "=" + String.valueOf(insId);
        Cursor cursor = db.rawQuery(checkInfo, new String[]{pid});
        chkBolean = cursor.moveToFirst();
        if (chkBolean) {
            String selCheckInsert = "SELECT p.* FROM " + TABLE_PERIODS + " as p, " + TABLE_STUDENT_ATTENDANCE + " ca WHERE p." + PERIOD_PERIODID + " = ? AND p." + PERIOD_ISTAKEN + " = 1 AND p." + PERIOD_SYNCED + " != 2 " + " AND ca." + STUDENT_ATTENDANCE_PERIODID + "=p." + PERIOD_PERIODID + " AND p." + PERIOD_INSTANCE_ID + "=" + String.valueOf(insId) + " AND " + "ca." + STUDENT_ATTENDANCE_INSTANCEID + "=p." + PERIOD_INSTANCE_ID + " LIMIT 1";
            Log.i(TAG, "CheckQuery: " + selCheckInsert);
            Cursor cEmptyRecord = getWritableDatabase().rawQuery(selCheckInsert, new String[]{pid});
            insertBolean = cEmptyRecord.moveToFirst();
            cEmptyRecord.close();
        } else {
            insertBolean = false;
        }
        if (chkBolean) {
            if (insertBolean) {
                val = 1;
            } else {
                val = -1;
            }
        }
        cursor.close();
        return val;
    }

    /**
     * Returns "0" when no row exists, and null when a row exists with no reason; with duplicates,
     * the last row the cursor yields wins.
     */
    public String studentAttendanceStatusReason(String pid, String sid, int ins) {
        String selectReasonQuery = "SELECT " + STUDENT_ATTENDANCE_REASON + " FROM " + TABLE_STUDENT_ATTENDANCE + " WHERE " + STUDENT_ATTENDANCE_PERIODID + " = ? AND " + STUDENT_ATTENDANCE_STUDID + " = ? AND " + STUDENT_ATTENDANCE_INSTANCEID + "=" + String.valueOf(ins);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectReasonQuery, new String[]{pid, sid});
        Log.i(TAG, "AttendanceStatus: " + cursor.getCount());
        String reason = "0";
        try {
            if (cursor.moveToFirst()) {
                do {
                    reason = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return reason;
    }

    /**
     * Reads section and batch of the instance's first user row as strings; the map is empty when
     * no user is stored.
     */
    public HashMap<String, String> getSectionBatch(int ins) {
        HashMap<String, String> sb = new HashMap<String, String>();
        String selectSectionBatchQuery = "SELECT " + USER_SEC + "," + USER_BATCH + " FROM " + TABLE_USER + " WHERE " + USER_INSTANCE_ID + "=" + String.valueOf(ins);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectSectionBatchQuery, null);
        if (cursor.moveToFirst()) {
            sb.put("sec", cursor.getString(0));
            sb.put("batch", cursor.getString(1));
        }
        cursor.close();
        return sb;
    }

    /**
     * Removes every attendance row for the period in that instance. It returns true whether or not
     * anything was deleted.
     */
    public Boolean deleteStudentAttendance(String pid, int ins) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_STUDENT_ATTENDANCE, STUDENT_ATTENDANCE_PERIODID + "=? AND " + STUDENT_ATTENDANCE_INSTANCEID + "=?", new String[]{pid, String.valueOf(ins)});
        return true;
    }

}
