package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Watch-time logs of lessons: each report is kept under "lessonLogs" with its seconds, and the
 * reply gives the student's total for that lesson.
 */
class LessonLog {

    static void register(BackendServer s) {
        s.route("plugin/v1.0/userLessonLog", r -> log(s, r));
    }

    private static Object log(BackendServer s, Req r) {
        long start;
        long end;
        try {
            start = Long.parseLong(r.param("startTimeSpan"));
            end = Long.parseLong(r.param("endTimeSpan"));
        } catch (NumberFormatException e) {
            start = end = -1;
        }
        if (r.param("roomId") == null || start < 0 || end < start) {
            return BackendServer.result(1, "参数错误");
        }
        JSONArray logs = s.seed().getJSONArray("lessonLogs");
        if (logs == null) {
            logs = new JSONArray();
            s.seed().put("lessonLogs", logs);
        }
        String account = r.student().getString("studentAccount");
        JSONObject item = new JSONObject(true);
        item.put("studentAccount", account);
        item.put("roomId", r.param("roomId"));
        item.put("type", r.param("type"));
        item.put("way", r.param("way"));
        item.put("startTimeSpan", start);
        item.put("endTimeSpan", end);
        item.put("seconds", (end - start) / 1000);
        logs.add(item);
        JSONObject o = BackendServer.result(0, "success");
        o.put("data", seconds(s, account, r.param("roomId")));
        return o;
    }

    /** The seconds this student has watched of this lesson, over all reports. */
    static long seconds(BackendServer s, String account, String roomId) {
        long total = 0;
        JSONArray logs = s.seed().getJSONArray("lessonLogs");
        for (int i = 0; logs != null && i < logs.size(); i++) {
            JSONObject log = logs.getJSONObject(i);
            if (log.getString("studentAccount").equals(account) && log.getString("roomId").equals(roomId)) {
                total += log.getLongValue("seconds");
            }
        }
        return total;
    }
}
