package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Practice papers: a practice is made from a seed paper (practicePapers, practiceQuestions) for the
 * student; saves and submits are stored, each answer scored from the right options (1 skipped,
 * 2 right, 3 wrong) and the report computed from the stored submit. Pictures: stubs/server/img.
 */
class Practice {
    /** The practices made so far, by practiceId. */
    static final Map<Integer, JSONObject> practices = new LinkedHashMap<>();
    private static int nextId = 7001, submits = 0;
    private static JSONObject seed;

    private static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static void register(BackendServer s) throws Exception {
        seed = s.seed();
        s.route("nursery/student/aptitudePaper", reply(r -> "true".equals(r.param("preview"))
                ? detail(new JSONObject(Map.of("paperId", find("practicePapers", "paperId", r.param("relateId")).get("paperId"))), r)
                : detail(create(r), r)));
        s.route("nursery/student/CreateCementPractice", reply(r -> detail(create(r), r)));
        s.route("topiclibrary/v1.0/practice/detail", reply(r -> detail(own(r.param("practiceId"), r), r)));
        s.route("topiclibrary/v1.0/practice/submit", reply(Practice::submit));
        s.route("topiclibrary/v1.0/practice/report", reply(Practice::report));
        File[] images = new File("stubs/server/img").listFiles();
        for (File f : images == null ? new File[0] : images) {
            byte[] png = Files.readAllBytes(f.toPath());
            s.open("topiclibrary/img/" + f.getName(), r -> new BackendServer.Reply("image/png", png));
        }
    }

    /** {code, msg, data}; a Fail gives code 1 with its message. */
    private static BackendServer.Handler reply(BackendServer.Handler h) {
        return r -> {
            try {
                Object data = h.handle(r);
                JSONObject o = BackendServer.result(0, "成功");
                o.put("data", data);
                return o;
            } catch (Fail f) {
                return BackendServer.result(1, f.getMessage());
            }
        };
    }

    private static JSONObject find(String list, String key, Object id) {
        for (Object o : seed.getJSONArray(list)) {
            if (((JSONObject) o).getString(key).equals(String.valueOf(id))) {
                return (JSONObject) o;
            }
        }
        throw new Fail(list.equals("practicePapers") ? "试卷不存在" : "题目不存在");
    }

    /** The paper's questions, each knowledge point's together, as the report groups them. */
    private static JSONArray questionsOf(JSONObject practice) {
        Map<String, JSONArray> byKnowledge = new LinkedHashMap<>();
        for (Object id : find("practicePapers", "paperId", practice.get("paperId")).getJSONArray("questions")) {
            JSONObject q = find("practiceQuestions", "questionId", id);
            byKnowledge.computeIfAbsent(q.getString("knowledgeName"), k -> new JSONArray()).add(q);
        }
        JSONArray list = new JSONArray();
        byKnowledge.values().forEach(list::addAll);
        return list;
    }

    /** The keys of the right options, joined with commas in option order ("A,C"). */
    private static String rightAnswer(JSONObject q) {
        StringBuilder keys = new StringBuilder();
        for (Object o : q.getJSONArray("options")) {
            if (((JSONObject) o).getBooleanValue("right")) {
                keys.append(keys.length() == 0 ? "" : ",").append(((JSONObject) o).getString("key"));
            }
        }
        return keys.toString();
    }

    private static JSONObject create(Req r) {
        JSONObject p = new JSONObject(true);
        p.put("practiceId", nextId++);
        p.put("userId", r.student().getString("userId"));
        p.put("paperId", find("practicePapers", "paperId", r.param("relateId")).get("paperId"));
        p.put("userTaskRelateId", r.param("userTaskRelateId"));
        p.put("status", 1);
        p.put("answers", new JSONObject());
        p.put("statuses", new JSONObject());
        practices.put(p.getIntValue("practiceId"), p);
        return p;
    }

    private static JSONObject own(String practiceId, Req r) {
        JSONObject p = practiceId == null ? null : practices.get(Integer.parseInt(practiceId));
        if (p == null || !p.getString("userId").equals(r.student().getString("userId"))) {
            throw new Fail("练习不存在");
        }
        return p;
    }

