/*
 * Downloads a URL or reads a given InputStream on its own worker thread and passes the bytes to a
 * ResourceConnectObserver in chunks. openUrl and openStream reset the state and start the thread
 * only when no worker is alive. run() makes up to three connection attempts, then reads until end
 * of stream, passing data on whenever the buffer fills or two seconds pass, and posts progress to
 * the UI thread when a context is set. finish() acts once per run and always ends with
 * observer.onConnectFailure; its flag only decides closed. cancel and abort set aborted, which the
 * worker checks between steps.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import jp.dranelio.jp_barcodereader.model.exception.TaskAbortException;
import jp.dranelio.jp_barcodereader.util.DebugLog;

public class ResourceConnect implements Runnable {
    /**
     * 2048 bytes when reading a URL, 30720 bytes when reading a given stream.
     */
    private int bufferSize;

    private Context context;
    private Thread worker;
    /**
     * Volatile so the worker sees a cancel made from another thread.
     */
    private volatile boolean aborted;
    /**
     * True from the start of a run until run() returns; cancel() waits on it.
     */
    private volatile boolean running;
    private String url;
    private HttpURLConnection connection;
    private int connectTimeout = 10000;
    private int readTimeout = 300000;
    /**
     * Set only by a failed finish; isOpen reports its inverse.
     */
    private boolean closed;
    ResourceConnectObserver observer;
    private boolean pending;
    /**
     * True while onDataReceived runs, so finish waits before its final callback.
     */
    private boolean notifying;
    private InputStream cachedStream;
    private int responseCode;
    private int contentLength;
    private boolean interrupted;
    private boolean finished;
    private int bytesRead;
    private HashMap<String, String> requestHeaders;
    private InputStream source;

    public ResourceConnect(Context context) {
        this.observer = new EmptyResourceObserver(this);
        this.requestHeaders = new HashMap<String, String>();
        this.context = context;
    }

    /**
     * Caches are allowed. Timeouts are 10 s to connect and 5 min per read, and every header added
     * so far is applied.
     */
    private HttpURLConnection openConnection(final URL url, final String requestMethod) throws IOException {
        final HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
        httpURLConnection.setDoInput(true);
        httpURLConnection.setUseCaches(true);
        httpURLConnection.setRequestMethod(requestMethod);
        httpURLConnection.setConnectTimeout(this.connectTimeout);
        httpURLConnection.setReadTimeout(this.readTimeout);
        for (final Map.Entry<String, String> entry : this.requestHeaders.entrySet()) {
            httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        return httpURLConnection;
    }

    /**
     * Does nothing unless a run is live. With noWait false it spins until run() returns, so it
     * must not be called from the worker thread. Every path of run() calls finish, so after that
     * wait the finish below does nothing.
     */
    private void cancelConnection(final boolean noWait) {
        DebugLog.printDebug("cancel=" + noWait);
        synchronized (this) {
            if (!this.running || this.worker == null || !this.worker.isAlive()) {
                return;
            }
        }
        this.aborted = true;
        if (!noWait) {
            while (this.running) {
                try {
                    Thread.yield();
                }
                catch (Exception ex) {}
            }
        }
        this.interrupted = true;
        this.finish(true);
        DebugLog.printDebug("cancel End");
    }

    /**
     * Skipped once the run has finished. The observer gets the shared buffer, which is refilled
     * after this returns, so it must copy what it keeps. A non-null context must be an Activity
     * because of the cast.
     */
    private void notifyProgress(final byte[] buffer, final int length, final int total, final int contentLength) {
        if (!this.finished) {
            this.notifying = true;
            this.observer.onDataReceived(buffer, length);
            this.notifying = false;
            if (this.context != null) {
                ((Activity)this.context).runOnUiThread(new ResourceProgressTask(this, length, total, contentLength));
            }
        }
    }

    /**
     * The check and set under the lock let only the first caller, worker or cancelling thread, go
     * on.
     */
    private void finish(final boolean failed) {
        synchronized (this) {
            if (this.finished) {
                return;
            }
            this.finished = true;
        }
        if (failed) {
            this.closed = true;
        }
        while (this.notifying) {
            try {
                Thread.yield();
            }
            catch (Exception ex) {}
        }
        this.observer.onConnectFailure(this);
    }

    /**
     * Returns false without changes while a worker is alive. If the thread cannot be started, the
     * failure is reported through finish and false is returned.
     */
    private boolean startFromStream(final InputStream source, final ResourceConnectObserver observer) {
        synchronized (this) {
            if (this.worker == null || !this.worker.isAlive()) {
                this.observer = observer;
                this.url = null;
                this.source = source;
                this.bufferSize = 30720;
                this.aborted = false;
                this.contentLength = 0;
                this.closed = false;
                this.pending = false;
                this.cachedStream = null;
                this.finished = false;
                this.interrupted = false;
                try {
                    this.running = true;
                    (this.worker = new Thread(this, "ResourceConnect")).start();
                    return true;
                }
                catch (Throwable t) {
                    this.running = false;
                    this.finish(true);
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Same reset and start as startFromStream, but with the URL and a 2048-byte buffer.
     */
    private boolean startFromUrl(final String url, final ResourceConnectObserver observer) {
        synchronized (this) {
            if (this.worker == null || !this.worker.isAlive()) {
                this.observer = observer;
                this.url = url;
                this.source = null;
                this.bufferSize = 2048;
                this.aborted = false;
                this.contentLength = 0;
                this.closed = false;
                this.pending = false;
                this.cachedStream = null;
                this.finished = false;
                this.interrupted = false;
                try {
                    this.running = true;
                    (this.worker = new Thread(this, "ResourceConnect")).start();
                    return true;
                }
                catch (Throwable t) {
                    this.running = false;
                    this.finish(true);
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Stream mode: responseCode and contentLength stay 0, and reaching the end always counts as
     * success. Afterwards the source is closed and the headers are cleared.
     */
    private void readResponse() {
        final InputStream source = this.source;
        try {
            this.responseCode = 0;
            this.observer.onConnectSuccess(this);
            final byte[] array = ByteBuffer.allocate(this.bufferSize).array();
            long lastNotify = System.currentTimeMillis();
            int buffered = 0;
            int total = 0;
            while (true) {
                if (this.aborted) {
                    throw new TaskAbortException();
                }
                // Asks only for the space left, so buffered never goes past the buffer length.
                final int read = source.read(array, buffered, this.bufferSize - buffered);
                if (read == -1) {
                    break;
                }
                if (this.aborted) {
                    throw new TaskAbortException();
                }
                buffered += read;
                total += read;
                this.bytesRead = total;
                // pass data on when the buffer is full or two seconds have passed
                if (buffered < array.length && System.currentTimeMillis() < 2000L + lastNotify) {
                    continue;
                }
                this.notifyProgress(array, buffered, total, this.contentLength);
                lastNotify = System.currentTimeMillis();
                buffered = 0;
            }
            if (buffered > 0) {
                this.notifyProgress(array, buffered, total, this.contentLength);
            }
            DebugLog.printDebug("  total=" + total);
            this.finish(false);
        }
        catch (Throwable t) {
            DebugLog.printDebug("connectionError: " + t.toString());
            this.finish(true);
        }
        try {
            source.close();
        }
        catch (Exception ex) {}
        this.requestHeaders.clear();
        this.cachedStream = null;
        this.connection = null;
    }

    /**
     * Opens the connection's stream once and reuses it. It returns null when there is no
     * connection or opening fails, and the error is only logged.
     */
    private InputStream getInputStream() {
        if (this.connection == null) {
            return null;
        }
        if (this.cachedStream == null) {
            try {
                synchronized (this.connection) {
                    if (this.cachedStream == null) {
                        this.cachedStream = this.connection.getInputStream();
                    }
                }
            }
            catch (Exception ex) {
                DebugLog.printDebug(ex.toString());
            }
        }
        return this.cachedStream;
    }

    public final void cancel() {
        this.cancelConnection(false);
    }

    public final void addRequestHeader(final String key, final String value) {
        this.requestHeaders.put(key, value);
    }

    /**
     * False if a worker is still alive.
     */
    public final boolean openStream(final InputStream stream, final ResourceConnectObserver resourceConnectObserver) {
        return this.startFromStream(stream, resourceConnectObserver);
    }

    /**
     * False if a worker is still alive; the URL is opened on the new thread.
     */
    public final boolean openUrl(final String url, final ResourceConnectObserver resourceConnectObserver) {
        return this.startFromUrl(url, resourceConnectObserver);
    }

    /**
     * Unlike cancel(), returns without waiting for the worker to stop.
     */
    public final void abort() {
        this.cancelConnection(true);
    }

    /**
     * 0 in stream mode or before connecting. It can be -1 while HttpURLConnection does not know
     * the length.
     */
    public final int getContentLength() {
        return this.contentLength;
    }

    public final boolean isOpen() {
        return !this.closed;
    }

    /**
     * Disconnects the current connection, if any, and forgets it and its stream.
     */
    private void dropConnection() {
        if (this.connection != null) {
            this.connection.disconnect();
        }
        this.cachedStream = null;
        this.connection = null;
    }

    /**
     * A null source selects the URL path; otherwise readResponse handles the given stream.
     */
    @Override
    public void run() {
        if (this.source == null) {
            // try to connect up to three times
            int retries = 3;
            InputStream inputStream = null;
            while (true) {
                if (retries > 0) {
                    try {
                        this.connection = this.openConnection(new URL(this.url), "GET");
                        if (this.aborted) {
                            throw new TaskAbortException();
                        }
                        this.connection.connect();
                        if (this.aborted) {
                            throw new TaskAbortException();
                        }
                        inputStream = this.getInputStream();
                        if (this.aborted) {
                            throw new TaskAbortException();
                        }
                    }
                    catch (TaskAbortException ex) {
                        this.finish(true);
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            }
                            catch (Exception ex2) {}
                        }
                        this.dropConnection();
                        break;
                    }
                    catch (Throwable t) {
                        DebugLog.printDebug(t.toString());
                        this.dropConnection();
                        System.gc();
                        try {
                            Thread.sleep(100L);
                        }
                        catch (Exception ex) {}
                        --retries;
                        continue;
                    }
                }
                // Reached only after all three attempts failed.
                if (retries == 0) {
                    this.finish(true);
                    break;
                }
                try {
                    this.responseCode = 0;
                    this.contentLength = this.connection.getContentLength();
                    this.observer.onConnectSuccess(this);
                    final byte[] array = ByteBuffer.allocate(this.bufferSize).array();
                    long lastNotify = System.currentTimeMillis();
                    int buffered = 0;
                    int total = 0;
                    while (true) {
                        if (this.aborted) {
                            throw new TaskAbortException();
                        }
                        final int read = inputStream.read(array, buffered, this.bufferSize - buffered);
                        if (read == -1) {
                            break;
                        }
                        if (this.aborted) {
                            throw new TaskAbortException();
                        }
                        // Retried on each chunk while the length is still unknown.
                        if (this.contentLength <= 0) {
                            this.contentLength = this.connection.getContentLength();
                        }
                        // Read once, when the first data arrives. The check after the loop covers
                        // an empty body.
                        if (this.responseCode == 0) {
                            this.responseCode = this.connection.getResponseCode();
                        }
                        buffered += read;
                        total += read;
                        this.bytesRead = total;
                        // pass data on when the buffer is full or two seconds have passed
                        if (buffered < array.length && System.currentTimeMillis() < 2000L + lastNotify) {
                            continue;
                        }
                        this.notifyProgress(array, buffered, total, this.contentLength);
                        lastNotify = System.currentTimeMillis();
                        buffered = 0;
                    }
                    if (this.responseCode == 0) {
                        this.responseCode = this.connection.getResponseCode();
                    }
                    if (buffered > 0) {
                        this.notifyProgress(array, buffered, total, this.contentLength);
                    }
                    DebugLog.printDebug("contentLength=" + this.connection.getContentLength() + "  total=" + total);
                    // Only 200 counts as success. A 404 body is still passed to the observer
                    // before finish(true).
                    if (this.responseCode == 200) {
                        this.finish(false);
                    }
                    else {
                        this.finish(true);
                    }
                }
                catch (Throwable t) {
                    DebugLog.printDebug("connectionError: " + t.toString());
                    this.finish(true);
                }
                try {
                    inputStream.close();
                }
                catch (Exception ex) {}
                this.dropConnection();
                break;
            }
        }
        else {
            this.readResponse();
        }
        // running is cleared last, so a waiting cancel() returns only after finish has run.
        // Clearing worker lets a new open start.
        this.running = false;
        this.worker = null;
    }
}
