package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Daily plans (sentUserTask, lessonTask), study methods, summaries and the student's info, from
 * the seed's studyPlan, planLessons, userTasks, learningMethods, summaries and studentInfo.
 */
class Study {
    static final int PLAN_PAGE_SIZE = 5;
    /** The kinds of a lesson task, in the order the task lists them. */
    private static final String[] TASK_KINDS = {"beforeClass", "afterClass", "courseWare", "material"};
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    static void register(BackendServer s) {
        s.route("nursery/student/sentUserTask", r -> userTask(s, r));
        s.route("nursery/student/lessonTask", r -> lessonTask(s, r));
        s.route("nursery/student/learningMethodList", r -> learningMethods(s, r));
        s.route("nursery/student/summaryList", r -> summaryList(s, r));
        s.route("nursery/student/summaryDetailList", r -> summaryDetail(s, r));
        s.route("nursery/student/studentTrusteeship", r -> studentInfo(s, r, 0));
        s.route("nursery/student/getStudentInfo", r -> studentInfo(s, r, r.param("type") == null ? -1 : Integer.parseInt(r.param("type"))));
        // The lessons' courseware PDFs, made as the course tasks' are.
        for (JSONObject l : list(s, "planLessons")) {
            for (String k : TASK_KINDS) {
                if (l.getJSONObject("task") != null && l.getJSONObject("task").getJSONArray(k) != null) {
                    Course.servePdfs(s, l.getJSONObject("task").getJSONArray(k));
                }
            }
        }
        // The voice clips of the summaries, as their recording service would serve them.
        for (JSONObject summary : allSummaries(s)) {
            for (Object o : summary.getJSONArray("details")) {
                JSONObject d = (JSONObject) o;
                if (d.getIntValue("type") != 1) {
                    int ms = d.getIntValue("ms");
                    s.open(URI.create(d.getString("content")).getPath().substring(1), r -> silentWav(ms));
                }
            }
        }
    }

    private static boolean inGroup(Req r, String groupAccount) {
        return groupAccount != null && r.student().getJSONArray("groups").contains(groupAccount);
    }

    private static List<JSONObject> list(BackendServer s, String key) {
        JSONArray a = s.seed().getJSONArray(key);
        return a == null ? new ArrayList<>() : a.toJavaList(JSONObject.class);
    }

