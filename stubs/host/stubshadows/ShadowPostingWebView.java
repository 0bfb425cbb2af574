/*
 * Stand-in for the device's WebView engine on a page POST: Robolectric's ShadowWebView (which
 * fetches nothing) that also records WebView.postUrl, so that a run sees the page the app posted
 * and its body. Registered in src/test/resources/robolectric.properties.
 */
package stubshadows;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
    private String lastPostUrl;
    private byte[] lastPostData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        lastPostUrl = url;
        lastPostData = postData;
    }

    /** The URL of the last page posted, or null. */
    public String getLastPostUrl() {
        return lastPostUrl;
    }

    /** The body of the last page posted, or null. */
    public byte[] getLastPostData() {
        return lastPostData;
    }
}
