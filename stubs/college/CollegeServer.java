/*
 * Stand-in for the college's PHP server, which can't be had here: a small working replacement
 * that serves the app's v1/*.php paths on this machine from stubs/seed.json, kept in memory.
 */
package college;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.model.SubjectTaught;

/**
 * Stand-in for the college's server. Answers are statusCode 1 on success, else statusCode 0 with
 * a cause: 3 no live session, 6 no such teacher or record (or one already there), 102 the record
 * is another teacher's, 503 wrong password, 400 a request it can't read.
 */
public class CollegeServer {
    static final int CAUSE_SESSION = 3, CAUSE_ROWS = 6, CAUSE_NOT_OWNER = 102, CAUSE_BAD_REQUEST = 400, CAUSE_PASSWORD = 503;
    private static final DateTimeFormatter DAY_FIRST = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final Gson GSON = new Gson();

    static class Teacher {
        String userId, password;
        boolean active;
    }

    static class Student {
        String useroll, name, userid, batch, department, section;
    }

    static class Record {
        String subCode, batch, department, section, semester, day, startTime, endTime, details, owner;
        int periods, classType, suspension;
        Map<String, String> values;
    }

    static class Seed {
        List<Teacher> teachers;
        List<JsonObject> subjects;
        List<Student> students;
        List<Record> records;
    }

