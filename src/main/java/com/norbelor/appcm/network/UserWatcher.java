/*
 * Turns user events into form-parameter maps and hands them to a persistent queue that posts them
 * to the server one at a time. The queue stores its items as a JSON array string in
 * SharedPreferences; sendQueue appends and saves an item, then consumeQueue posts the first stored
 * item on a single background thread. When the server's JSON reply has "result" true, the item is
 * removed by id on the handler's thread and the next one is sent. On any failure the item stays
 * stored until a later consumeQueue call. A static AtomicBoolean allows only one send in progress
 * across all Queue instances.
 */
package com.norbelor.appcm.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.norbelor.appcm.functional.Either;
import com.norbelor.appcm.functional.Left;
import com.norbelor.appcm.functional.List;
import com.norbelor.appcm.functional.Mapper;
import com.norbelor.appcm.functional.Right;
import com.norbelor.appcm.model.MovieSet;
import com.norbelor.appcm.util.Constant;
import com.norbelor.appcm.util.DeviceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserWatcher {
    private final Context context;
    private final String secret;
    private final DeviceUtil deviceUtil;
    private final Queue queue;

    /**
     * Starts draining right away, so items saved by earlier runs are retried each time a watcher
     * is built.
     */
    public UserWatcher(Context context, String secret) {
        this.context = context;
        this.secret = secret;
        deviceUtil = new DeviceUtil(context);
        queue = new Queue(context);
        queue.consumeQueue();
    }

    private String myId() {
        return deviceUtil.getDeviceId();
    }

    /**
     * The API set is chosen by passing the hash of the device ID to Constant.selectAPI.
     */
    private Constant.APISet selectAPI() {
        return Constant.selectAPI(myId().hashCode());
    }

    /**
     * Note the key mapping: VBCentId is sent as "install_id", installId as "movie_id", targetAppId
     * as "kind", and isMovie as "1" or "0" under "movie".
     */
    public void onInstall(String VBCentId, String targetAppId, String installId, boolean isMovie) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("app_secret", secret);
        args.put("secret", myId());
        args.put("kind", targetAppId);
        args.put("install_id", VBCentId);
        args.put("movie_id", installId);
        args.put("movie", isMovie ? "1" : "0");
        queue.sendQueue(selectAPI().API_ON_INSTALLED, args);
    }

    /**
     * Note the key mapping: intentAppId goes under "action", splashAppId under "kind", orientation
     * as decimal text under "duration", and showInstallDialog as "1" or "0" under "movie".
     */
    public void sendCloseAPI(MovieSet.Movie movie, String splashAppId, String intentAppId, int orientation, boolean showInstallDialog) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("app_secret", secret);
        args.put("secret", myId());
        args.put("action", intentAppId);
        args.put("kind", splashAppId);
        args.put("duration", Integer.toString(orientation));
        args.put("movie_id", movie.getMovieId());
        args.put("movie", showInstallDialog ? "1" : "0");
        queue.sendQueue(selectAPI().API_ON_CLOSE, args);
    }

    static class Queue {
        private final Context context;

        /**
         * Static, so it is shared by every Queue; a consumeQueue call that finds it already set
         * only logs and returns.
         */
        static final AtomicBoolean sending = new AtomicBoolean(false);
        /**
         * A single worker thread, so posts from one Queue never run at the same time.
         */
        private final Executor executor = Executors.newSingleThreadExecutor();
        /**
         * The no-argument Handler binds to the constructing thread's Looper, so a Queue must be
         * built on a thread that has one; removal and the next send run there.
         */
        final Handler handler = new Handler();
        private final Random random = new Random();

        public Queue(Context context) {
            this.context = context;
        }

        /**
         * Items whose toJSON returns Left are skipped without logging, so they are not written
         * back to storage.
         */
        private static JSONArray arrayToJSON(List<Item> array) {
            final JSONArray jsonArray = new JSONArray();
            for (Item item : array) {
                item.toJSON().ifRight(new Mapper<JSONObject, Void>() {
                    @Override
                    public Void apply(JSONObject a) {
                        jsonArray.put(a);
                        return null;
                    }
                });
            }
            return jsonArray;
        }

        /**
         * Broken entries are logged and dropped: a Left from parseJSON goes to ItemErrorLogger,
         * and an element that is not an object is caught below.
         */
        private static List<Item> parseArray(JSONArray jsonArray) {
            final List<Item> items = new List<Item>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); ++i) {
                try {
                    Item.parseJSON(jsonArray.getJSONObject(i)).ifRight(new Mapper<Item, Void>() {
                        @Override
                        public Void apply(Item item) {
                            items.add(item);
                            return null;
                        }
                    }).ifLeft(new ItemErrorLogger());
                } catch (JSONException e) {
                    Log.e("Item", "QueueItemBroken: ", e);
                }
            }
            return items;
        }

        /**
         * A missing key reads as "[]", and unparseable stored text gives an empty list, which the
         * next writeQueue then saves over the old text.
         */
        private List<Item> readQueue() {
            String queueStr = sharedPreferences().getString("sendQueue", "[]");
            List<Item> queue;
            try {
                queue = parseArray(new JSONArray(queueStr));
            } catch (JSONException e) {
                Log.e("Item", "QueueItemBroken: ", e);
                queue = new List<Item>();
            }
            return queue;
        }

        /**
         * Rereads storage instead of using an earlier list, so items added by sendQueue while a
         * post was in flight are kept; it matches on id alone.
         */
        final List<Item> removeQueue(final Item item) {
            List<Item> queue = readQueue().filterNot(new Mapper<Item, Boolean>() {
                @Override
                public Boolean apply(Item target) {
                    return target.id == item.id;
                }
            });
            writeQueue(queue);
            return queue;
        }

        /**
         * The preferences file is named after this class's name and opened in private mode.
         */
        private SharedPreferences sharedPreferences() {
            return context.getSharedPreferences(getClass().getName(), context.MODE_PRIVATE);
        }

        /**
         * apply() updates the in-memory preferences at once and writes to disk in the background.
         */
        private void writeQueue(List<Item> queue) {
            sharedPreferences().edit()
                    .putString("sendQueue", arrayToJSON(queue).toString()).apply();
        }

        public void consumeQueue() {
            if (!sending.compareAndSet(false, true)) {
                Log.e("Queue", "try lock failed.");
                return;
            }

            List<Item> queue = readQueue();
            // Releases the lock when there is nothing to send, so the next sendQueue can start a
            // pass.
            if (queue.isEmpty()) {
                sending.set(false);
            } else {
                // Each pass sends only the head item; later items are sent by the chained call
                // after a success.
                final Item item = queue.first();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The blocking post runs on the executor thread; a Left result is ignored,
                        // so the item stays stored.
                        NetUtil.post(item.url, item.map).ifRight(new Mapper<HttpResponse, Void>() {
                            @Override
                            public Void apply(final HttpResponse result) {
                                try {
                                    final String responseBody = EntityUtils.toString(result.getEntity());
                                    final JSONObject jsonObject = new JSONObject(responseBody);
                                    // getBoolean throws when "result" is missing or not a boolean;
                                    // the catch below logs it and the item is kept.
                                    boolean success = jsonObject.getBoolean("result");
                                    if (success) {
                                        // The removal is posted to the handler, so the stored list
                                        // is rewritten on the handler's thread and not on the
                                        // worker.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                List<Item> newUserEventQueue = removeQueue(item);
                                                // Continues with the next item only while items
                                                // remain.
                                                if (!newUserEventQueue.isEmpty()) {
                                                    consumeQueue();
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    Log.e("Queue", "Err:", e);
                                }
                                return null;
                            }
                        });
                        // The lock is released on the worker thread after the response is handled,
                        // whatever the outcome.
                        sending.set(false);
                    }
                });
            }
        }

        /**
         * The item is saved before any send is tried, so it survives a failed post or the process
         * ending.
         */
        public void sendQueue(String url, Map<String, String> args) {
            List<Item> queue = readQueue();
            // The id is a random long, and removal later matches on it.
            queue.add(new Item(random.nextLong(), url, args));
            writeQueue(queue);
            consumeQueue();
        }

        static class Item {
            public final long id;
            public final String url;
            public final Map<String, String> map;

            public Item(long id, String url, Map<String, String> map) {
                this.id = id;
                this.url = url;
                this.map = map;
            }

            /**
             * Expects {"id": long, "url": string, "map": object}; getString turns non-string map
             * values into text, and any missing key gives a Left.
             */
            public static Either<Exception, Item> parseJSON(JSONObject jsonObject) {
                try {
                    JSONObject rawMap = jsonObject.getJSONObject("map");
                    Map<String, String> map = new HashMap<String, String>();
                    for (Iterator<String> iterator = rawMap.keys(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        map.put(key, rawMap.getString(key));
                    }
                    return new Right<Exception, Item>(new Item(jsonObject.getLong("id"), jsonObject.getString("url"), map));
                } catch (JSONException e) {
                    return new Left<Exception, Item>(e);
                }
            }

            /**
             * Produces the same layout that parseJSON reads, so a stored item comes back as an
             * equal id, URL and map.
             */
            public Either<Exception, JSONObject> toJSON() {
                try {
                    JSONObject result = new JSONObject();
                    result.put("id", id);
                    result.put("url", url);
                    JSONObject rawMap = new JSONObject();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        rawMap.put(entry.getKey(), entry.getValue());
                    }
                    result.put("map", rawMap);
                    return new Right<Exception, JSONObject>(result);
                } catch (JSONException e) {
                    return new Left<Exception, JSONObject>(e);
                }
            }
        }
    }
}
