// Stands in for com.danikula.videocache.HttpProxyCacheServer (AndroidVideoCache: the local server that
// would cache a video while it plays).
package com.danikula.videocache;

public class HttpProxyCacheServer {

    // The proxied address of a video URL: without a cache, the URL itself.
    public String getProxyUrl(String url) {
        return url;
    }
}