    private final Seed data;
    private final Map<String, String> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public CollegeServer(int port, Path seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, Seed.class);
        }
        for (Record record : data.records)
            record.day = parseDay(record.day).toString();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject out;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            out = answer(path.substring(path.lastIndexOf('/') + 1), new JsonParser().parse(reader).getAsJsonObject());
        } catch (RuntimeException ex) {
            out = fail(CAUSE_BAD_REQUEST, "request not understood: " + ex);
        }
        if (out == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        System.out.println(path + " -> " + out.get("statusCode") + (out.has("cause") ? " cause " + out.get("cause") : ""));
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private JsonObject answer(String name, JsonObject in) {
        if (name.equals("login.php"))
            return login(in);
        String userId = str(in, "userId");
        String token = sessions.get(userId);
        boolean live = token != null && token.equals(str(in, "token"));
        switch (name) {
            case "validateSession.php":
                return live ? ok() : fail(CAUSE_SESSION, null);
            case "fetchSubjectsForAttendance.php":
                // data is always present: the app reads it without looking at statusCode
                return withData(live ? ok() : fail(CAUSE_SESSION, null), live ? subjectsOf(userId) : new JsonArray());
            case "fetchSubjectDataForAttendance.php":
                return live ? subjectData(in) : fail(CAUSE_SESSION, null);
            case "fetchStudentsForNewAttendance.php":
                return live ? studentsForNew(in) : fail(CAUSE_SESSION, null);
            case "fetchStudentsForUpdatingAttendance.php":
                return live ? studentsForUpdate(in) : fail(CAUSE_SESSION, null);
            case "markStudentsForAttendance.php":
                return live ? mark(in, userId) : fail(CAUSE_SESSION, "no live session");
            case "markStudentsForUpdatingAttendance.php":
                return live ? update(in, userId) : fail(CAUSE_SESSION, "no live session");
            case "deleteStudentAttendance.php":
                return live ? delete(in, userId) : fail(CAUSE_SESSION, "no live session");
            default:
                return null;
        }
    }

    private JsonObject login(JsonObject in) {
        Teacher teacher = null;
        for (Teacher t : data.teachers)
            if (t.active && t.userId.equals(str(in, "userId")))
                teacher = t;
        if (teacher == null)
            return fail(CAUSE_ROWS, null);
        if (!teacher.password.equals(str(in, "password")))
            return fail(CAUSE_PASSWORD, null);
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes)
            token.append(String.format("%02x", b));
        sessions.put(teacher.userId, token.toString());
        JsonObject loginData = new JsonObject();
        loginData.addProperty("token", token.toString());
        return withData(ok(), loginData);
    }

    private JsonArray subjectsOf(String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject subject : data.subjects)
            if (userId.equals(str(subject, "teacher")))
                list.add(GSON.toJsonTree(GSON.fromJson(subject, SubjectTaught.class)));
        return list;
    }

    private JsonObject subjectData(JsonObject in) {
        JsonArray list = new JsonArray();
        for (Record r : data.records) {
            if (!sameClass(r, in))
                continue;
            JsonObject row = new JsonObject();
            row.addProperty("day", LocalDate.parse(r.day).format(DAY_FIRST));
            row.addProperty("startTime", r.startTime);
            row.addProperty("endTime", r.endTime);
            row.addProperty("totalTime", r.startTime + "-" + r.endTime);
            row.addProperty("memo", r.details);
            row.addProperty("owner", r.owner);
            list.add(row);
        }
        return withData(ok(), list);
    }

    private JsonObject studentsForNew(JsonObject in) {
        JsonArray list = new JsonArray();
        for (Student s : data.students)
            if (inClass(s, in))
                list.add(student(s, null));
        return withData(ok(), list);
    }

    private JsonObject studentsForUpdate(JsonObject in) {
        Record r = find(in, str(in, "day"), str(in, "startTime"));
        if (r == null)
            return fail(CAUSE_ROWS, null);
        JsonArray list = new JsonArray();
        for (Student s : data.students)
            if (inClass(s, in) && r.values.containsKey(s.useroll))
                list.add(student(s, r.values.get(s.useroll)));
        JsonObject out = withData(ok(), list);
        out.addProperty("day", r.day);
        out.addProperty("startTime", r.startTime);
        out.addProperty("details", r.details);
        out.addProperty("classType", r.suspension == 1 ? "Suspended" : r.classType == 2 ? "Tutorial" : "Lecture");
        return out;
    }

    private JsonObject mark(JsonObject in, String userId) {
        if (find(in, str(in, "day"), str(in, "startTime")) != null)
            return fail(CAUSE_ROWS, "refused: a record at that day and start time is already there");
        Record r = new Record();
        r.subCode = str(in, "subCode");
        r.batch = str(in, "batch");
        r.department = str(in, "department");
        r.section = str(in, "section");
        r.owner = userId;
        return store(r, in, "inserted");
    }

    private JsonObject update(JsonObject in, String userId) {
        Record r = find(in, str(in, "prevDay"), str(in, "prevStart"));
        if (r == null)
            return fail(CAUSE_ROWS, "no record at that day and start time");
        if (!r.owner.equals(userId))
            return fail(CAUSE_NOT_OWNER, "refused: the record is " + r.owner + "'s");
        Record other = find(in, str(in, "day"), str(in, "startTime"));
        if (other != null && other != r)
            return fail(CAUSE_ROWS, "refused: a record at the new day and start time is already there");
        return store(r, in, "updated");
    }

    /**
     * Writes what a mark or update request carries into the record and answers with the periods
     * the span was split into.
     */
    private JsonObject store(Record r, JsonObject in, String what) {
        int start = minutes(str(in, "startTime")), end = minutes(str(in, "endTime"));
        int periods = Math.max(1, in.get("totalSlots").getAsInt());
        if (end <= start)
            return fail(CAUSE_BAD_REQUEST, "refused: the class ends before it starts");
        Map<String, String> values = new LinkedHashMap<>();
        for (JsonElement e : in.getAsJsonArray("attendance"))
            values.put(str(e.getAsJsonObject(), "useroll"), str(e.getAsJsonObject(), "value"));
        r.day = parseDay(str(in, "day")).toString();
        r.startTime = time(start);
        r.endTime = time(end);
        r.periods = periods;
        r.semester = str(in, "semester");
        r.classType = in.get("classType").getAsInt();
        r.suspension = in.get("suspension").getAsInt();
        r.details = str(in, "details");
        r.values = values;
        if (!data.records.contains(r))
            data.records.add(r);
        JsonArray brokenTimes = new JsonArray();
        for (int i = 0; i < periods; i++)
            brokenTimes.add(time(start + (end - start) * i / periods) + "-" + time(start + (end - start) * (i + 1) / periods));
        JsonObject out = ok();
        out.add("brokenTimes", brokenTimes);
        out.addProperty("query", what + " " + r.subCode + " " + r.batch + " " + r.department + " " + r.section + " on " + r.day + " " + r.startTime + "-" + r.endTime + " for " + values.size() + " students");
        return out;
    }

    private JsonObject delete(JsonObject in, String userId) {
        Record r = find(in, str(in, "day"), str(in, "startTime"));
        if (r == null)
            return fail(CAUSE_ROWS, "no record at that day and start time");
        if (!r.owner.equals(userId))
            return fail(CAUSE_NOT_OWNER, "refused: the record is " + r.owner + "'s");
        data.records.remove(r);
        JsonObject out = ok();
        out.addProperty("query", "deleted " + r.subCode + " " + r.batch + " " + r.department + " " + r.section + " on " + r.day + " " + r.startTime);
        return out;
    }

    private Record find(JsonObject in, String day, String startTime) {
        String wantedDay = parseDay(day).toString();
        String wantedStart = time(minutes(startTime));
        for (Record r : data.records)
            if (sameClass(r, in) && r.day.equals(wantedDay) && r.startTime.equals(wantedStart))
                return r;
        return null;
    }

    private static boolean sameClass(Record r, JsonObject in) {
        return r.subCode.equals(str(in, "subCode")) && r.batch.equals(str(in, "batch"))
                && r.department.equals(str(in, "department")) && r.section.equals(str(in, "section"));
    }

    private static boolean inClass(Student s, JsonObject in) {
        return s.batch.equals(str(in, "batch")) && s.department.equals(str(in, "department")) && s.section.equals(str(in, "section"));
    }

    private static JsonObject student(Student s, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("useroll", s.useroll);
        o.addProperty("name", s.name);
        o.addProperty("userid", s.userid);
        if (value != null)
            o.addProperty("attendanceValue", value);
        return o;
    }

    /**
     * A day as yyyy-mm-dd, padded or not, as the server's date column takes it; any other order is
     * refused.
     */
    static LocalDate parseDay(String day) {
        String[] p = day.trim().split("-");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    private static int minutes(String time) {
        String[] p = time.trim().split(":");
        int h = Integer.parseInt(p[0]), m = Integer.parseInt(p[1]);
        if (h > 23 || m > 59)
            throw new IllegalArgumentException("no such time: " + time);
        return h * 60 + m;
    }

    private static String time(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", 1);
        return o;
    }

    private static JsonObject withData(JsonObject answer, JsonElement data) {
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(int cause, String query) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", 0);
        o.addProperty("cause", cause);
        if (query != null)
            o.addProperty("query", query);
        return o;
    }

    /**
     * Arguments: the port (8080 by default) and the seed file (stubs/seed.json by default).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/seed.json");
        CollegeServer server = new CollegeServer(port, seed);
        System.out.println("College server stand-in on http://localhost:" + server.getPort() + "/ (seed " + seed + ")");
    }
}
