/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): tos/ (E13,
 * ConnectType.API4_TOS; the v3 client/3/tos/json/ of TOS_REQUEST lands here too).
 */
package stubserver;

import java.io.IOException;
import java.util.Map;

/** {tos:"&lt;terms text&gt;"} from tos_&lt;lang&gt;.txt (client.device.locale), else tos.txt. */
final class TosEndpoint extends EndpointGroup {
    static final String PATH = "tos/";

    @Override
    boolean handles(String path) {
        return PATH.equals(path);
    }

    @Override
    void handle(String path, ApiCall call) throws IOException {
        String text = null;
        String lang = call.language();
        if (lang != null && StubData.isSafeId(lang)) {
            text = call.data.readText("tos_" + lang + ".txt");
        }
        if (text == null) {
            text = call.data.readText("tos.txt");
        }
        if (text == null) {
            // no terms in the data folder: nothing to agree to
            HttpIo.sendText(call.exchange, 404, "NotFound");
            return;
        }
        Map<String, Object> payload = ApiCall.result("OK", null);
        payload.put("tos", text);
        call.reply(payload);
    }
}
