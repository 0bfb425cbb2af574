/*
 * Keeps fetched images in memory by id, backed by LocalStorageV4 on disk, and starts background
 * fetches when no fresh copy is held. getIconBitmap and getImageBitmap check the cache under the
 * cache lock. If a fetch for the same id is already in flight they queue the caller in
 * pendingParams; otherwise they mark the id in inFlightIds and start a ConnectClient. The shared
 * asyncResponse handler receives each result, and notifyWaiters answers or drops the queued
 * callers for an id. The request* methods skip the cache and in-flight checks and always start a
 * fetch. The class is a lazily created singleton reached through getInstance.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.MyAsyncTaskImpl;
import jp.dranelio.jp_barcodereader.MyAsyncTaskManager;
import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolManager;
import jp.dranelio.jp_barcodereader.model.json.request.ProfileImageRequest;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.LocalStorageV4;

import net.arnx.jsonic.JSON;

public class ImageConnectCacheManagerV4 {
    /**
     * Images by id. Keys built from a name carry a leading "@", the form used by getIconBitmap,
     * requestIconByName and getIconBitmapById. In this class, inFlightIds and pendingParams are
     * changed only while this map's lock is held.
     */
    private HashMap<String, ImageConnect> cache = new HashMap<String, ImageConnect>();
    /**
     * Callers that asked for an id while its fetch was running. Each stays here until
     * notifyWaiters is called for that id.
     */
    private ArrayList<RequestParam> pendingParams = new ArrayList<RequestParam>();
    /**
     * Every client started by this class, guarded by its own lock. cancelOutsideRequests scans it
     * and removeClient takes entries out.
     */
    private ArrayList<ConnectClient> clients = new ArrayList<ConnectClient>();
    /**
     * Ids whose fetch has started but not yet been cached. A second request for such an id is
     * queued instead of fetching again. putCache, removePending, failRequestStart and removeCache
     * (when a memory entry exists) clear the mark.
     */
    private ArrayList<String> inFlightIds = new ArrayList<String>();
    private ArrayList<LocalMemoryState> memoryStates = new ArrayList<LocalMemoryState>();
    private static ImageConnectCacheManagerV4 instance;
    boolean initialized;
    /**
     * Handed to every task this class starts, so every response goes to one handler bound to this
     * manager.
     */
    private IConnectAsyncResponse asyncResponse = new ImageResponseHandler(this);

    /**
     * Returns a cached bitmap only if it is fresh, else null. On a map miss it tries the disk copy
     * and caches it through putCache, which also clears the id's in-flight mark. On a hit where
     * the caller's object has no image, the cached image is copied into it. imageConnect.img can
     * therefore be filled even when null is returned for an expired entry. The callers shown here
     * hold the cache lock.
     */
    private Bitmap getCachedBitmap(final ImageConnect imageConnect) {
        Bitmap bitmap = null;
        if (!this.cache.containsKey(imageConnect.dranelioId)) {
            final Bitmap bitmap2 = LocalStorageV4.loadBitmap(imageConnect.dranelioId);
            if (bitmap2 != null) {
                imageConnect.img = bitmap2;
                this.putCache(imageConnect.dranelioId, imageConnect);
                DebugLog.printDebug(" cache load image: " + imageConnect.dranelioId);
            }
        }
        else if (imageConnect.img == null) {
            final ImageConnect imageConnect2 = this.cache.get(imageConnect.dranelioId);
            if (imageConnect2 != null) {
                imageConnect.img = imageConnect2.img;
            }
        }
        // a cached image is only usable with a modified date and for one day after caching
        if (this.cache.containsKey(imageConnect.dranelioId)) {
            if (this.cache.get(imageConnect.dranelioId).modified != null) {
                final Calendar instance = Calendar.getInstance();
                instance.setTimeZone(TimeZone.getTimeZone("GMT"));
                final long timeInMillis = instance.getTimeInMillis();
                final long cached_time = this.cache.get(imageConnect.dranelioId).cached_time;
                // Worked example: with cached_time 1,000,000 ms the entry expires once now reaches
                // 87,400,000 ms, and at 87,399,999 the cached image is still returned. The GMT
                // time zone does not change getTimeInMillis, which counts from the epoch.
                if (86400000L + cached_time <= timeInMillis) {
                    DebugLog.printDebug("cache usable check: " + cached_time + "  now: " + timeInMillis);
                    bitmap = null;
                }
                else {
                    bitmap = this.cache.get(imageConnect.dranelioId).img;
                }
            }
        }
        return bitmap;
    }

    /**
     * Sends requestBody to the URL built for connectType, with type 0, no payload and flagR true.
     * The task start is the same as in the other start methods. The client is recorded in clients
     * after its task has been started.
     */
    private ConnectClient startRequest(final String requestBody, final ConnectType connectType, final ImageConnect imageConnect, final IConnectImageResponseV4 responseHandler) {
        final String urlbase = ConnectConfig.buildUrl(connectType);
        final RequestParam defaultParam = ConnectClient.defaultParam();
        defaultParam.type = 0;
        defaultParam.payload = null;
        defaultParam.responseHandler = responseHandler;
        defaultParam.imageConnect = imageConnect;
        defaultParam.idKey = new String(imageConnect.dranelioId);
        defaultParam.flagR = true;
        defaultParam.modified = imageConnect.modified;
        final ConnectClient connectClient = new ConnectClient(connectType, urlbase, requestBody, defaultParam);
        boolean started = false;
        // On Honeycomb or later a free pooled task is reused if one is available. Any previous
        // work on it is cancelled before it executes this client.
        if (MyApplication.isHoneycombOrLater()) {
            MyAsyncTaskManager.getInstance();
            final MyAsyncTaskImpl freeTask = MyAsyncTaskManager.obtainFreeTask();
            if (freeTask != null) {
                freeTask.cancel();
                freeTask.execute(this.asyncResponse, connectClient);
                started = true;
            }
        }
        // Fallback when no free task was started: a new task is built, given its target, activated
        // and run on a thread-pool chain.
        if (!started) {
            final MyAsyncTaskImpl task = MyAsyncTaskManager.createTask();
            task.cancel();
            task.setTarget(this.asyncResponse, connectClient);
            task.activate();
            ThreadPoolManager.getInstance().allocateChain(task).start();
        }
        synchronized (this.clients) {
            this.clients.add(connectClient);
        }
        return connectClient;
    }

    /**
     * Fetches the given absolute url as OUTSIDE_IMAGE_REQUEST, the one type cancelOutsideRequests
     * cancels. The parameters are filled into the client's own RequestParam rather than a fresh
     * default one.
     */
    private ConnectClient startOutsideRequest(final String url, final ImageConnect imageConnect, final int type, final Object payload, final IConnectImageResponseV4 responseHandler, final boolean flagR) {
        final ConnectClient connectClient = new ConnectClient(ConnectType.OUTSIDE_IMAGE_REQUEST, url);
        final RequestParam param = connectClient.getParam();
        param.type = type;
        param.payload = payload;
        param.responseHandler = responseHandler;
        param.imageConnect = imageConnect;
        param.idKey = new String(imageConnect.dranelioId);
        param.flagR = flagR;
        param.modified = imageConnect.modified;
        boolean started = false;
        if (MyApplication.isHoneycombOrLater()) {
            MyAsyncTaskManager.getInstance();
            final MyAsyncTaskImpl freeTask = MyAsyncTaskManager.obtainFreeTask();
            if (freeTask != null) {
                freeTask.cancel();
                freeTask.execute(this.asyncResponse, connectClient);
                started = true;
            }
        }
        if (!started) {
            final MyAsyncTaskImpl task = MyAsyncTaskManager.createTask();
            task.cancel();
            task.setTarget(this.asyncResponse, connectClient);
            task.activate();
            ThreadPoolManager.getInstance().allocateChain(task).start();
        }
        synchronized (this.clients) {
            this.clients.add(connectClient);
        }
        return connectClient;
    }

    /**
     * The URL is built from connectType with the dranelioId as its path.
     */
    private ConnectClient startConnectRequest(final ConnectType connectType, final ImageConnect imageConnect, final int type, final Object payload, final IConnectImageResponseV4 responseHandler, final boolean flagR) {
        final ConnectClient connectClient = new ConnectClient(connectType, ConnectConfig.buildUrlWithPath(connectType, imageConnect.dranelioId));
        final RequestParam param = connectClient.getParam();
        param.type = type;
        param.payload = payload;
        param.responseHandler = responseHandler;
        param.imageConnect = imageConnect;
        param.idKey = new String(imageConnect.dranelioId);
        param.flagR = flagR;
        param.modified = imageConnect.modified;
        // Same task start and client recording as startRequest.
        boolean started = false;
        if (MyApplication.isHoneycombOrLater()) {
            MyAsyncTaskManager.getInstance();
            final MyAsyncTaskImpl freeTask = MyAsyncTaskManager.obtainFreeTask();
            if (freeTask != null) {
                freeTask.cancel();
                freeTask.execute(this.asyncResponse, connectClient);
                started = true;
            }
        }
        if (!started) {
            final MyAsyncTaskImpl task = MyAsyncTaskManager.createTask();
            task.cancel();
            task.setTarget(this.asyncResponse, connectClient);
            task.activate();
            ThreadPoolManager.getInstance().allocateChain(task).start();
        }
        synchronized (this.clients) {
            this.clients.add(connectClient);
        }
        return connectClient;
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized ImageConnectCacheManagerV4 getInstance() {
        if (ImageConnectCacheManagerV4.instance == null) {
            ImageConnectCacheManagerV4.instance = new ImageConnectCacheManagerV4();
        }
        return ImageConnectCacheManagerV4.instance;
    }

    /**
     * Records a waiter for an in-flight id with flagR false. idKey is the value notifyWaiters
     * later matches against. The shown callers hold the cache lock.
     */
    private void queueParam(final ImageConnect imageConnect, final int type, final Object payload, final IConnectImageResponseV4 responseHandler) {
        final RequestParam defaultParam = ConnectClient.defaultParam();
        defaultParam.type = type;
        defaultParam.payload = payload;
        defaultParam.responseHandler = responseHandler;
        defaultParam.imageConnect = imageConnect;
        defaultParam.idKey = new String(imageConnect.dranelioId);
        defaultParam.flagR = false;
        defaultParam.modified = imageConnect.modified;
        this.pendingParams.add(defaultParam);
    }

    /**
     * Returns whatever image is held for key, with no expiry check and no disk fallback; null if
     * the key is absent.
     */
    public final Bitmap getBitmap(final String key) {
        Bitmap img = null;
        synchronized (this.cache) {
            if (this.cache.containsKey(key)) {
                img = this.cache.get(key).img;
            }
        }
        return img;
    }

    /**
     * The key is "@" plus name. A fresh cached image is returned at once. Otherwise the caller is
     * queued if a fetch for the key is running, or a new outside fetch of url is started. In the
     * last two cases the result reaches the handler later, and the return value is
     * imageConnect.img, which getCachedBitmap may have filled with an expired copy.
     */
    public final Bitmap getIconBitmap(final String url, final String name, final int type, final Object payload, final IConnectImageResponseV4 connectImageResponseV4) {
        final ImageConnect imageConnect = new ImageConnect();
        if (name != null) {
            imageConnect.dranelioId = "@" + name;
        }
        synchronized (this.cache) {
            final Bitmap cachedBitmap = this.getCachedBitmap(imageConnect);
            if (cachedBitmap != null) {
                return cachedBitmap;
            }
            if (this.inFlightIds.contains(imageConnect.dranelioId)) {
                final ConnectType connectType = ConnectType.OUTSIDE_IMAGE_REQUEST;
                this.queueParam(imageConnect, type, payload, connectImageResponseV4);
                return imageConnect.img;
            }
            // Marked before the lock is released, so a concurrent call for the same id queues
            // instead of starting a second fetch.
            this.inFlightIds.add(imageConnect.dranelioId);
        }
        // The fetch is started outside the cache lock.
        try {
            DebugLog.printDebug("request modified: " + imageConnect.modified);
            this.startOutsideRequest(url, imageConnect, type, payload, connectImageResponseV4, false);
        }
        catch (Throwable t) {
            // Without this the id would stay in flight and every later call for it would only be
            // queued.
            this.failRequestStart(imageConnect, type, payload, connectImageResponseV4, t);
        }
        return imageConnect.img;
    }

    /**
     * Same flow as getIconBitmap, but keyed by the caller's own dranelioId and fetched as
     * ICON_IMAGE_REQUEST.
     */
    public final Bitmap getImageBitmap(final ImageConnect imageConnect, final int type, final Object payload, final IConnectImageResponseV4 connectImageResponseV4) {
        synchronized (this.cache) {
            final Bitmap cachedBitmap = this.getCachedBitmap(imageConnect);
            if (cachedBitmap != null) {
                return cachedBitmap;
            }
            if (this.inFlightIds.contains(imageConnect.dranelioId)) {
                final ConnectType connectType = ConnectType.ICON_IMAGE_REQUEST;
                this.queueParam(imageConnect, type, payload, connectImageResponseV4);
                return imageConnect.img;
            }
            this.inFlightIds.add(imageConnect.dranelioId);
        }
        try {
            DebugLog.printDebug("request modified: " + imageConnect.modified);
            // flagR false marks this as the cached path, unlike requestIcon, which passes true.
            this.startConnectRequest(ConnectType.ICON_IMAGE_REQUEST, imageConnect, type, payload, connectImageResponseV4, false);
        }
        catch (Throwable t) {
            this.failRequestStart(imageConnect, type, payload, connectImageResponseV4, t);
        }
        return imageConnect.img;
    }

    /**
     * A fetch that could not start ends its in-flight state and answers the queued waiters and
     * the caller as failed.
     */
    private void failRequestStart(final ImageConnect imageConnect, final int type, final Object payload, final IConnectImageResponseV4 connectImageResponseV4, final Throwable t) {
        DebugLog.printDebug("request start failed: " + t);
        synchronized (this.cache) {
            this.inFlightIds.remove(imageConnect.dranelioId);
            // notify true answers each queued waiter for the id through handleRetry before it is
            // dropped.
            this.notifyWaiters(imageConnect.dranelioId, imageConnect, true);
        }
        if (connectImageResponseV4 != null) {
            try {
                // The caller's handler gets null as the retry object, and its exceptions are
                // ignored.
                connectImageResponseV4.handleRetry(imageConnect, type, payload, null);
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Clears the in-flight mark even when imageConnect is null, but stores only a non-null entry,
     * replacing any earlier one for key.
     */
    protected final void putCache(final String key, final ImageConnect imageConnect) {
        synchronized (this.cache) {
            this.inFlightIds.remove(key);
            if (imageConnect != null) {
                this.cache.put(key, imageConnect);
            }
        }
    }

    /**
     * Removes every queued param whose idKey equals key. When notify is true, each handler is
     * first called with imageConnect and that param's own type, payload and retry. Exceptions from
     * a handler are swallowed, so the remaining waiters are still handled. It takes no lock
     * itself; the shown caller holds the cache lock.
     */
    protected final void notifyWaiters(final String key, final ImageConnect imageConnect, final boolean notify) {
        if (this.pendingParams.size() != 0) {
            final Iterator<RequestParam> iterator = this.pendingParams.iterator();
            while (iterator.hasNext()) {
                final RequestParam requestParam = iterator.next();
                if (requestParam.idKey.equals(key)) {
                    if (notify) {
                        final IConnectImageResponseV4 connectImageResponseV4 = (IConnectImageResponseV4)requestParam.responseHandler;
                        try {
                            connectImageResponseV4.handleRetry(imageConnect, requestParam.type, requestParam.payload, (ConnectRetry)requestParam.retry);
                        }
                        catch (Exception ex) {}
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * An absent client is simply not removed, and any exception is ignored.
     */
    protected final void removeClient(final ConnectClient connectClient) {
        synchronized (this.clients) {
            try {
                this.clients.remove(connectClient);
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Starts an ICON_IMAGE_REQUEST fetch with flagR true, bypassing the cache and in-flight
     * checks. It throws at once if no handler is given.
     */
    public final void requestIcon(final ImageConnect imageConnect, final IConnectImageResponseV4 responseHandler) throws Exception {
        if (responseHandler == null) {
            throw new Exception("response handler is null pointer.");
        }
        this.startConnectRequest(ConnectType.ICON_IMAGE_REQUEST, imageConnect, 0, null, responseHandler, true);
    }

    public final Bitmap getIconBitmapById(final String id) {
        final String key = "@" + id;
        Bitmap img = null;
        synchronized (this.cache) {
            if (this.cache.containsKey(key)) {
                img = this.cache.get(key).img;
            }
        }
        return img;
    }

    /**
     * Cancels every OUTSIDE_IMAGE_REQUEST client with cancel(true) but leaves it in the list.
     */
    public final void cancelOutsideRequests() {
        final ConnectType connectType = ConnectType.OUTSIDE_IMAGE_REQUEST;
        synchronized (this.clients) {
            final Iterator<ConnectClient> iterator = this.clients.iterator();
            while (iterator.hasNext()) {
                final ConnectClient connectClient = iterator.next();
                if (connectClient.getType().equals(connectType)) {
                    connectClient.cancel(true);
                }
            }
        }
    }

    /**
     * Like getIconBitmap, but always starts the outside fetch with flagR true, without a cache or
     * in-flight check and without marking the id.
     */
    public final void requestIconByName(final String url, final String name, final int type, final Object payload, final IConnectImageResponseV4 connectImageResponseV4) {
        final ImageConnect imageConnect = new ImageConnect();
        if (name != null) {
            imageConnect.dranelioId = "@" + name;
        }
        this.startOutsideRequest(url, imageConnect, type, payload, connectImageResponseV4, true);
    }

    /**
     * Same as requestIcon, but fetches ICON_PLAIN_IMAGE_REQUEST. It throws if the handler is null.
     */
    public final void requestPlainIcon(final ImageConnect imageConnect, final IConnectImageResponseV4 responseHandler) throws Exception {
        if (responseHandler == null) {
            throw new Exception("response handler is null pointer.");
        }
        this.startConnectRequest(ConnectType.ICON_PLAIN_IMAGE_REQUEST, imageConnect, 0, null, responseHandler, true);
    }

    /**
     * JSON-encodes a ProfileImageRequest for the id and sends it through startRequest. This path
     * makes no cache check and no null check on the handler.
     */
    public final void requestProfileIcon(final ImageConnect imageConnect, final IConnectImageResponseV4 connectImageResponseV4) {
        final ProfileImageRequest profileImageRequest = new ProfileImageRequest(new String(imageConnect.dranelioId));
        this.startRequest(JSON.encode(profileImageRequest), ConnectType.PROFILE_ICON_REQUEST, imageConnect, connectImageResponseV4);
    }

    public final boolean removeCache(String key) {
        final boolean removed = false;
        boolean result;
        if (key == null || key.length() == 0) {
            result = removed;
        }
        else {
            synchronized (this.cache) {
                LocalStorageV4.deleteBitmap(key);
                LocalStorageV4.deleteBitmap("@" + key);
                if (this.cache.containsKey(key)) {
                    final Bitmap img = this.cache.remove(key).img;
                    // The in-flight mark is cleared only when a memory entry existed.
                    this.inFlightIds.remove(key);
                    // After recycle, the bitmap can no longer be drawn by anyone still holding it.
                    if (img != null && !img.isRecycled()) {
                        img.recycle();
                    }
                    return true;
                }
                result = removed;
            }
        }
        return result;
    }

    /**
     * Ends an id's in-flight state without answering its queued waiters.
     */
    protected final void removePending(final String key) {
        synchronized (this.cache) {
            this.inFlightIds.remove(key);
        }
    }

    protected static class LocalMemoryState
    {
    }
}
