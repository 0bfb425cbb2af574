/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): info/url/
 * (E2), the title and icon of each URL the app sends.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** {urls:[{url, reqId, parent}]} -> {urls:[{reqId, result, title, iconURL}]}, every reqId back. */
final class UrlInfoEndpoint extends EndpointGroup {
    static final String PATH = "info/url/";
    private static final int PARALLEL = 4;

    @Override
    boolean handles(String path) {
        return PATH.equals(path);
    }

    @Override
    void handle(String path, ApiCall call) throws IOException {
        List<Object> urls = ApiCall.list(call.json().get("urls"));
        List<String> reqIds = new ArrayList<String>();
        List<Future<PageFetcher.PageInfo>> pages = new ArrayList<Future<PageFetcher.PageInfo>>();
        ExecutorService pool = Executors.newFixedThreadPool(PARALLEL);
        try {
            for (Object o : urls) {
                Map<String, Object> entry = ApiCall.map(o);
                if (entry == null) {
                    continue;
                }
                reqIds.add(IconRegistry.str(entry.get("reqId")));
                pages.add(pool.submit(new PageFetchTask(IconRegistry.str(entry.get("url")))));
            }
            List<Object> answers = new ArrayList<Object>();
            for (int i = 0; i < pages.size(); i++) {
                PageFetcher.PageInfo page;
                try {
                    page = pages.get(i).get();
                } catch (Exception e) {
                    page = new PageFetcher.PageInfo();
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("reqId", reqIds.get(i));
                answer.put("result", page.title != null ? "Found" : "NotFound");
                answer.put("title", page.title);
                answer.put("iconURL", page.iconUrl);
                answers.add(answer);
            }
            Map<String, Object> payload = ApiCall.result("OK", null);
            payload.put("urls", answers);
            call.reply(payload);
        } finally {
            pool.shutdownNow();
        }
    }
}
