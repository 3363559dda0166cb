/*
 * Student data and codes live in the in-memory seed object and two maps. The image captcha is
 * stored under the phone parameter and must be answered before sendSms issues the six-digit code
 * that registerLogin then uses. Each code is removed once it is used successfully.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Login, captcha, SMS code, IM signature, the student's groups and feedback.
 */
class Account {
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] SIG_SECRET = new byte[32];
    static final Map<String, String> captchaByPhone = new HashMap<>();
    static final Map<String, String> smsByMobile = new HashMap<>();

    static {
        RANDOM.nextBytes(SIG_SECRET);
    }

    static void register(BackendServer s) {
        s.open("nursery/student/v1.1/login/vip", r -> loginVip(s, r));
        s.open("plugin/createVerifyCodeImg", r -> captcha(r));
        s.open("plugin/v1.1/sendMobileVerifyCode", r -> sendSms(r));
        s.open("nursery/student/v1.1/registerLogin/vip", r -> registerLogin(s, r));
        s.route("plugin/tencentCloud/get_usersig", r -> userSig(r));
        s.route("nursery/student/groupList", r -> groupList(s, r));
        s.route("nursery/student/studentGroupInfo", r -> groupInfo(s, r));
        s.route("nursery/student/v1.0/feedback", r -> feedback(s, r));
    }

    private static JSONObject studentByMobile(BackendServer s, String mobile) {
        for (Object o : s.seed().getJSONArray("students")) {
            JSONObject st = (JSONObject) o;
            if (st.getString("mobile").equals(mobile)) {
                return st;
            }
        }
        return null;
    }

    /** The login fields shared by both logins: token, ids, the first group and the group count. */
    private static JSONObject session(BackendServer s, JSONObject st) {
        List<JSONObject> groups = s.groupsOf(st);
        JSONObject first = groups.isEmpty() ? new JSONObject() : groups.get(0);
        JSONObject o = new JSONObject(true);
        o.put("token", s.issueToken(st));
        o.put("userId", st.getString("userId"));
        o.put("studentAccount", st.getString("studentAccount"));
        o.put("groupNumber", groups.size());
        o.put("singleGroup", first.getIntValue("singleGroup"));
        o.put("groupName", first.getString("groupName"));
        o.put("groupAccount", first.getString("groupAccount"));
        o.put("disturb", first.getBooleanValue("disturb"));
        return o;
    }

    private static Object loginVip(BackendServer s, Req r) {
        JSONObject st = studentByMobile(s, r.param("mobile"));
        if (st == null || st.getString("password") == null || !st.getString("password").equals(r.param("password"))) {
            return BackendServer.result(1, "账号或密码错误");
        }
        JSONObject o = BackendServer.result(0, "success");
        o.put("loginVip", session(s, st));
        return o;
    }

    private static Object captcha(Req r) throws Exception {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
        }
        captchaByPhone.put(r.param("phone"), code.toString());

        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(240, 244, 248));
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200)));
            g.drawLine(RANDOM.nextInt(120), RANDOM.nextInt(44), RANDOM.nextInt(120), RANDOM.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 26, 32 + RANDOM.nextInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);

        JSONObject o = new JSONObject(true);
        o.put("msg", "success");
        o.put("randomCode", Base64.getEncoder().encodeToString(png.toByteArray()));
        return o;
    }

    private static Object sendSms(Req r) {
        String mobile = r.param("mobile");
        String expected = captchaByPhone.get(mobile);
        JSONObject o = new JSONObject(true);
        if (expected == null || !expected.equalsIgnoreCase(r.param("verifyCode"))) {
            o.put("success", false);
            o.put("message", "图片验证码错误");
            return o;
        }
        captchaByPhone.remove(mobile);
        String sms = String.format("%06d", RANDOM.nextInt(1000000));
        smsByMobile.put(mobile, sms);
        // No text message goes out: the code is only printed to the server console, where a tester
        // reads it.
        System.out.println("[backend] SMS to " + mobile + ": " + sms);
        o.put("success", true);
        o.put("message", "验证码已发送");
        return o;
    }

    private static Object registerLogin(BackendServer s, Req r) {
        String mobile = r.param("mobile");
        String expected = smsByMobile.get(mobile);
        JSONObject o = BackendServer.result(0, "success");
        if (expected == null || !expected.equals(r.param("verifyCode"))) {
            JSONObject fail = new JSONObject(true);
            fail.put("success", false);
            fail.put("message", "验证码错误");
            o.put("userRegisterLogin", fail);
            return o;
        }
        smsByMobile.remove(mobile);
        JSONObject st = studentByMobile(s, mobile);
        String message = "登录成功";
        // A new mobile is added to the seed with no password, so loginVip rejects it and only this
        // SMS login works for it.
        if (st == null) {
            JSONArray students = s.seed().getJSONArray("students");
            int userId = 10001;
            for (Object x : students) {
                userId = Math.max(userId, ((JSONObject) x).getIntValue("userId") + 1);
            }
            st = new JSONObject(true);
            st.put("userId", userId);
            st.put("studentAccount", "stu" + userId);
            st.put("name", "学员" + mobile.substring(Math.max(0, mobile.length() - 4)));
            st.put("mobile", mobile);
            st.put("groups", new JSONArray());
            students.add(st);
            message = "注册成功";
        }
        JSONObject login = new JSONObject(true);
        login.put("success", true);
        login.putAll(session(s, st));
        login.put("message", message);
        o.put("userRegisterLogin", login);
        return o;
    }

    private static Object userSig(Req r) throws Exception {
        String account = r.param("memberAccount");
        if (account == null || account.isEmpty()) {
            return BackendServer.result(1, "缺少账号");
        }
        // A Tencent Cloud IM UserSig is a compressed, signed JSON carrying app id, identifier and
        // expiry. This reply is only Base64 of an HMAC-SHA256 over the account, under a key drawn
        // when the class loads, so it is not in that format and changes on every restart.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIG_SECRET, "HmacSHA256"));
        JSONObject o = new JSONObject(true);
        o.put("msg", "success");
        o.put("usersig", Base64.getEncoder().encodeToString(mac.doFinal(account.getBytes(StandardCharsets.UTF_8))));
        return o;
    }

    private static Object groupList(BackendServer s, Req r) {
        JSONArray data = new JSONArray();
        for (JSONObject g : s.groupsOf(r.student())) {
            JSONObject item = new JSONObject(true);
            item.put("groupAccount", g.getString("groupAccount"));
            item.put("groupName", g.getString("groupName"));
            item.put("singleGroup", g.getIntValue("singleGroup"));
            item.put("disturb", g.getBooleanValue("disturb"));
            item.put("groupType", g.getString("groupType"));
            data.add(item);
        }
        JSONObject o = BackendServer.result(0, "success");
        o.put("data", data);
        return o;
    }

    private static Object groupInfo(BackendServer s, Req r) {
        JSONObject g = s.group(r.param("groupAccount"));
        if (g == null || !r.student().getJSONArray("groups").contains(g.getString("groupAccount"))) {
            return BackendServer.result(1, "群组不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("groupAccount", g.getString("groupAccount"));
        data.put("groupName", g.getString("groupName"));
        data.put("courseId", g.getIntValue("courseId"));
        data.put("groupType", g.getString("groupType"));
        JSONObject o = BackendServer.result(0, "success");
        o.put("data", data);
        return o;
    }

    private static Object feedback(BackendServer s, Req r) {
        String content = r.param("content");
        if (content == null || content.isEmpty()) {
            return BackendServer.result(1, "反馈内容不能为空");
        }
        JSONArray list = s.seed().getJSONArray("feedback");
        if (list == null) {
            list = new JSONArray();
            s.seed().put("feedback", list);
        }
        JSONObject item = new JSONObject(true);
        item.put("studentAccount", r.student().getString("studentAccount"));
        item.put("type", r.param("type"));
        item.put("content", content);
        item.put("time", System.currentTimeMillis());
        list.add(item);
        return BackendServer.result(0, "success");
    }
}