    /** The group's plan days, newest first, paged by pageIndex. */
    private static Object userTask(BackendServer s, Req r) {
        String group = r.param("groupAccount");
        if (!inGroup(r, group)) {
            return BackendServer.result(1, "群组不存在");
        }
        List<JSONObject> days = new ArrayList<>();
        for (JSONObject day : list(s, "studyPlan")) {
            if (group.equals(day.getString("groupAccount"))) {
                days.add(day);
            }
        }
        days.sort(Comparator.comparing((JSONObject d) -> d.getString("date")).reversed());
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject day : days) {
            LocalDate date = LocalDate.parse(day.getString("date"));
            JSONObject rec = new JSONObject(true);
            rec.put("dateText", date.getMonthValue() + "月" + date.getDayOfMonth() + "日 " + WEEK[date.getDayOfWeek().getValue() - 1]);
            rec.put("content", day.getString("content"));
            JSONArray lessons = new JSONArray();
            for (Object id : day.getJSONArray("lessons")) {
                JSONObject l = find(list(s, "planLessons"), "lessonId", (Integer) id);
                JSONObject lesson = new JSONObject(true);
                for (String k : new String[]{"lessonId", "name", "recordType", "recordUri", "baijiayunRoomId", "baijiayunToken"}) {
                    lesson.put(k, l.get(k));
                }
                lesson.put("haveTask", taskCount(l.getJSONObject("task")) > 0);
                lessons.add(lesson);
            }
            rec.put("lessonList", lessons);
            rec.put("paperPracticeList", tasks(s, r, day.getJSONArray("papers")));
            rec.put("knowledgePracticeList", tasks(s, r, day.getJSONArray("knowledge")));
            records.add(rec);
        }
        String index = r.param("pageIndex");
        JSONObject o = BackendServer.result(0, "success");
        o.put("pageInfo", BackendServer.page(records, index == null ? 1 : Integer.parseInt(index), PLAN_PAGE_SIZE));
        return o;
    }

    private static JSONObject find(List<JSONObject> all, String key, int id) {
        for (JSONObject o : all) {
            if (o.getIntValue(key) == id) {
                return o;
            }
        }
        return null;
    }

    private static int taskCount(JSONObject task) {
        int n = 0;
        for (String k : TASK_KINDS) {
            n += task == null || task.getJSONArray(k) == null ? 0 : task.getJSONArray(k).size();
        }
        return n;
    }

    /** The practice tasks with ids, each with the student's latest practice of it (Practice's store; none until one is started). */
    private static JSONArray tasks(BackendServer s, Req r, JSONArray ids) {
        JSONArray out = new JSONArray();
        for (Object id : ids == null ? new JSONArray() : ids) {
            JSONObject t = find(list(s, "userTasks"), "userTaskRelateId", (Integer) id);
            JSONObject task = new JSONObject(true);
            for (String k : new String[]{"userTaskRelateId", "name", "type", "relateId"}) {
                task.put(k, t.get(k));
            }
            JSONObject practice = null;
            for (JSONObject p : Practice.practices.values()) {
                if (p.getString("userId").equals(r.student().getString("userId")) && String.valueOf(id).equals(p.getString("userTaskRelateId"))) {
                    practice = new JSONObject(true);
                    practice.put("practiceId", p.getIntValue("practiceId"));
                    practice.put("status", p.getIntValue("status"));
                }
            }
            JSONObject dto = new JSONObject(true);
            dto.put("practiceId", practice == null ? null : practice.get("practiceId"));
            dto.put("practice", practice);
            task.put("userPracticeTaskDto", dto);
            out.add(task);
        }
        return out;
    }

    /** A lesson's four lists of materials, for a lesson in a plan of one of the student's groups. */
    private static Object lessonTask(BackendServer s, Req r) {
        int id = Integer.parseInt(r.param("lessonId"));
        boolean mine = false;
        for (JSONObject day : list(s, "studyPlan")) {
            mine |= inGroup(r, day.getString("groupAccount")) && day.getJSONArray("lessons").contains(id);
        }
        JSONObject lesson = find(list(s, "planLessons"), "lessonId", id);
        if (!mine || lesson == null) {
            return BackendServer.result(1, "课程不存在");
        }
        JSONObject data = new JSONObject(true);
        JSONObject task = lesson.getJSONObject("task");
        for (String k : TASK_KINDS) {
            data.put(k, task == null || task.getJSONArray(k) == null ? new JSONArray() : task.getJSONArray(k));
        }
        JSONObject o = BackendServer.result(0, "success");
        o.put("data", data);
        return o;
    }

    private static Object learningMethods(BackendServer s, Req r) {
        String group = r.param("groupAccount");
        if (!inGroup(r, group)) {
            return BackendServer.result(1, "群组不存在");
        }
        JSONArray data = new JSONArray();
        for (JSONObject m : list(s, "learningMethods")) {
            if (group.equals(m.getString("groupAccount"))) {
                JSONObject item = new JSONObject(true);
                item.put("name", m.getString("name"));
                item.put("summaries", titles(m.getJSONArray("summaries").toJavaList(JSONObject.class)));
                data.add(item);
            }
        }
        JSONObject o = BackendServer.result(0, "success");
        o.put("data", data);
        return o;
    }

    private static JSONArray titles(List<JSONObject> summaries) {
        JSONArray out = new JSONArray();
        for (JSONObject m : summaries) {
            JSONObject t = new JSONObject(true);
            t.put("title", m.getString("title"));
            t.put("summaryId", m.getIntValue("summaryId"));
            out.add(t);
        }
        return out;
    }

    /** The group's summaries, newest first. */
    private static Object summaryList(BackendServer s, Req r) {
        String group = r.param("groupAccount");
        if (!inGroup(r, group)) {
            return BackendServer.result(1, "群组不存在");
        }
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : list(s, "summaries")) {
            if (group.equals(m.getString("groupAccount"))) {
                mine.add(m);
            }
        }
        mine.sort(Comparator.comparing((JSONObject m) -> m.getString("date")).reversed());
        JSONObject o = BackendServer.result(0, "success");
        o.put("summaryList", titles(mine));
        return o;
    }

    /** Summaries and the study methods' summaries, each with the group it belongs to. */
    private static List<JSONObject> allSummaries(BackendServer s) {
        List<JSONObject> all = list(s, "summaries");
        for (JSONObject m : list(s, "learningMethods")) {
            for (JSONObject sum : m.getJSONArray("summaries").toJavaList(JSONObject.class)) {
                JSONObject copy = sum.clone();
                copy.put("groupAccount", m.getString("groupAccount"));
                all.add(copy);
            }
        }
        return all;
    }

    private static Object summaryDetail(BackendServer s, Req r) {
        JSONObject sum = find(allSummaries(s), "summaryId", Integer.parseInt(r.param("summaryId")));
        if (sum == null || !inGroup(r, sum.getString("groupAccount"))) {
            return BackendServer.result(1, "总结不存在");
        }
        JSONArray details = new JSONArray();
        for (Object o : sum.getJSONArray("details")) {
            JSONObject d = new JSONObject(true);
            d.put("type", ((JSONObject) o).getIntValue("type"));
            d.put("content", ((JSONObject) o).getString("content"));
            details.add(d);
        }
        JSONObject o = BackendServer.result(0, "success");
        o.put("summaryDetailList", details);
        return o;
    }

    /** 0: the trusteeship note; 1: basic info; 2: overall plan; of the student in the group. */
    private static Object studentInfo(BackendServer s, Req r, int type) {
        String group = r.param("groupAccount");
        if (!inGroup(r, group)) {
            return BackendServer.result(1, "群组不存在");
        }
        if (type < 0 || type > 2) {
            return BackendServer.result(1, "类型错误");
        }
        JSONObject info = null;
        for (JSONObject i : list(s, "studentInfo")) {
            if (group.equals(i.getString("groupAccount")) && r.student().getString("studentAccount").equals(i.getString("studentAccount"))) {
                info = i;
            }
        }
        String text = info == null ? "" : info.getString(new String[]{"trusteeship", "basic", "plan"}[type]);
        JSONObject o = BackendServer.result(0, "success");
        o.put(type == 0 ? "trusteeship" : "data", text == null ? "" : text);
        return o;
    }

    /** A silent 8 kHz mono 16-bit WAV clip of ms milliseconds. */
    private static BackendServer.Reply silentWav(int ms) {
        int data = 8000 * 2 * ms / 1000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        writeLittleEndian(out, 36 + data, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        writeLittleEndian(out, 16, 4);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, 8000, 4);
        writeLittleEndian(out, 16000, 4);
        writeLittleEndian(out, 2, 2);
        writeLittleEndian(out, 16, 2);
        out.writeBytes("data".getBytes());
        writeLittleEndian(out, data, 4);
        out.writeBytes(new byte[data]);
        return new BackendServer.Reply("audio/wav", out.toByteArray());
    }

    private static void writeLittleEndian(ByteArrayOutputStream out, int v, int n) {
        for (int i = 0; i < n; i++) {
            out.write(v >> (8 * i));
        }
    }
}
