/*
 * Course lists and package lessons come from the seed. Progress ("way") is derived from the watch
 * seconds that LessonLog reports, and each lesson's seconds are capped at its duration.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Courses: the course list of a group's course (recent, past, anytime), the lessons of course and
 * micro packages, lesson tasks, and the courseware PDFs the tasks link to. How far a student got
 * ("way") is computed from the watch-time logs that LessonLog keeps.
 */
class Course {
    private static final String FILES = "https://testapi5.example/";

    static void register(BackendServer s) {
        s.route("course/trusteeshipCourseList", r -> courseList(s, r));
        s.route("course/v1.0/my/lesson/task", r -> lessonTask(s, r));
        s.route("course/v1.0/my/course/package/lesson", r -> packageLessons(s, r, "coursePackages", "courseId"));
        s.route("course/v1.0/my/micro/package/lesson", r -> packageLessons(s, r, "microPackages", "packageId"));
        JSONObject tasks = s.seed().getJSONObject("lessonTasks");
        for (String lesson : tasks.keySet()) {
            for (Object group : tasks.getJSONObject(lesson).values()) {
                servePdfs(s, (JSONArray) group);
            }
        }
    }

    /** Serves a PDF for each item of the list that links to one on the backend's host. */
    static void servePdfs(BackendServer s, JSONArray items) {
        for (Object o : items) {
            String link = ((JSONObject) o).getString("linkUri");
            if (link != null && link.startsWith(FILES) && link.endsWith(".pdf")) {
                String name = link.substring(link.lastIndexOf('/') + 1);
                // Each courseware link on this host gets an open route. The route returns the same
                // generated PDF, which shows only the file name and page numbers, not real
                // courseware.
                s.open(link.substring(FILES.length()), r -> new BackendServer.Reply("application/pdf", pdf(name)));
            }
        }
    }

    private static boolean inGroups(BackendServer s, Req r, int courseId) {
        for (JSONObject g : s.groupsOf(r.student())) {
            if (g.getIntValue("courseId") == courseId) {
                return true;
            }
        }
        return false;
    }

    /** 0 not watched, 1 partly, 2 at least nine tenths; 4 when nothing here has a recording. */
    private static int way(BackendServer s, Req r, List<JSONObject> lessons) {
        long watched = 0;
        long length = 0;
        for (JSONObject l : lessons) {
            if (l.getIntValue("recordType") == 2 || l.getIntValue("recordType") == 3) {
                watched += Math.min(LessonLog.seconds(s, r.student().getString("studentAccount"), l.getString("lessonId")),
                        l.getLongValue("durationSeconds"));
                length += l.getLongValue("durationSeconds");
            }
        }
        if (length == 0) {
            return 4;
        }
        // Example: lessons of 600 and 400 seconds, with 500 and 400 watched, give 900 of 1000
        // seconds. Since 9000 >= 9000, way is 2.
        return watched == 0 ? 0 : watched * 10 >= length * 9 ? 2 : 1;
    }

    private static Object courseList(BackendServer s, Req r) {
        int courseId = Integer.parseInt(r.param("courseId"));
        if (!r.student().getString("userId").equals(r.param("userId")) || !inGroups(s, r, courseId)) {
            return BackendServer.result(1, "无权查看该课程");
        }
        JSONArray recent = new JSONArray();
        JSONArray past = new JSONArray();
        JSONObject tasks = s.seed().getJSONObject("lessonTasks");
        for (Object o : s.seed().getJSONArray("courseLessons")) {
            JSONObject l = (JSONObject) o;
            if (l.getIntValue("courseId") != courseId) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.putAll(l);
            int count = 0;
            JSONObject task = tasks.getJSONObject(l.getString("lessonId"));
            for (Object group : task == null ? new ArrayList<>() : task.values()) {
                count += ((JSONArray) group).size();
            }
            // Items are counted across all of the lesson's task groups, so two items in different
            // groups still give "multiple".
            item.put("infoType", count == 0 ? "none" : count == 1 ? "single" : "multiple");
            item.put("way", way(s, r, List.of(l)));
            boolean live = "unStart".equals(l.getString("status")) || "doing".equals(l.getString("status"));
            (live ? recent : past).add(item);
        }
        JSONArray anytime = new JSONArray();
        for (Object o : s.seed().getJSONArray("anytime")) {
            JSONObject a = (JSONObject) o;
            if (a.getIntValue("courseId") == courseId) {
                JSONObject item = new JSONObject(true);
                item.putAll(a);
                item.put("way", way(s, r, lessonsOf(s, a.getIntValue("type") == 1 ? "microPackages" : "coursePackages",
                        a.getIntValue("type") == 1 ? "packageId" : "courseId", a.getIntValue("relateId"))));
                anytime.add(item);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("recent", recent);
        data.put("past", past);
        data.put("anytime", anytime);
        JSONObject o = BackendServer.result(0, "success");
        o.put("data", data);
        return o;
    }

    private static List<JSONObject> lessonsOf(BackendServer s, String key, String idKey, int id) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : s.seed().getJSONArray(key)) {
            if (((JSONObject) o).getIntValue(idKey) == id) {
                list.addAll(((JSONObject) o).getJSONArray("lessons").toJavaList(JSONObject.class));
            }
        }
        return list;
    }

    private static Object packageLessons(BackendServer s, Req r, String key, String idKey) {
        int id = Integer.parseInt(r.param(idKey));
        if (key.equals("coursePackages") && !inGroups(s, r, id)) {
            return BackendServer.result(1, "无权查看该课程");
        }
        JSONArray data = new JSONArray();
        for (JSONObject l : lessonsOf(s, key, idKey, id)) {
            JSONObject item = new JSONObject(true);
            item.putAll(l);
            item.put("haveTask", s.seed().getJSONObject("lessonTasks").containsKey(l.getString("lessonId")));
            data.add(item);
        }
        JSONObject o = BackendServer.result(0, "success");
        o.put("data", data);
        return o;
    }

    private static Object lessonTask(BackendServer s, Req r) {
        JSONObject task = s.seed().getJSONObject("lessonTasks").getJSONObject(r.param("lessonId"));
        if (task == null) {
            return BackendServer.result(1, "该课时暂无任务");
        }
        JSONObject data = new JSONObject(true);
        for (String group : new String[]{"afterClass", "beforeClass", "courseWare", "material"}) {
            data.put(group, task.containsKey(group) ? task.getJSONArray(group) : new JSONArray());
        }
        JSONObject o = BackendServer.result(0, "success");
        o.put("data", data);
        return o;
    }

    /** A two-page PDF naming the file on each page, written object by object with its xref table. */
    static byte[] pdf(String name) {
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 595] /Resources << /Font << /F1 7 0 R >> >> /Contents 5 0 R >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 595] /Resources << /Font << /F1 7 0 R >> >> /Contents 6 0 R >>");
        for (int page = 1; page <= 2; page++) {
            String content = "0.12 0.53 0.9 rg 30 520 360 40 re f BT /F1 18 Tf 1 1 1 rg 40 533 Td (" + name
                    + ") Tj ET BT /F1 14 Tf 0 0 0 rg 40 480 Td (Page " + page + " of 2) Tj ET";
            // /Length counts characters, which equals bytes because write encodes ISO-8859-1 at
            // one byte per character.
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            // Each object's offset is the byte count already written, taken before the object
            // itself is written.
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
