package backend;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request as a handler sees it: query and urlencoded form fields, raw body, and the
 * logged-in student on token routes.
 */
public class Req {
    private final String body;
    private final JSONObject student;
    private final Map<String, String> params = new HashMap<>();

    Req(String rawQuery, String contentType, String body, JSONObject student) {
        this.body = body;
        this.student = student;
        parse(rawQuery);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(body);
        }
    }

    private void parse(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public String body() {
        return body;
    }

    public JSONObject student() {
        return student;
    }
}
