/*
 * Notes are filtered by comparing their time text with the ends of dateRange. A missing start or
 * end admits everything on that side. Kept notes are grouped into one record per day and paged
 * five days at a time; note images are read from the seed's folder on each request.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The group's daily notes (seed key dailyNotes, by group account), listed a day a record (newest
 * day first, a day's notes in their order), filtered by dateRange ("start - end") and paged by
 * pageIndex; their images are files beside the seed, served openly as the image host would.
 */
class Daily {
    static final int PAGE_SIZE = 5;

    static void register(BackendServer s) {
        s.route("nursery/student/groupDailyList", r -> list(s, r));
        Path dir = Path.of(System.getProperty("backend.seed", "stubs/server/seed.json")).toAbsolutePath().getParent();
        JSONObject notes = s.seed().getJSONObject("dailyNotes");
        for (String group : notes.keySet()) {
            for (Object o : notes.getJSONArray(group)) {
                for (String img : ((JSONObject) o).getString("img").split(",")) {
                    if (!img.isEmpty()) {
                        String path = URI.create(img).getPath().substring(1);
                        s.open(path, r -> new BackendServer.Reply("image/png", Files.readAllBytes(dir.resolve(path))));
                    }
                }
            }
        }
    }

    private static Object list(BackendServer s, Req r) {
        String[] ends = r.param("dateRange") == null ? new String[0] : r.param("dateRange").split(" - ", -1);
        String from = ends.length > 0 ? ends[0].trim() : "";
        String to = ends.length > 1 && !ends[1].trim().isEmpty() ? ends[1].trim() : "\uffff";
        JSONArray notes = s.seed().getJSONObject("dailyNotes").getJSONArray(r.param("groupAccount"));
        List<JSONObject> kept = new ArrayList<>();
        for (Object o : notes == null ? new JSONArray() : notes) {
            String time = ((JSONObject) o).getString("time");
            if (time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
                kept.add((JSONObject) o);
            }
        }
        kept.sort((a, b) -> a.getString("time").substring(0, 10).equals(b.getString("time").substring(0, 10))
                ? a.getString("time").compareTo(b.getString("time")) : b.getString("time").compareTo(a.getString("time")));
        Map<String, JSONArray> days = new LinkedHashMap<>();
        for (JSONObject n : kept) {
            JSONObject detail = new JSONObject(true);
            detail.put("title", n.getString("title"));
            detail.put("content", n.getString("content"));
            detail.put("img", n.getString("img"));
            detail.put("time", n.getString("time").substring(11, 16));
            days.computeIfAbsent(n.getString("time").substring(0, 10), d -> new JSONArray()).add(detail);
        }
        List<JSONObject> records = new ArrayList<>();
        for (Map.Entry<String, JSONArray> day : days.entrySet()) {
            JSONObject rec = new JSONObject(true);
            rec.put("date", day.getKey());
            rec.put("detailBeanList", day.getValue());
            records.add(rec);
        }
        JSONObject o = BackendServer.result(0, "success");
        o.put("pageInfo", BackendServer.page(records, Integer.parseInt(r.param("pageIndex")), PAGE_SIZE));
        return o;
    }
}
