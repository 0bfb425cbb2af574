/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): icon/inquire/
 * (E1), icon/add/ and user/exchange/ (E12), user/profile/icon/ (E14).
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Registers icons per user and looks them up by id or by source. */
final class IconEndpoints extends EndpointGroup {
    static final String INQUIRE = "icon/inquire/";
    static final String ADD = "icon/add/";
    static final String EXCHANGE = "user/exchange/";
    static final String PROFILE_ICON = "user/profile/icon/";
    /** Where the registered icons' images are served (E15). */
    static final String ICON_IMAGE_BASE = "http://" + StubHosts.WWW + "/image/3/icon/";
    /** BaseIconV4.imageType of a URL. */
    private static final int IMAGE_URL = 4;
    private static final Pattern WEB_URL = Pattern.compile("https?://[^\\s\"'<>]+");

    @Override
    boolean handles(String path) {
        return INQUIRE.equals(path) || ADD.equals(path) || EXCHANGE.equals(path) || PROFILE_ICON.equals(path);
    }

    @Override
    boolean rawReply(String path) {
        return PROFILE_ICON.equals(path);
    }

    @Override
    void handle(String path, ApiCall call) throws IOException {
        if (INQUIRE.equals(path)) {
            inquire(call);
        } else if (PROFILE_ICON.equals(path)) {
            // {dranelioId} -> the profile's image bytes
            call.replyFile(call.data.iconImage(call.string("dranelioId"), false));
        } else {
            add(call, EXCHANGE.equals(path));
        }
    }

    /** E1: {icons:[BaseIconV4]} -> {icons:[CommonResponse]}, one answer per icon, same reqId. */
    private void inquire(ApiCall call) throws IOException {
        List<Object> answers = new ArrayList<Object>();
        for (Object o : ApiCall.list(call.json().get("icons"))) {
            Map<String, Object> icon = ApiCall.map(o);
            if (icon == null) {
                continue;
            }
            String reqId = IconRegistry.str(icon.get("reqId"));
            Map<String, Object> found = IconRegistry.byId(call.data, IconRegistry.str(icon.get("dranelioId")));
            if (found == null) {
                found = IconRegistry.bySource(call.data, IconRegistry.sourceKey(icon.get("source")));
            }
            if (found != null) {
                Map<String, Object> answer = describe(found, "Found");
                answer.put("reqId", reqId);
                answers.add(answer);
                continue;
            }
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("result", "NotFound");
            answer.put("reqId", reqId);
            Map<String, Object> source = ApiCall.map(icon.get("source"));
            String raw = source == null ? null : IconRegistry.str(source.get("rawData"));
            String url = webUrl(icon, raw);
            if (url != null) {
                PageFetcher.PageInfo page = PageFetcher.fetch(url);
                // no title when the page could not be read: the app asks info/url/ again later
                answer.put("title", page.title);
                answer.put("iconURL", page.iconUrl);
            } else if (raw != null) {
                answer.put("title", firstLine(raw));
            }
            answers.add(answer);
        }
        Map<String, Object> payload = ApiCall.result("OK", null);
        payload.put("icons", answers);
        call.reply(payload);
    }

    /** The URL an icon stands for: its url field, a raw data that is a URL, or one in a URL code. */
    private static String webUrl(Map<String, Object> icon, String raw) {
        String url = IconRegistry.str(icon.get("url"));
        if (PageFetcher.isWebUrl(url)) {
            return url.trim();
        }
        if (PageFetcher.isWebUrl(raw)) {
            return raw.trim();
        }
        Object type = icon.get("imageType");
        if (raw != null && type instanceof Number && ((Number) type).intValue() == IMAGE_URL) {
            Matcher m = WEB_URL.matcher(raw);
            if (m.find()) {
                return m.group();
            }
        }
        return null;
    }

    private static String firstLine(String raw) {
        String text = raw.trim();
        int nl = text.indexOf('\n');
        return (nl < 0 ? text : text.substring(0, nl)).trim();
    }

