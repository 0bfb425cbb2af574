/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): upload/<id>
 * (E3). The body is raw bytes (always sent as image/png by the app, also for JPEG and video).
 */
package stubserver;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores the body under a new file id and answers the id as text ("ERROR" for an empty body).
 * The file is served at http://www.media-server.example/file/media/&lt;id&gt; and as the icon
 * image http://www.appsite.example/image/3/icon/&lt;id&gt;.
 */
final class UploadEndpoint extends EndpointGroup {
    static final String PATH = "upload/";

    @Override
    boolean handles(String path) {
        return path.startsWith(PATH) && path.indexOf('/', PATH.length()) < 0;
    }

    @Override
    boolean rawReply(String path) {
        return true;
    }

    @Override
    void handle(String path, ApiCall call) throws IOException {
        // upload/<dranelioId>, or upload/ for a user without one
        String uploader = path.substring(PATH.length());
        if (call.body.length == 0) {
            call.replyText("ERROR");
            return;
        }
        String id;
        synchronized (call.data) {
            id = call.data.newId(IconRegistry.ids(call.data));
            call.data.writeBytes("media/" + id, call.body);
            Map<String, Object> meta = new LinkedHashMap<String, Object>();
            meta.put("uploader", uploader);
            meta.put("size", Integer.valueOf(call.body.length));
            meta.put("contentType", HttpIo.contentType(id, call.body));
            meta.put("time", HttpIo.isoNow());
            call.data.writeJson("media-info/" + id + ".json", meta);
        }
        call.replyText(id);
    }
}
