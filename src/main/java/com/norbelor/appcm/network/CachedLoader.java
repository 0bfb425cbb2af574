package com.norbelor.appcm.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.norbelor.appcm.functional.BiMapper;
import com.norbelor.appcm.functional.Either;
import com.norbelor.appcm.functional.Left;
import com.norbelor.appcm.functional.List;
import com.norbelor.appcm.functional.Mapper;
import com.norbelor.appcm.functional.Right;
import com.norbelor.appcm.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;

/**
 * <p>This class controlls cache file for movie or other.<br/>
 * In order to load file which is locate the server, you should use {@link #load} method. It will check to exist the
 * file in accordance with URL.
 * If not, the file is downloaded to the cache directory.
 * </p>
 * @see #load
 *
 */
public class CachedLoader {
    static final String TAG = CachedLoader.class.getSimpleName();

    // listeners for downloading
    Map<String, List<Mapper<Either<Exception, File>, ?>>> queue = new HashMap<>();
    String nowLoading;
    private final Executor exec = Executors.newSingleThreadExecutor();
    final Handler hand = new Handler();

    private final Context context;

    private boolean useExternal;

    private long totalFileSize = 30 * 1024 * 1024; // 30MB

    /**
     * constructor with not using external storage.
     *
     * @param context
     */
    public CachedLoader(Context context) {
        this(context, false);
    }

    /**
     * constructor with creation directory option.
     *
     * @param context
     * @param useExternal if you not have External Storage Permission, you should be fallback to False.
     */
    public CachedLoader(Context context, boolean useExternal) {
        this.context = context;
        this.useExternal = useExternal;
    }

    private void consumeOne(final String uri) {
        nowLoading = uri;
        exec.execute(new Runnable() {
            public void run() {
                final Either<Exception, File> file = load(uri);
                hand.post(new Runnable() {
                    public void run() {
                        if (queue.containsKey(uri)) {
                            List<Mapper<Either<Exception, File>, ?>> listeners = queue.get(uri);
                            queue.remove(uri);
                            listeners.foreach(new Mapper<Mapper<Either<Exception, File>, ?>, Void>() {
                                public Void apply(Mapper<Either<Exception, File>, ?> listener) {
                                    listener.apply(file);
                                    return null;
                                }
                            });
                            nowLoading = null;
                            invoke();
                        }
                    }
                });
            }
        });
    }

    private File getCacheDir() throws IOException {
        File rootCacheDir = resolveCacheDirEnt();
        File dir = new File(rootCacheDir, getClass().getPackage().getName() + ".filecache");
        if (!dir.canRead()) {
            if (!dir.mkdirs()) {
                throw new IOException("Could not create cache directory...");
            }
        }
        return dir;
    }

    /**
     * <p>This method is used when you want to know the local path of a file which located the server.</p>
     * <p>The specification is noticed as follows.<br/>: </p>
     * <ul>
     * <li>Extension will be preserved.</li>
     * <li>the filename is hashed with URL of the file</li>
     * </ul>
     *
     * @param url
     * @return
     * @throws IOException
     */
    final File getFileOf(String url) throws IOException {
        byte[] serialized = Util.md5sum(url);
        String filename = Util.byte2str(serialized);
        int pos = url.lastIndexOf(".");
        File dir = getCacheDir();
        File file;
        if (pos >= 0 && url.indexOf('/', pos) < 0) {
            file = new File(dir, (filename + url.substring(pos)));
        } else {
            file = new File(dir, filename);
        }
        return file;
    }

    // async method
    final void invoke() {
        if (nowLoading == null) {
            Iterator<String> it = queue.keySet().iterator();
            if (it.hasNext()) {
                nowLoading = it.next();
                consumeOne(nowLoading);
            }
        } else {
            // another task is running
        }
    }

    final void removeFiles() {
        File dir;
        try {
            dir = getCacheDir();
        } catch (IOException e) {
            Log.e(TAG, "Faile to read cache directory: ", e);
            return;
        }
        List<File> files = new List<File>();
        for (String fname : dir.list()) {
            files.add(new File(dir, fname));
        }
        long size = files.reduce(0L, new BiMapper<Long, File, Long>() {
            public Long apply(Long init, File f) {
                return init + f.length();
            }
        });
        if (size < this.totalFileSize) {

        } else {
            Collections.sort(files, new Comparator<File>() {
                public int compare(File lhs, File rhs) {
                    long lhsModified = lhs.lastModified();
                    long rhsModified = rhs.lastModified();
                    return lhsModified < rhsModified ? -1 : (lhsModified == rhsModified ? 0 : 1);
                }
            });
            for (int i = 0; i < files.size() && size >= this.totalFileSize; i++) {
                File elm = files.get(i);
                long length = elm.length();
                elm.delete();
                size -= length;
            }
        }
    }