    /** The practice's questions with the student's answers and the statistics of all submits. */
    private static JSONObject detail(JSONObject p, Req r) {
        JSONObject answers = p.containsKey("answers") ? p.getJSONObject("answers") : new JSONObject();
        JSONObject statuses = p.containsKey("answers") ? p.getJSONObject("statuses") : new JSONObject();
        JSONArray questions = new JSONArray();
        for (Object o : questionsOf(p)) {
            JSONObject d = new JSONObject(true);
            d.putAll((JSONObject) o);
            String id = d.getString("questionId"), right = rightAnswer(d);
            d.put("rightAnswer", right);
            d.put("userAnswer", answers.getString(id) == null ? "" : answers.getString(id));
            d.put("status", statuses.getIntValue(id) == 0 ? 1 : statuses.getIntValue(id));
            int total = 0, ok = 0, person = 0, personWrong = 0;
            Map<String, Integer> wrongs = new HashMap<>();
            String fallible = "无";
            for (JSONObject done : practices.values()) {
                String a = done.getJSONObject("answers").getString(id);
                if (done.getIntValue("status") == 2 && a != null && !a.isEmpty()) {
                    total++;
                    ok += a.equals(right) ? 1 : 0;
                    boolean mine = done.getString("userId").equals(r.student().getString("userId"));
                    person += mine ? 1 : 0;
                    if (!a.equals(right)) {
                        personWrong += mine ? 1 : 0;
                        wrongs.merge(a, 1, Integer::sum);
                        fallible = wrongs.get(a) > wrongs.getOrDefault(fallible, 0) ? a : fallible;
                    }
                }
            }
            d.put("practiceFallible", fallible);
            d.put("personPracticeCount", person);
            d.put("personInCorrectCount", personWrong);
            d.put("practiceTotalCount", total);
            d.put("practiceCorrectRate", total == 0 ? 0 : Math.round(100f * ok / total));
            questions.add(d);
        }
        JSONObject data = new JSONObject(true);
        data.put("practiceId", p.getIntValue("practiceId"));
        data.put("totalSecond", p.getIntValue("totalSecond"));
        data.put("questions", questions);
        return data;
    }

    /** Stores a save (status 1) or a submit (status 2), scoring each answer here. */
    private static Object submit(Req r) {
        JSONObject body = JSON.parseObject(r.body());
        JSONObject p = own(body.getString("practiceId"), r);
        int status = body.getIntValue("status");
        if (p.getIntValue("status") == 2 || (status != 1 && status != 2)) {
            throw new Fail(status == 1 || status == 2 ? "练习已交卷" : "状态不正确");
        }
        Map<String, JSONObject> inPaper = new HashMap<>();
        for (Object q : questionsOf(p)) {
            inPaper.put(((JSONObject) q).getString("questionId"), (JSONObject) q);
        }
        for (Object o : body.getJSONArray("submitDetails")) {
            JSONObject q = inPaper.get(((JSONObject) o).getString("questionId"));
            if (q == null) {
                throw new Fail("题目不在本练习中");
            }
            String a = ((JSONObject) o).getString("userAnswer") == null ? "" : ((JSONObject) o).getString("userAnswer");
            p.getJSONObject("answers").put(q.getString("questionId"), a);
            p.getJSONObject("statuses").put(q.getString("questionId"), a.isEmpty() ? 1 : a.equals(rightAnswer(q)) ? 2 : 3);
        }
        p.put("totalSecond", body.getIntValue("totalSecond"));
        p.put("status", status);
        if (status == 2) {
            p.put("submitted", ++submits);
        }
        return null;
    }

    /** Score, time, the statuses by knowledge point and each point's mastery before and after. */
    private static Object report(Req r) {
        JSONObject p = own(r.param("practiceId"), r);
        if (p.getIntValue("status") != 2) {
            throw new Fail("练习尚未交卷");
        }
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        JSONArray questions = questionsOf(p);
        int right = 0;
        for (Object o : questions) {
            JSONObject q = (JSONObject) o;
            int status = p.getJSONObject("statuses").getIntValue(q.getString("questionId"));
            right += status == 2 ? 1 : 0;
            groups.computeIfAbsent(q.getString("knowledgeName"), k -> new JSONArray()).add(Map.of("status", Math.max(status, 1)));
        }
        JSONArray knowledge = new JSONArray(), powder = new JSONArray();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
            knowledge.add(Map.of("knowledgeName", e.getKey(), "practiceDetails", e.getValue()));
            powder.add(Map.of("name", e.getKey(), "oldPowder", mastery(p, e.getKey(), p.getIntValue("submitted") - 1),
                    "newPowder", mastery(p, e.getKey(), p.getIntValue("submitted"))));
        }
        JSONObject data = new JSONObject(true);
        data.put("score", Math.round(100f * right / questions.size()));
        data.put("totalSecond", p.getIntValue("totalSecond"));
        data.put("knowledgeQuestion", knowledge);
        data.put("practicePowder", powder);
        return data;
    }

    /** 0 to 5: the share of right answers on this point in the student's submits up to that one. */
    private static int mastery(JSONObject of, String knowledge, int upTo) {
        int count = 0, right = 0;
        for (JSONObject p : practices.values()) {
            if (p.getIntValue("status") == 2 && p.getIntValue("submitted") <= upTo && p.getString("userId").equals(of.getString("userId"))) {
                for (Object o : questionsOf(p)) {
                    if (((JSONObject) o).getString("knowledgeName").equals(knowledge)) {
                        count++;
                        right += p.getJSONObject("statuses").getIntValue(((JSONObject) o).getString("questionId")) == 2 ? 1 : 0;
                    }
                }
            }
        }
        return count == 0 ? 0 : Math.round(5f * right / count);
    }
}
