package server;

/**
 * Stand-in server, meditation music area: /voice/music answers the track list of the data file
 * (data.json's "music"); the tracks' icon, background and audio are files under /static/.
 */
class MusicApi {

    static void register(AppServer server) {
        server.register("/voice/music", request -> server.data.get("music"));
    }
}
