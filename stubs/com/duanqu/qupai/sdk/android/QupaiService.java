// Stand-in for the Qupai recorder SDK's QupaiService: keeps the background music added for the recorder, by id.
package com.duanqu.qupai.sdk.android;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class QupaiService {
    private final Map<Integer, Music> music = new LinkedHashMap<>();

    public static class Music {
        public final int id;
        public final String name;
        public final String path;

        Music(int id, String name, String path) {
            this.id = id;
            this.name = name;
            this.path = path;
        }
    }

    /** Adds a track, or replaces the one with the same id. */
    public void addMusic(int id, String name, String path) {
        music.put(id, new Music(id, name, path));
    }

    public Collection<Music> getMusic() {
        return music.values();
    }
}
