/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): token/ (E7),
 * purchase/ (E8), upgrade/ (E9).
 */
package stubserver;

import net.arnx.jsonic.JSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Web-UI tokens, purchases and the histories of an account. */
final class AccountEndpoints extends EndpointGroup {
    static final String TOKEN = "token/";
    static final String PURCHASE = "purchase/";
    static final String UPGRADE = "upgrade/";
    static final String TOKENS = "webui-tokens.json";
    static final String PURCHASES = "purchases.json";
    /** WebUITokenRequest.type (CommonType.TYPE_WEBUI). */
    static final String TYPE_WEBUI = "WebUI";

    @Override
    boolean handles(String path) {
        return TOKEN.equals(path) || PURCHASE.equals(path) || UPGRADE.equals(path);
    }

    @Override
    void handle(String path, ApiCall call) throws IOException {
        if (TOKEN.equals(path)) {
            token(call);
        } else if (PURCHASE.equals(path)) {
            purchase(call);
        } else {
            upgrade(call);
        }
    }

    /** E7: {type:"WebUI"} -> {result, token}: a new token bound to the user. */
    private void token(ApiCall call) throws IOException {
        if (!TYPE_WEBUI.equals(call.string("type"))) {
            call.reply(ApiCall.result("NG", "Unknown token type."));
            return;
        }
        String token;
        synchronized (call.data) {
            Map<String, Object> tokens = call.data.readMap(TOKENS);
            do {
                token = call.data.newToken();
            } while (tokens.containsKey(token));
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("owner", call.owner());
            entry.put("type", TYPE_WEBUI);
            entry.put("time", HttpIo.isoNow());
            tokens.put(token, entry);
            call.data.writeJson(TOKENS, tokens);
        }
        Map<String, Object> payload = ApiCall.result("OK", null);
        payload.put("token", token);
        call.reply(payload);
    }

    /**
     * E8: {purchase:"&lt;Play purchase JSON&gt;", signature} -> {result}. Well formed: the purchase
     * is a JSON object with productId and purchaseToken, in purchased state (purchaseState 0 when
     * given), of this app's package (when both name one), with a signature field. The same
     * purchase sent again by the same user is OK again; by another user NG.
     */
    private void purchase(ApiCall call) throws IOException {
        String text = call.string("purchase");
        String signature = call.string("signature");
        Map<String, Object> purchase = null;
        try {
            purchase = text == null ? null : ApiCall.map(JSON.decode(text));
        } catch (Exception e) {
            purchase = null;
        }
        String problem = null;
        if (purchase == null) {
            problem = "The purchase data cannot be read.";
        } else if (IconRegistry.isEmpty(IconRegistry.str(purchase.get("productId")))
                || IconRegistry.isEmpty(IconRegistry.str(purchase.get("purchaseToken")))) {
            problem = "The purchase has no product or token.";
        } else if (purchase.get("purchaseState") != null
                && !"0".equals(IconRegistry.str(purchase.get("purchaseState")))) {
            problem = "The item is not in purchased state.";
        } else if (signature == null) {
            problem = "The purchase has no signature.";
        } else {
            String pkg = IconRegistry.str(purchase.get("packageName"));
            String app = IconRegistry.str(call.client().get("packageName"));
            if (!IconRegistry.isEmpty(pkg) && !IconRegistry.isEmpty(app) && !pkg.equals(app)) {
                problem = "The purchase is for another app.";
            }
        }
        if (problem != null) {
            call.reply(ApiCall.result("NG", problem));
            return;
        }
        String owner = call.owner();
        String token = IconRegistry.str(purchase.get("purchaseToken"));
        synchronized (call.data) {
            List<Object> purchases = call.data.readList(PURCHASES);
            for (Object o : purchases) {
                Map<String, Object> p = ApiCall.map(o);
                if (p != null && token.equals(p.get("purchaseToken"))) {
                    if (owner.equals(p.get("owner"))) {
                        call.reply(ApiCall.result("OK", null));
                    } else {
                        call.reply(ApiCall.result("NG", "The purchase belongs to another user."));
                    }
                    return;
                }
            }
            Map<String, Object> record = new LinkedHashMap<String, Object>();
            record.put("owner", owner);
            record.put("productId", purchase.get("productId"));
            record.put("orderId", purchase.get("orderId"));
            record.put("purchaseToken", token);
            record.put("purchaseTime", purchase.get("purchaseTime"));
            record.put("packageName", purchase.get("packageName"));
            record.put("signature", signature);
            record.put("time", HttpIo.isoNow());
            purchases.add(record);
            call.data.writeJson(PURCHASES, purchases);
        }
        call.reply(ApiCall.result("OK", null));
    }

    /**
     * E9: the envelope's client.dranelioId names the account to move to; its stored histories
     * (histories/&lt;id&gt;.json, [{opTime, source{type,rawData}, title, iconURL}]) come back.
     */
    private void upgrade(ApiCall call) throws IOException {
        String id = call.dranelioId();
        if (id.length() == 0 || !StubData.isSafeId(id)) {
            call.reply(ApiCall.result("NG", "No account was named."));
            return;
        }
        List<Object> histories = new ArrayList<Object>(call.data.readList("histories/" + id + ".json"));
        Map<String, Object> payload = ApiCall.result("OK", null);
        payload.put("dranelioId", id);
        payload.put("histories", histories);
        call.reply(payload);
    }
}
