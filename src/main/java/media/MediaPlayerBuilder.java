/*
 * Holds one lazily made player and reuses it for every prepare. Each prepare resets the player,
 * applies the current flags, wires the listener and sets the source. It then prepares the player
 * either in place or in the background. init must run before a prepare with caching on, because
 * the cache server is built from the stored application context. release frees both the player and
 * the cache server, and later calls build them again.
 */
package media;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

import listener.MediaPlayerListener;

/**
 * One shared player for sample voices streamed from the server. The setters apply to the next
 * prepare: looping, muted, async (prepareAsync instead of prepare) and cache (play through a local
 * caching proxy, so a voice heard once is not fetched again).
 */
public class MediaPlayerBuilder {
    private static Context appContext;
    private static MediaPlayerBuilder instance;
    private SMediaPlayer player;
    private HttpProxyCacheServer cacheServer;
    private boolean looping;
    private boolean muted;
    private boolean async;
    private boolean cacheEnabled;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized MediaPlayerBuilder getInstance() {
        if (instance == null) {
            instance = new MediaPlayerBuilder();
        }
        return instance;
    }

    public MediaPlayerBuilder setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    public MediaPlayerBuilder setMuted(boolean muted) {
        this.muted = muted;
        return this;
    }

    public MediaPlayerBuilder setAsync(boolean async) {
        this.async = async;
        return this;
    }

    public MediaPlayerBuilder setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public void prepare(String url, MediaPlayerListener listener) {
        try {
            if (player == null) {
                player = new SMediaPlayer();
            } else {
                // Reset returns the reused player to its idle state so that a new data source can
                // be set.
                player.reset();
            }
            SMediaPlayer mp = player;
            mp.setLooping(looping);
            // Muting sets the volume to 0 on both channels; the player still plays.
            mp.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
            mp.setOnCompletionListener(p -> listener.onCompletion(mp));
            mp.setOnBufferingUpdateListener((p, percent) -> listener.onBufferingUpdate(mp, percent));
            mp.setOnErrorListener((p, what, extra) -> {
                listener.onError(new Exception("MediaPlayer error " + what + "/" + extra));
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            // With caching on, the player is given the proxy's local address for url instead of
            // url itself.
            mp.setDataSource(cacheEnabled ? getCacheServer().getProxyUrl(url) : url);
            if (async) {
                mp.setOnPreparedListener(p -> listener.onPrepared(mp));
                mp.prepareAsync();
            } else {
                // This is a blocking prepare: onPrepared runs on the calling thread before prepare
                // returns.
                mp.prepare();
                listener.onPrepared(mp);
            }
        } catch (Exception e) {
            // Any failure during setup, including a bad source or a failed synchronous prepare,
            // reaches the listener as onError instead of propagating.
            listener.onError(e);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (cacheServer != null) {
            cacheServer.shutdown();
            cacheServer = null;
        }
    }

    private HttpProxyCacheServer getCacheServer() {
        if (cacheServer == null) {
            cacheServer = new HttpProxyCacheServer.Builder(appContext)
                    .cacheDirectory(new File(appContext.getCacheDir(), "audio_cache"))
                    .build();
        }
        return cacheServer;
    }
}
