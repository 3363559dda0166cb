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
 * Practice papers: a practice is created from a seed paper (practicePapers, practiceQuestions) for
 * the logged-in student; saves and submits are stored, a submit is scored from the right answers
 * (per question 1 skipped, 2 right, 3 wrong) and the report is computed from the stored submission.
 * The question images are served from stubs/server/img.
 */
class Practice {
    /** The practices made so far, by practiceId. */
    static final Map<Integer, JSONObject> practices = new LinkedHashMap<>();
    private static int nextId = 7001;
    private static int submits = 0;
    private static JSONObject seed;

    private static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static void register(BackendServer s) throws Exception {
        seed = s.seed();
        s.route("nursery/student/aptitudePaper", reply(r -> {
            JSONObject paper = paper(r.param("relateId"));
            if ("true".equals(r.param("preview"))) {
                JSONObject preview = new JSONObject();
                preview.put("paperId", paper.getIntValue("paperId"));
                return detail(preview, r.student());
            }
            return detail(create(paper, r), r.student());
        }));
        s.route("nursery/student/CreateCementPractice", reply(r -> detail(create(paper(r.param("relateId")), r), r.student())));
        s.route("topiclibrary/v1.0/practice/detail", reply(r -> detail(own(r.param("practiceId"), r.student()), r.student())));
        s.route("topiclibrary/v1.0/practice/submit", reply(Practice::submit));
        s.route("topiclibrary/v1.0/practice/report", reply(Practice::report));
        File[] images = new File("stubs/server/img").listFiles();
        for (File f : images == null ? new File[0] : images) {
            byte[] png = Files.readAllBytes(f.toPath());
            s.open("topiclibrary/img/" + f.getName(), r -> new BackendServer.Reply("image/png", png));
        }
    }

    /** Wraps a handler's data in {code, msg, data}; a Fail gives code 1 with its message. */
    private static BackendServer.Handler reply(BackendServer.Handler h) {
        return r -> {
            JSONObject o = new JSONObject(true);
            try {
                Object data = h.handle(r);
                o.put("code", 0);
                o.put("msg", "成功");
                o.put("data", data);
            } catch (Fail f) {
                o.put("code", 1);
                o.put("msg", f.getMessage());
            }
            return o;
        };
    }

    private static JSONObject paper(String id) {
        for (Object o : seed.getJSONArray("practicePapers")) {
            if (String.valueOf(((JSONObject) o).getIntValue("paperId")).equals(id)) {
                return (JSONObject) o;
            }
        }
        throw new Fail("试卷不存在");
    }

    private static JSONObject question(int id) {
        for (Object o : seed.getJSONArray("practiceQuestions")) {
            if (((JSONObject) o).getIntValue("questionId") == id) {
                return (JSONObject) o;
            }
        }
        throw new Fail("题目不存在");
    }

