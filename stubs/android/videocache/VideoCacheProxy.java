// Stands in for the video cache proxy (the local server that would cache a video while it plays).
package videocache;

public class VideoCacheProxy {

    // The proxied address of a video URL: without a cache, the URL itself.
    public String a(String url) {
        return url;
    }
}
