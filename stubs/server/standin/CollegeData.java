// Data of the stand-in for the app's config, update and college servers (used by the tests and the
// start command): reads the plain text data file and derives the timetable periods from it.
package standin;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CollegeData {

    record College(int index, String code, String configHost, String baseUrl, String host, int port,
                   String society, String name) {}

    record User(String id, String mobile, String name, String photo, String token, int sortId,
                int topic, int section, int batch) {}

    record Course(int id, String code, String name, long maxCie, long maxSee) {}

    /** A teaching assignment (class): one course, semester, section, lab batch and period type. */
    record Assoc(String key, String userId, int teachhId, int cId, int semId, String semCode, int secId,
                 String secCode, int labid, String lbtch, int periodTypeId, String typeName, int deptId,
                 String deptCode, String deptDesc, int subjectTypeId, int subjectAreaId, int subjectCategoryId) {}

    record Student(int id, String usn, String name, String rollNo, String avatar) {}

    record StudentCourse(int studId, int courseId, int semId, int secId, int labBatchId) {}

    /** A timetable row: weekly (days, start, end) or today's (hour offset, minute, length). */
    record Row(int index, boolean weekly, Set<DayOfWeek> days, LocalTime start, LocalTime end,
               int hourOffset, int minute, int length, Assoc assoc, String room) {}

    record Period(long id, College college, Assoc assoc, LocalDateTime start, LocalDateTime end,
                  String room, int timetableId, int timeStructId) {}

    /** Timetable period ids: college * 1000000 + (epoch day mod 1000) * 1000 + slot. */
    static final long COLLEGE_SPAN = 1_000_000L;
    static final int MAX_ROWS = 32;

    final Map<String, String> settings = new LinkedHashMap<>();
    final List<College> colleges = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Integer, Course> courses = new LinkedHashMap<>();
    final Map<String, Assoc> assocs = new LinkedHashMap<>();
    final Map<Integer, Student> students = new LinkedHashMap<>();
    final List<StudentCourse> studentCourses = new ArrayList<>();
    final List<Row> rows = new ArrayList<>();
    final List<String[]> desktopSeeds = new ArrayList<>();

    static CollegeData load(Path file) throws IOException {
        CollegeData d = new CollegeData();
        int lineNo = 0;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            lineNo++;
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int colon = line.indexOf(':'), eq = line.indexOf('=');
            boolean row = colon > 0 && (eq < 0 || colon < eq) && line.substring(0, colon).matches("[A-Za-z]+");
            try {
                if (row) d.addRow(line.substring(0, colon), line.substring(colon + 1).split("\\|", -1));
                else if (eq > 0) d.settings.put(line.substring(0, eq).strip(), line.substring(eq + 1).strip());
                else throw new IllegalArgumentException("neither key=value nor table: row");
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + lineNo + ": " + e.getMessage(), e);
            }
        }
        return d;
    }

    private void addRow(String table, String[] f) {
        for (int i = 0; i < f.length; i++) f[i] = f[i].strip();
        switch (table) {
            case "college" -> {
                URI u = URI.create(f[2]);
                if (!f[2].endsWith("/")) throw new IllegalArgumentException("base URL must end in /");
                colleges.add(new College(colleges.size() + 1, f[0], f[1], f[2], u.getHost().toLowerCase(),
                        u.getPort() < 0 ? 80 : u.getPort(), f[3], f[4]));
            }
            case "user" -> users.put(f[0], new User(f[0], f[1], f[2], f[3], f[4], num(f[5]), num(f[6]),
                    num(f[7]), num(f[8])));
            case "course" -> courses.put(num(f[0]), new Course(num(f[0]), f[1], f[2], Long.parseLong(f[3]),
                    Long.parseLong(f[4])));
            case "assoc" -> assocs.put(f[0], new Assoc(f[0], f[1], num(f[2]), num(f[3]), num(f[4]), f[5],
                    num(f[6]), f[7], num(f[8]), f[9], num(f[10]), f[11], num(f[12]), f[13], f[14], num(f[15]),
                    num(f[16]), num(f[17])));
            case "student" -> students.put(num(f[0]), new Student(num(f[0]), f[1], f[2], f[3], f[4]));
            case "studentCourse" -> studentCourses.add(new StudentCourse(num(f[0]), num(f[1]), num(f[2]),
                    num(f[3]), num(f[4])));
            case "weekly", "today" -> {
                if (rows.size() >= MAX_ROWS) throw new IllegalArgumentException("too many timetable rows");
                Assoc a = assocs.get(f[3]);
                if (a == null) throw new IllegalArgumentException("unknown assoc " + f[3]);
                if (table.equals("weekly")) {
                    Set<DayOfWeek> days = EnumSet.noneOf(DayOfWeek.class);
                    for (String day : f[0].split(",")) days.add(dayOf(day.strip()));
                    rows.add(new Row(rows.size(), true, days, LocalTime.parse(f[1]), LocalTime.parse(f[2]),
                            0, 0, 0, a, f[4]));
                } else {
                    int minute = num(f[1]);
                    if (minute < 0 || minute > 59) throw new IllegalArgumentException("minute 0-59");
                    rows.add(new Row(rows.size(), false, Set.of(), null, null, num(f[0]), minute, num(f[2]),
                            a, f[4]));
                }
            }
            case "desktop" -> desktopSeeds.add(f);
            default -> throw new IllegalArgumentException("unknown table " + table);
        }
    }

    static int num(String s) {
        return Integer.parseInt(s.strip());
    }

    private static DayOfWeek dayOf(String s) {
        for (DayOfWeek d : DayOfWeek.values()) if (d.name().startsWith(s.toUpperCase())) return d;
        throw new IllegalArgumentException("unknown day " + s);
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile().equals(mobile)) return u;
        return null;
    }

    List<Assoc> assocsOf(String userId) {
        List<Assoc> out = new ArrayList<>();
        for (Assoc a : assocs.values()) if (a.userId().equals(userId)) out.add(a);
        return out;
    }

    /** Whether a student-course row puts the student in the class, as the app selects class lists. */
    static boolean inClass(StudentCourse sc, Assoc a) {
        if (a.labid() != 0 && sc.labBatchId() != a.labid()) return false;
        if (a.subjectAreaId() == 6 && a.subjectCategoryId() == 2) return true;
        return sc.courseId() == a.cId() && sc.semId() == a.semId()
                && (a.subjectCategoryId() == 2 || sc.secId() == a.secId());
    }

    /** Student ids of a class, in data file order, without repeats. */
    List<Integer> classList(Assoc a) {
        List<Integer> out = new ArrayList<>();
        for (StudentCourse sc : studentCourses)
            if (inClass(sc, a) && !out.contains(sc.studId())) out.add(sc.studId());
        return out;
    }

    /** The timetable periods of a college from 7 days before now's date through the day after. */
    List<Period> timetable(College c, LocalDateTime now) {
        List<Period> out = new ArrayList<>();
        LocalDate today = now.toLocalDate();
        for (Row r : rows) {
            if (r.weekly()) {
                for (int back = 7; back >= -1; back--) {
                    LocalDate d = today.minusDays(back);
                    if (back != 0 && r.days().contains(d.getDayOfWeek())) out.add(period(c, r, d.atTime(r.start())));
                }
            } else {
                out.add(period(c, r, now.truncatedTo(ChronoUnit.HOURS).plusHours(r.hourOffset()).plusMinutes(r.minute())));
            }
        }
        out.sort((p, q) -> p.start().compareTo(q.start()));
        return out;
    }

    /** The period of row r starting at start (a weekly row's date, or a today row's date and hour). */
    Period period(College c, Row r, LocalDateTime start) {
        LocalDate d = start.toLocalDate();
        int slot = r.weekly() ? r.index() : 200 + r.index() * 24 + start.getHour();
        long id = c.index() * COLLEGE_SPAN + Math.floorMod(d.toEpochDay(), 1000) * 1000L + slot;
        LocalDateTime end = r.weekly() ? d.atTime(r.end()) : start.plusMinutes(r.length());
        return new Period(id, c, r.assoc(), start, end, r.room(), 500 + r.index(), start.getHour() + 1);
    }

    /** Rebuilds a timetable period from its id (dates within 500 days of today), or null. */
    Period decode(long id, LocalDate today) {
        long ci = id / COLLEGE_SPAN;
        if (ci < 1 || ci > colleges.size()) return null;
        College c = colleges.get((int) ci - 1);
        int dayRes = (int) (id % COLLEGE_SPAN / 1000), slot = (int) (id % 1000);
        long t = today.toEpochDay(), day = t - Math.floorMod(t - dayRes, 1000);
        if (t - day > 500) day += 1000;
        LocalDate d = LocalDate.ofEpochDay(day);
        if (slot < 200) {
            if (slot >= rows.size() || !rows.get(slot).weekly()) return null;
            Row r = rows.get(slot);
            return r.days().contains(d.getDayOfWeek()) ? period(c, r, d.atTime(r.start())) : null;
        }
        int k = (slot - 200) / 24, hour = (slot - 200) % 24;
        if (k >= rows.size() || rows.get(k).weekly()) return null;
        return period(c, rows.get(k), d.atTime(hour, rows.get(k).minute()));
    }
}
