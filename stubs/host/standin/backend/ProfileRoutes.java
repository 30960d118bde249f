package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The backend's calls of this area of the app: the profile update (multipart: part "params" the
 * JSON {accountId, nickName}, part "avatar" the image), which stores both on the account, and the
 * avatar images it then serves.
 */
class ProfileRoutes {
    static final String AVATARS = "/actors/avatar/";
    private static int uploads;

    static void register(Backend b) {
        b.on("POST", "/actors/app/update", call -> {
            Map<String, byte[]> parts = parts(call);
            if (!parts.containsKey("params")) {
                return Backend.Reply.error(400, "400");
            }
            JsonObject params = new JsonParser().parse(new String(parts.get("params"), StandardCharsets.UTF_8)).getAsJsonObject();
            State.Account account = b.state.accountById(text(params.get("accountId")));
            if (account == null) {
                return Backend.Reply.error(404, "10");
            }
            synchronized (b.state) {
                account.nickName = text(params.get("nickName"));
                byte[] avatar = parts.get("avatar");
                if (avatar != null && avatar.length > 0) {
                    String path = AVATARS + account.accountId + "/" + (++uploads) + ".jpg";
                    b.state.files.put(path, avatar);
                    account.avatar = "http://api-server.example:" + Backend.PORT + Backend.PREFIX + path;
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("avatar", account.avatar);
            data.put("nickName", account.nickName);
            Backend.log("profile of " + account.accountId + ": " + account.nickName + ", " + account.avatar);
            return Backend.Reply.ok(data);
        });
        b.on("GET", AVATARS + "*", call -> {
            byte[] image;
            synchronized (b.state) {
                image = b.state.files.get(call.path);
            }
            return image == null ? Backend.Reply.error(404, "404") : new Backend.Reply(200, "image/jpeg", image);
        });
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The parts of a multipart/form-data body, by their name. */
    static Map<String, byte[]> parts(Backend.Call call) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = call.contentType == null ? "" : call.contentType;
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2; // past the delimiter and its CRLF ("--" ends)
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2)); // content ends before CRLF
                }
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
