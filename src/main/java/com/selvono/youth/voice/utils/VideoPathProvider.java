/*
 * Picks what the player should open for the pay-ahead video: either the local video.mp4 path from
 * FileUtils, or a caching proxy URL for the configured remote URL. The proxy server belongs to the
 * VideoPathProvider singleton and is built on first use. Every proxied URL therefore goes through
 * one shared cache server.
 */
package com.selvono.youth.voice.utils;

import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;

import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.NetWork;

import java.io.File;

public class VideoPathProvider {
    public HttpProxyCacheServer proxy;
    public volatile static VideoPathProvider instance;


    /**
     * Returns the local path when no URL is configured. An http URL always goes through the proxy,
     * while an https URL does so only when NetWork.getAPNType() is not 0. Any other scheme, or an
     * exception from the proxy, gives the local path.
     */
    public static String getVideoPath(Context context) {
        File file = FileUtils.getAppFile(context, "video.mp4");
        String cachePath = file.getAbsolutePath();
        if (TextUtils.isEmpty(ConfigInfo.getInstance().getPayAheadvideoPathUrl())) {
            return cachePath;
        }
        String url = ConfigInfo.getInstance().getPayAheadvideoPathUrl();
        if (url.toLowerCase().startsWith("http://") ||
                (url.toLowerCase().startsWith("https://") && NetWork.getAPNType() != 0)) {
            try {
                HttpProxyCacheServer proxy = VideoPathProvider.getInstance().getProxy(context);
                cachePath = proxy.getProxyUrl(url);
            } catch (Exception e) {
                File fileNew = FileUtils.getAppFile(context, "video.mp4");
                cachePath = fileNew.getAbsolutePath();
            }
        }
        return cachePath;
    }

    /**
     * Double-checked locking on the class. The field is volatile, so a thread that reads it as
     * non-null sees a fully built instance.
     */
    public static VideoPathProvider getInstance() {
        if (instance == null) {
            synchronized (VideoPathProvider.class) {
                if (instance == null) {
                    instance = new VideoPathProvider();
                }
            }
        }
        return instance;
    }


    /**
     * The first call builds the server with its context; later calls ignore their context and
     * return that same server.
     */
    public HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            proxy = createProxy(context);
        }
        return proxy;
    }

    public final HttpProxyCacheServer createProxy(Context context) {
        return new HttpProxyCacheServer(context);
    }

}
