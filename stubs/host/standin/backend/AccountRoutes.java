package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The account calls: SMS code, register, login, reset password, and the app's version check.
 * There is no SMS gateway here: an issued code is "sent" by printing it in the backend's log.
 */
class AccountRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Backend b) {
        State state = b.state;
        // The version the backend has published, newer than the app's manifest (1 / "1.0").
        State.Release release = new State.Release();
        release.platform = "android";
        release.versionCode = "2";
        release.versionName = "1.1";
        release.url = "http://api-server.example:8080/download/app-1.1.apk";
        release.description.add("电子围栏设置更方便");
        release.description.add("修复已知问题");
        state.releases.add(release);

        b.on("GET", "/actors/message/authentication/*", call -> {
            String mobile = call.lastSegment();
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (state) {
                state.smsCodes.put(mobile, code);
            }
            Backend.log("SMS code for " + mobile + " (type " + call.query.get("type") + "): " + code);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("errmsg", "OK");
            return Backend.Reply.ok(data);
        });

        b.on("POST", "/actors/app/register", call -> {
            JsonObject body = call.json();
            String mobile = text(body, "mobile");
            synchronized (state) {
                if (state.accounts.containsKey(mobile)) {
                    Backend.log("register " + mobile + ": number taken");
                    return Backend.Reply.error(400, "25");
                }
                if (!takeCode(state, mobile, text(body, "smscode"))) {
                    Backend.log("register " + mobile + ": wrong SMS code");
                    return Backend.Reply.error(400, "24");
                }
                State.Account account = state.register(mobile, text(body, "password"));
                Backend.log("registered " + mobile + " as " + account.accountId + " at " + text(body, "lat") + ","
                        + text(body, "lng") + " " + text(body, "province") + " " + text(body, "address"));
                return Backend.Reply.ok(accountData(account));
            }
        });

        b.on("POST", "/actors/app/login", call -> {
            JsonObject body = call.json();
            String mobile = text(body, "mobile");
            synchronized (state) {
                State.Account account = state.accounts.get(mobile);
                if (account == null) {
                    return Backend.Reply.error(400, "10");
                }
                if (!account.password.equals(text(body, "password"))) {
                    return Backend.Reply.error(400, "20");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("account", accountData(account));
                return Backend.Reply.ok(data);
            }
        });

        b.on("POST", "/actors/app/resetpassword", call -> {
            JsonObject body = call.json();
            String mobile = text(body, "mobile");
            synchronized (state) {
                State.Account account = state.accounts.get(mobile);
                if (account == null) {
                    return Backend.Reply.envelope(200, "19", null);
                }
                if (!takeCode(state, mobile, text(body, "smscode"))) {
                    return Backend.Reply.envelope(200, "24", null);
                }
                account.password = text(body, "password");
                Backend.log("password of " + mobile + " reset");
                return Backend.Reply.ok(null);
            }
        });

        b.on("GET", "/versions", call -> {
            State.Release latest = null;
            synchronized (state) {
                for (State.Release r : state.releases) {
                    if (r.platform.equals(call.query.get("platform"))
                            && (latest == null || Integer.parseInt(r.versionCode) > Integer.parseInt(latest.versionCode))) {
                        latest = r;
                    }
                }
            }
            return latest == null ? Backend.Reply.error(404, "404") : Backend.Reply.ok(latest);
        });
    }

    /** True when code is the one last issued to mobile; a matching code is used up. */
    private static boolean takeCode(State state, String mobile, String code) {
        if (code == null || !code.equals(state.smsCodes.get(mobile))) {
            return false;
        }
        state.smsCodes.remove(mobile);
        return true;
    }

    private static Map<String, Object> accountData(State.Account account) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accountId", account.accountId);
        m.put("avatar", account.avatar);
        m.put("nickName", account.nickName);
        m.put("mobile", account.mobile);
        return m;
    }

    private static String text(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
