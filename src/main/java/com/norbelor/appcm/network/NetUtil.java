/*
 * Static helpers that send blocking HTTP GET and form-encoded POST requests with Apache HttpClient
 * and report the result as an Either. The result is Right holding the response only on status 200,
 * and Left holding an exception otherwise. Each call builds its own DefaultHttpClient, and only
 * the POST sets connect and socket timeouts. For a non-200 status, the exception message carries
 * the URI, status code, reason phrase and the response body.
 */
package com.norbelor.appcm.network;

import android.util.Log;

import com.norbelor.appcm.functional.Either;
import com.norbelor.appcm.functional.Left;
import com.norbelor.appcm.functional.Right;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class NetUtil {
    private static final String TAG = NetUtil.class.getName();

    /**
     * Milliseconds; post applies it to both the connection timeout and the socket read timeout,
     * while get sets no timeout and keeps the client defaults.
     */
    private static final int TIMEOUT = 3000;

    /**
     * Private so the class cannot be instantiated; all members are static.
     */
    private NetUtil() {
    }

    public static Either<Exception, HttpResponse> get(String dataUri) {
        HttpGet get = new HttpGet(dataUri);
        try {
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(get);

            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    return new Right<Exception, HttpResponse>(response);
                default:
                    // Reading the body with EntityUtils.toString consumes the entity, and an
                    // IOException thrown while reading it is caught below.
                    return new Left<Exception, HttpResponse>(new IOException("Failed to download uri: " + dataUri + " because: " + response.getStatusLine().getStatusCode() + " " + response.getStatusLine().getReasonPhrase() + "\n" + EntityUtils.toString(response.getEntity())));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error on loading movie", e);
            // Every failure, including one from reading the error body, comes back wrapped as the
            // cause of an IOException.
            return new Left<Exception, HttpResponse>(new IOException(e));
        }
    }

    /**
     * Builds "uri?k1=v1&k2=v2&" and then drops the last character, so {a=1} gives "uri?a=1"; with
     * an empty map the dropped character is the "?" and the result is just the URI.
     */
    private static void log(String uri, Map<String, String> args) {
        StringBuilder builder = new StringBuilder(uri).append("?");
        for (String k : args.keySet()) {
            builder.append(k).append("=").append(args.get(k)).append("&");
        }
        builder.deleteCharAt(builder.length() - 1);
        // The built query string is not used.
        builder.toString();
    }

    public static Either<Exception, HttpResponse> post(String uri, Map<String, String> args) {
        HttpPost post = new HttpPost(uri);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Each map entry becomes one form field, in the map's iteration order.
        for (Map.Entry<String, String> e : args.entrySet()) {
            pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        try {
            // Inside the try because the UrlEncodedFormEntity constructor can throw
            // UnsupportedEncodingException.
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
            HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
            HttpResponse response = client.execute(post);

            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    return new Right<Exception, HttpResponse>(response);
                default:
                    return new Left<Exception, HttpResponse>(new IOException("Failed to download uri: " + uri + " because: " + response.getStatusLine().getStatusCode() + " " + response.getStatusLine().getReasonPhrase() + "\n" + EntityUtils.toString(response.getEntity())));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error on loading movie", e);
            // Unlike get, the caught exception is returned as it is, not wrapped.
            return new Left<Exception, HttpResponse>(e);
        } catch (Throwable e) {
            Log.e(TAG, "Fatal Error on loading movie", e);
            return new Left<Exception, HttpResponse>(new Exception(e.getMessage()));
        }
    }
}
