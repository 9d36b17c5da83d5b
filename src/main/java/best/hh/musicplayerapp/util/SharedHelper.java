/*
 * init reads the saved JSON into the static map, and every add or remove writes the whole map back
 * as one JSON string. Reads before init see an empty map, but a write before init has no
 * preferences to write to.
 */
package best.hh.musicplayerapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import best.hh.musicplayerapp.data.BookmarkDTO;
import best.hh.musicplayerapp.data.ContentData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

/**
 * The bookmark store: songs keyed by videoId in the order they were bookmarked, kept in
 * SharedPreferences across starts. init must be called before anything reads it.
 */
public class SharedHelper {
    /**
     * The single preference entry that holds the whole map as JSON.
     */
    private static final String KEY_BOOKMARK = "bookmark";
    private static final Gson gson = new Gson();
    /**
     * Null until init runs, so save needs init first.
     */
    private static SharedPreferences preferences;
    /**
     * Starts empty, so reads before init find no bookmarks; it can be replaced wholesale, as the
     * test does to force a reload.
     */
    public static LinkedHashMap<String, BookmarkDTO> bookmarkDTO = new LinkedHashMap<>();

    /**
     * Each call replaces the in-memory map with what was last saved.
     */
    public static void init(Context context) {
        preferences = context.getSharedPreferences("shared_helper", Context.MODE_PRIVATE);
        // Null when nothing has been saved yet, which gives an empty map.
        String json = preferences.getString(KEY_BOOKMARK, null);
        // The TypeToken keeps both generic types, so the values come back as BookmarkDTO, keyed in
        // their saved order.
        bookmarkDTO = json == null ? new LinkedHashMap<>()
                : gson.fromJson(json, new TypeToken<LinkedHashMap<String, BookmarkDTO>>() {}.getType());
    }

    /**
     * Returns the live map, not a copy.
     */
    public static LinkedHashMap<String, BookmarkDTO> getBookmarkDTO() {
        return bookmarkDTO;
    }

    /**
     * Keyed by videoId: bookmarking the same song again replaces the entry but keeps its first
     * position in the order.
     */
    public static void bookmarkSongDTO(ContentData.Item item) {
        bookmarkDTO.put(item.videoId, new BookmarkDTO("video", item));
        save();
    }

    /**
     * Removal goes by the stored song's videoId; an unknown id changes nothing but still saves.
     */
    public static void removeSongDTO(BookmarkDTO dto) {
        bookmarkDTO.remove(dto.getSongvideo().videoId);
        save();
    }

    /**
     * apply writes in the background; the in-memory map is already current.
     */
    private static void save() {
        preferences.edit().putString(KEY_BOOKMARK, gson.toJson(bookmarkDTO)).apply();
    }
}