    private static JSONArray questionsOf(JSONObject practice) {
        JSONArray list = new JSONArray();
        for (Object id : paper(practice.getString("paperId")).getJSONArray("questions")) {
            list.add(question((Integer) id));
        }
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

    private static JSONObject create(JSONObject paper, Req r) {
        JSONObject p = new JSONObject(true);
        p.put("practiceId", nextId++);
        p.put("userId", r.student().getString("userId"));
        p.put("paperId", paper.getIntValue("paperId"));
        p.put("userTaskRelateId", r.param("userTaskRelateId") == null ? 0 : Integer.parseInt(r.param("userTaskRelateId")));
        p.put("status", 1);
        p.put("totalSecond", 0);
        p.put("answers", new JSONObject());
        p.put("statuses", new JSONObject());
        practices.put(p.getIntValue("practiceId"), p);
        return p;
    }

    private static JSONObject own(String practiceId, JSONObject student) {
        JSONObject p = practiceId == null ? null : practices.get(Integer.parseInt(practiceId));
        if (p == null || !p.getString("userId").equals(student.getString("userId"))) {
            throw new Fail("练习不存在");
        }
        return p;
    }

    /** The practice with its questions, the student's answers and the statistics of the submitted practices. */
    private static JSONObject detail(JSONObject p, JSONObject student) {
        JSONObject answers = p.containsKey("answers") ? p.getJSONObject("answers") : new JSONObject();
        JSONObject statuses = p.containsKey("statuses") ? p.getJSONObject("statuses") : new JSONObject();
        JSONArray questions = new JSONArray();
        for (Object o : questionsOf(p)) {
            JSONObject q = (JSONObject) o;
            String id = q.getString("questionId");
            JSONObject d = new JSONObject(true);
            for (String key : new String[]{"questionId", "type", "name", "stem", "parse", "materialDescribe", "knowledgeName", "options"}) {
                d.put(key, q.get(key));
            }
            d.put("rightAnswer", rightAnswer(q));
            d.put("userAnswer", answers.getString(id) == null ? "" : answers.getString(id));
            d.put("status", statuses.getIntValue(id) == 0 ? 1 : statuses.getIntValue(id));
            int total = 0, right = 0, person = 0, personWrong = 0;
            Map<String, Integer> wrongs = new HashMap<>();
            for (JSONObject done : practices.values()) {
                String a = done.getJSONObject("answers").getString(id);
                if (done.getIntValue("status") != 2 || a == null || a.isEmpty()) {
                    continue;
                }
                boolean ok = a.equals(d.getString("rightAnswer"));
                total++;
                right += ok ? 1 : 0;
                wrongs.merge(a, ok ? 0 : 1, Integer::sum);
                if (done.getString("userId").equals(student.getString("userId"))) {
                    person++;
                    personWrong += ok ? 0 : 1;
                }
            }
            String fallible = "无";
            for (Map.Entry<String, Integer> e : wrongs.entrySet()) {
                if (e.getValue() > 0 && (fallible.equals("无") || e.getValue() > wrongs.get(fallible))) {
                    fallible = e.getKey();
                }
            }
            d.put("practiceFallible", fallible);
            d.put("personPracticeCount", person);
            d.put("personInCorrectCount", personWrong);
            d.put("practiceTotalCount", total);
            d.put("practiceCorrectRate", total == 0 ? 0 : Math.round(100f * right / total));
            questions.add(d);
        }
        JSONObject data = new JSONObject(true);
        data.put("practiceId", p.getIntValue("practiceId"));
        data.put("totalSecond", p.getIntValue("totalSecond"));
        data.put("questions", questions);
        return data;
    }

    /** Stores a save (status 1) or a submit (status 2); each answer is scored here from the right answer. */
    private static Object submit(Req r) {
        JSONObject body = JSON.parseObject(r.body());
        JSONObject p = own(body.getString("practiceId"), r.student());
        int status = body.getIntValue("status");
        if (p.getIntValue("status") == 2) {
            throw new Fail("练习已交卷");
        }
        if (status != 1 && status != 2) {
            throw new Fail("状态不正确");
        }
        Map<String, JSONObject> inPaper = new HashMap<>();
        for (Object q : questionsOf(p)) {
            inPaper.put(((JSONObject) q).getString("questionId"), (JSONObject) q);
        }
        for (Object o : body.getJSONArray("submitDetails")) {
            JSONObject d = (JSONObject) o;
            JSONObject q = inPaper.get(d.getString("questionId"));
            if (q == null) {
                throw new Fail("题目不在本练习中");
            }
            String a = d.getString("userAnswer") == null ? "" : d.getString("userAnswer");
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

    /** Score, time, the statuses grouped by knowledge point and each point's mastery before and after. */
    private static Object report(Req r) {
        JSONObject p = own(r.param("practiceId"), r.student());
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
            JSONObject d = new JSONObject(true);
            d.put("questionId", q.getIntValue("questionId"));
            d.put("status", status == 0 ? 1 : status);
            groups.computeIfAbsent(q.getString("knowledgeName"), k -> new JSONArray()).add(d);
        }
        JSONArray knowledge = new JSONArray();
        JSONArray powder = new JSONArray();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
            JSONObject k = new JSONObject(true);
            k.put("knowledgeName", e.getKey());
            k.put("practiceDetails", e.getValue());
            knowledge.add(k);
            JSONObject w = new JSONObject(true);
            w.put("name", e.getKey());
            w.put("oldPowder", mastery(p, e.getKey(), p.getIntValue("submitted") - 1));
            w.put("newPowder", mastery(p, e.getKey(), p.getIntValue("submitted")));
            powder.add(w);
        }
        JSONObject data = new JSONObject(true);
        data.put("score", Math.round(100f * right / questions.size()));
        data.put("totalSecond", p.getIntValue("totalSecond"));
        data.put("knowledgeQuestion", knowledge);
        data.put("practicePowder", powder);
        return data;
    }

    /** 0 to 5: the share of right answers on this knowledge point in the student's submits up to that one. */
    private static int mastery(JSONObject of, String knowledge, int upTo) {
        int count = 0, right = 0;
        for (JSONObject p : practices.values()) {
            if (p.getIntValue("status") != 2 || p.getIntValue("submitted") > upTo || !p.getString("userId").equals(of.getString("userId"))) {
                continue;
            }
            for (Object o : questionsOf(p)) {
                JSONObject q = (JSONObject) o;
                if (q.getString("knowledgeName").equals(knowledge)) {
                    count++;
                    right += p.getJSONObject("statuses").getIntValue(q.getString("questionId")) == 2 ? 1 : 0;
                }
            }
        }
        return count == 0 ? 0 : Math.round(5f * right / count);
    }
}
