/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): one page
 * fetch of info/url/, run in parallel with the others of the request.
 */
package stubserver;

import java.util.concurrent.Callable;

/** Fetches one URL; a missing or non-web URL gives an empty answer. */
final class PageFetchTask implements Callable<PageFetcher.PageInfo> {
    private final String url;

    PageFetchTask(String url) {
        this.url = url;
    }

    @Override
    public PageFetcher.PageInfo call() {
        if (!PageFetcher.isWebUrl(url)) {
            return new PageFetcher.PageInfo();
        }
        return PageFetcher.fetch(url);
    }
}