    /*
     * return actual cache directory
     */
    private File resolveCacheDirEnt() {
        File rootCacheDir = context.getApplicationContext().getCacheDir();
        if (useExternal) {
            File tmp;
            if ((tmp = context.getApplicationContext().getExternalCacheDir()) != null
                    && tmp.canWrite()) {
                rootCacheDir = tmp;
            } else {
                if (!Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState())) {
                    // if external storage directory is not removed.
                    Log.e(TAG, "External cache directory is not accessible. Please check permissions.");
                }
            }
        }
        return rootCacheDir;
    }

    private SharedPreferences sharedPreference() {
        return context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
    }

    /**
     * Whether the external cache directory is used for the files.
     *
     * @return
     */
    public boolean externalDirectoryForCacheEnabled() {
        return useExternal;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Getting a local path of downloaded file. if not, returns null.
     *
     * @param url
     * @return downloaded file's absolute path
     */
    public String getPathIfAvailable(String url) {
        File f;
        try {
            f = this.getFileOf(url);
            if (f.canRead()) {
                return f.getAbsolutePath();
            }
        } catch (IOException e) {
            Log.e(TAG, "Faile to read cache directory: ", e);
        }
        return null;
    }

    /**
     * a threshold for storage.  the different of older files deletes if size over the threshold.
     *
     * @return threshold for stored file
     */
    public long getTotalFileSize() {
        return this.totalFileSize;
    }

    /**
     * check to exists the file.
     *
     * @param url
     * @return result
     */
    public boolean hasFile(String url) {
        try {
            return getFileOf(url).canRead();
        } catch (IOException e) {
            Log.e(TAG, "Faile to read cache directory: ", e);
        }
        return false;
    }

    /**
     * @param uri URL to download
     */
    public Either<Exception, File> load(final String uri) {
        Either<Exception, File> result = null;
        File file = null;
        try {
            file = getFileOf(uri);
        } catch (IOException e) {
            Log.e(TAG, "Faile to read cache directory: ", e);
            return new Left<Exception, File>(e);
        }
        if (file.canRead()) {
            return new Right<Exception, File>(file);
        } else {
            Log.d(TAG, "Start load: " + uri);
            result = NetUtil.get(uri).bind(new Mapper<HttpResponse, Either<Exception, File>>() {
                public Either<Exception, File> apply(HttpResponse response) {
                    Log.d(TAG, "Loaded: " + uri);
                    FileOutputStream os = null;
                    Either<Exception, File> result = null;
                    File file = null, output;
                    try {
                        file = getFileOf(Util.randString(34));
                        output = getFileOf(uri);
                        os = new FileOutputStream(file);
                        try {
                            response.getEntity().writeTo(os);
                        } finally {
                            os.close();
                        }
                        if (!file.renameTo(output)) {
                            throw new IOException("Could not rename downloaded file...");
                        }
                        removeFiles();
                        result = new Right<Exception, File>(output);
                    } catch (FileNotFoundException e) {
                        result = new Left<Exception, File>(e);
                    } catch (IOException e) {
                        result = new Left<Exception, File>(e);
                    } finally {
                        if (file != null && file.exists() && file.canRead()) {
                            file.delete();
                        }
                    }
                    return result;
                }
            });
        }
        return result;
    }

    /**
     * <p>Load a file from server, this should call when you want not to before return a file.</p>
     *
     * <p>if the file needed is already existed, just called a {@code onComplete} immediately.
     * In case is not exist, must downloaded into local before you called.</p>
     *
     * @param uri target uri
     * @param onComplete must call UI thread.
     */
    public void load(final String uri,
                     final Mapper<Either<Exception, File>, ?> onComplete) {
        File f = null;
        try {
            f = this.getFileOf(uri);
            if (f.canRead()) {
                onComplete.apply(new Right<Exception, File>(f));
            } else {
                if (queue.containsKey(uri)) {
                    List<Mapper<Either<Exception, File>, ?>> listeners = queue.get(uri);
                    listeners.add(onComplete);
                } else {
                    List<Mapper<Either<Exception, File>, ?>> listeners = new List<Mapper<Either<Exception, File>, ?>>();
                    listeners.add(onComplete);
                    queue.put(uri, listeners);
                }
                invoke();
            }
        } catch (IOException e) {
            Log.e(TAG, "Faile to read cache directory: ", e);
            onComplete.apply(new Left<Exception, File>(e));
        }

    }

    /**
     * sending urls to download before they start screen. (not related to the actually appearing)
     */
    public void sendQueue(List<String> urls) {
        urls.foreach(new Mapper<String, Void>() {
            public Void apply(String url) {
                if (!queue.containsKey(url)) {
                    List<Mapper<Either<Exception, File>, ?>> eclist = new List<Mapper<Either<Exception, File>, ?>>();
                    queue.put(url, eclist);
                }
                return null;
            }
        });
        invoke();
    }

    /**
     * Setting flag to use external cache directory.
     *
     * @param benabled
     *            if you not have External Storage Permission, you should be
     *            fallback to False.
     */
    public void setExternalDirectoryForCacheEnabled(boolean benabled) {
        useExternal = benabled;
    }

    /**
     * Setting Threshold for file to stored.  The way of deleting  is older ones.
     *
     * @param newvalue number of bytes
     * @return new threshold
     */
    public long setTotalFileSize(long newvalue) {
        this.totalFileSize = newvalue;
        return this.totalFileSize;
    }
}
