/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app):
 * notification/status/, notification/set/, notification/unset/ (E4-E6), the push flag of each
 * token (push.json).
 */
package stubserver;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** {token} -> status {status:"On"|"Off", token}; set/unset {result}. */
final class NotificationEndpoints extends EndpointGroup {
    static final String STATUS = "notification/status/";
    static final String SET = "notification/set/";
    static final String UNSET = "notification/unset/";
    static final String FILE = "push.json";

    @Override
    boolean handles(String path) {
        return STATUS.equals(path) || SET.equals(path) || UNSET.equals(path);
    }

    @Override
    void handle(String path, ApiCall call) throws IOException {
        String token = call.string("token");
        if (STATUS.equals(path)) {
            Map<String, Object> entry = IconRegistry.isEmpty(token) ? null
                    : ApiCall.map(call.data.readMap(FILE).get(token));
            Map<String, Object> payload = ApiCall.result("OK", null);
            payload.put("status", entry != null && "On".equals(entry.get("status")) ? "On" : "Off");
            payload.put("token", token);
            call.reply(payload);
            return;
        }
        if (IconRegistry.isEmpty(token)) {
            call.reply(ApiCall.result("NG", "No notification token was sent."));
            return;
        }
        boolean on = SET.equals(path);
        synchronized (call.data) {
            Map<String, Object> flags = call.data.readMap(FILE);
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("status", on ? "On" : "Off");
            entry.put("owner", call.owner());
            entry.put("time", HttpIo.isoNow());
            flags.put(token, entry);
            call.data.writeJson(FILE, flags);
        }
        call.reply(ApiCall.result("OK", null));
    }
}