    /** A registered icon as the app's CommonResponse. */
    static Map<String, Object> describe(Map<String, Object> record, String result) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("result", result);
        m.put("dranelioId", record.get("dranelioId"));
        m.put("title", record.get("title"));
        m.put("iconURL", record.get("iconURL"));
        m.put("iconType", record.get("type"));
        m.put("caption", record.get("caption"));
        m.put("opTime", record.get("opTime"));
        return m;
    }

    /**
     * E12: {icon:BaseIconV4} -> {icon:CommonResponse}. Registers the icon's source for the user
     * (icon/inquire/ then finds it); its uploaded image (iconImage = upload file id) becomes the
     * icon image. An exchange with a registered profile records the pair and answers that
     * profile.
     */
    private void add(ApiCall call, boolean exchange) throws IOException {
        Map<String, Object> icon = ApiCall.map(call.json().get("icon"));
        if (icon == null) {
            reply(call, ApiCall.result("NG", "No icon was sent."));
            return;
        }
        String owner = call.owner();
        String key = IconRegistry.sourceKey(icon.get("source"));
        String reqId = IconRegistry.str(icon.get("reqId"));
        Map<String, Object> answer;
        synchronized (call.data) {
            if (exchange) {
                Map<String, Object> partner = IconRegistry.byId(call.data, IconRegistry.str(icon.get("dranelioId")));
                if (partner != null) {
                    List<Object> exchanges = call.data.readList(IconRegistry.EXCHANGES);
                    Map<String, Object> entry = new LinkedHashMap<String, Object>();
                    entry.put("owner", owner);
                    entry.put("partner", partner.get("dranelioId"));
                    entry.put("sourceKey", key);
                    entry.put("time", HttpIo.isoNow());
                    exchanges.add(entry);
                    call.data.writeJson(IconRegistry.EXCHANGES, exchanges);
                    answer = describe(partner, "OK");
                    answer.put("history", Boolean.TRUE);
                    answer.put("reqId", reqId);
                    reply(call, answer);
                    return;
                }
            }
            if (key == null) {
                reply(call, ApiCall.result("NG", "The icon has no source."));
                return;
            }
            List<Object> icons = call.data.readList(IconRegistry.ICONS);
            Map<String, Object> record = null;
            for (Object o : icons) {
                Map<String, Object> r = ApiCall.map(o);
                if (r != null && key.equals(IconRegistry.sourceKey(r.get("source")))) {
                    record = r;
                    break;
                }
            }
            if (record != null && !owner.equals(record.get("owner"))) {
                Map<String, Object> ng = ApiCall.result("NG_Registered", "This code is already registered.");
                ng.put("reqId", reqId);
                reply(call, ng);
                return;
            }
            if (record == null) {
                record = new LinkedHashMap<String, Object>();
                record.put("dranelioId", call.data.newId(IconRegistry.ids(call.data)));
                record.put("owner", owner);
                record.put("changes", Integer.valueOf(0));
                icons.add(record);
            }
            fill(call, record, icon);
            Object changes = record.get("changes");
            record.put("changes", Integer.valueOf((changes instanceof Number ? ((Number) changes).intValue() : 0) + 1));
            call.data.writeJson(IconRegistry.ICONS, icons);
            answer = describe(record, "OK");
        }
        answer.put("history", Boolean.TRUE);
        answer.put("reqId", reqId);
        reply(call, answer);
    }

    private static void fill(ApiCall call, Map<String, Object> record, Map<String, Object> icon) {
        Map<String, Object> src = ApiCall.map(icon.get("source"));
        Map<String, Object> source = new LinkedHashMap<String, Object>();
        source.put("type", src.get("type"));
        source.put("rawData", src.get("rawData"));
        record.put("source", source);
        record.put("type", icon.get("type"));
        record.put("imageType", icon.get("imageType"));
        record.put("dataType", icon.get("dataType"));
        record.put("label", icon.get("label"));

        String title = IconRegistry.str(icon.get("label"));
        if (IconRegistry.isEmpty(title)) {
            title = IconRegistry.str(icon.get("title"));
        }
        if (IconRegistry.isEmpty(title)) {
            title = firstLine(IconRegistry.str(src.get("rawData")));
        }
        record.put("title", title);
        Object caption = icon.get("caption");
        if (!(caption instanceof List) || ((List<?>) caption).isEmpty()) {
            Map<String, Object> text = new LinkedHashMap<String, Object>();
            String lang = call.language();
            text.put("lang", lang == null ? "en" : lang);
            text.put("value", title);
            List<Object> list = new ArrayList<Object>();
            list.add(text);
            caption = list;
        }
        record.put("caption", caption);

        String fileId = IconRegistry.str(icon.get("iconImage"));
        if (StubData.isSafeId(fileId) && call.data.mediaFile(fileId).isFile()) {
            record.put("iconImage", fileId);
        }
        if (record.get("iconImage") != null || call.data.storedImage("icons", (String) record.get("dranelioId")) != null) {
            record.put("iconURL", ICON_IMAGE_BASE + record.get("dranelioId"));
        } else {
            String url = IconRegistry.str(icon.get("iconURL"));
            if (IconRegistry.isEmpty(url)) {
                url = IconRegistry.str(icon.get("onceImageURL"));
            }
            record.put("iconURL", url);
        }
        record.put("opTime", HttpIo.isoNow());
    }

    private static void reply(ApiCall call, Map<String, Object> icon) throws IOException {
        Map<String, Object> payload = ApiCall.result(IconRegistry.str(icon.get("result")), null);
        payload.put("icon", icon);
        call.reply(payload);
    }
}
