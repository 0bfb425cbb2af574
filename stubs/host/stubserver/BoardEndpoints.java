/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): board/ (E10)
 * and board/report/ (E11). The messages are the data folder's board.json, put there by a run:
 * [{messageId, iconURL, title, text, data, time, type:"URL"|"JAN"}].
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Serves the board and records reports (board-reports.json). */
final class BoardEndpoints extends EndpointGroup {
    static final String BOARD = "board/";
    static final String REPORT = "board/report/";
    static final String MESSAGES = "board.json";
    static final String REPORTS = "board-reports.json";

    @Override
    boolean handles(String path) {
        return BOARD.equals(path) || REPORT.equals(path);
    }

    @Override
    void handle(String path, ApiCall call) throws IOException {
        if (BOARD.equals(path)) {
            board(call);
        } else {
            report(call);
        }
    }

    /** {messages:[BoardMessage]}; requested is true for the messages this user reported. */
    private void board(ApiCall call) throws IOException {
        String owner = call.owner();
        List<Object> reports = call.data.readList(REPORTS);
        List<Object> messages = new ArrayList<Object>();
        for (Object o : call.data.readList(MESSAGES)) {
            Map<String, Object> m = ApiCall.map(o);
            if (m == null) {
                continue;
            }
            Map<String, Object> copy = new LinkedHashMap<String, Object>(m);
            copy.put("requested", Boolean.valueOf(reported(reports, IconRegistry.str(m.get("messageId")), owner)));
            messages.add(copy);
        }
        Map<String, Object> payload = ApiCall.result("OK", null);
        payload.put("messages", messages);
        call.reply(payload);
    }

    private static boolean reported(List<Object> reports, String messageId, String owner) {
        for (Object o : reports) {
            Map<String, Object> r = ApiCall.map(o);
            if (r != null && owner.equals(r.get("reporter")) && messageId != null
                    && messageId.equals(r.get("messageId"))) {
                return true;
            }
        }
        return false;
    }

    /** {messageId} -> OK when the message is on the board, else NG. */
    private void report(ApiCall call) throws IOException {
        String messageId = call.string("messageId");
        boolean known = false;
        for (Object o : call.data.readList(MESSAGES)) {
            Map<String, Object> m = ApiCall.map(o);
            if (m != null && messageId != null && messageId.equals(IconRegistry.str(m.get("messageId")))) {
                known = true;
                break;
            }
        }
        if (!known) {
            call.reply(ApiCall.result("NG", "No such message."));
            return;
        }
        synchronized (call.data) {
            List<Object> reports = call.data.readList(REPORTS);
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("messageId", messageId);
            r.put("reporter", call.owner());
            r.put("time", HttpIo.isoNow());
            reports.add(r);
            call.data.writeJson(REPORTS, reports);
        }
        call.reply(ApiCall.result("OK", null));
    }
}
