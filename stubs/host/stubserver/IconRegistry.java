/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): the icons
 * registered through icon/add/ and user/exchange/ (registered-icons.json, exchanges.json), which
 * icon/inquire/ and the icon images look up.
 */
package stubserver;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Lookups in the registered icons. Records are JSON objects (maps). */
final class IconRegistry {
    static final String ICONS = "registered-icons.json";
    static final String EXCHANGES = "exchanges.json";

    private IconRegistry() {
    }

    static String str(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Key of a source: type and raw data (the app's Source). */
    static String sourceKey(Object source) {
        if (!(source instanceof Map)) {
            return null;
        }
        Map<?, ?> m = (Map<?, ?>) source;
        String raw = str(m.get("rawData"));
        if (isEmpty(raw)) {
            return null;
        }
        String type = str(m.get("type"));
        return (type == null ? "" : type) + "\n" + raw;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> byId(StubData data, String id) throws IOException {
        if (isEmpty(id)) {
            return null;
        }
        for (Object o : data.readList(ICONS)) {
            if (o instanceof Map && id.equals(str(((Map<String, Object>) o).get("dranelioId")))) {
                return (Map<String, Object>) o;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> bySource(StubData data, String key) throws IOException {
        if (key == null) {
            return null;
        }
        for (Object o : data.readList(ICONS)) {
            if (o instanceof Map && key.equals(sourceKey(((Map<String, Object>) o).get("source")))) {
                return (Map<String, Object>) o;
            }
        }
        // a profile code exchanged earlier stands for the partner's icon
        for (Object o : data.readList(EXCHANGES)) {
            if (o instanceof Map && key.equals(str(((Map<String, Object>) o).get("sourceKey")))) {
                Map<String, Object> partner = byId(data, str(((Map<String, Object>) o).get("partner")));
                if (partner != null) {
                    return partner;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Set<String> ids(StubData data) throws IOException {
        Set<String> ids = new HashSet<String>();
        for (Object o : data.readList(ICONS)) {
            if (o instanceof Map) {
                ids.add(str(((Map<String, Object>) o).get("dranelioId")));
            }
        }
        return ids;
    }

    /** How many icons the user registered or exchanged: the user's icon sheet revision. */
    @SuppressWarnings("unchecked")
    static int sheetCount(StubData data, String owner) throws IOException {
        int count = 0;
        List<Object> icons = data.readList(ICONS);
        for (Object o : icons) {
            if (o instanceof Map && owner.equals(str(((Map<String, Object>) o).get("owner")))) {
                Object changes = ((Map<String, Object>) o).get("changes");
                count += changes instanceof Number ? ((Number) changes).intValue() : 1;
            }
        }
        for (Object o : data.readList(EXCHANGES)) {
            if (o instanceof Map && owner.equals(str(((Map<String, Object>) o).get("owner")))) {
                count++;
            }
        }
        return count;
    }
}
