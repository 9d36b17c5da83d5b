/*
 * Holds a serializable list of video items. Each item is either created empty and filled field by
 * field, or copied from a database entity. Copying from an entity builds the shown title as singer
 * plus " - " plus title, and resets the view text, the bookmark and selection flags and the file
 * name to fixed defaults. getVideoName prefers videoName but falls back to that title when
 * videoName looks missing.
 */
package best.hh.musicplayerapp.data;

import best.hh.musicplayerapp.db.ContentDataEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ContentData implements Serializable {
    public ArrayList<Item> contentList = new ArrayList<>();

    public static class Item implements Serializable {
        public Long id;
        public String videoId;
        public String title;
        public String titleOrigin;
        public String description;
        public String thumbnails;
        public String channelId;
        /**
         * Default text for the view count; the entity constructor sets the same value again
         * instead of reading one from the entity.
         */
        public String view = "1212";
        public Boolean isBookmarked = false;
        public Boolean isSelected = false;
        public String fileName = "";
        public String collectionName = "";
        public String singer;
        public String videoName;
        public Long sameSingerSize = 0L;

        public Item() {
        }

        /**
         * collectionName, videoName and sameSingerSize are not copied, so they keep their field
         * defaults: an empty string, null and 0.
         */
        public Item(ContentDataEntity entity) {
            this.id = entity.id;
            this.videoId = entity.videoId;
            // For singer "A" and title "B" this gives "A - B"; with a null singer, string
            // concatenation puts the literal word null at the start.
            this.title = entity.singer + " - " + entity.title;
            this.titleOrigin = entity.titleOrigin;
            this.description = entity.description;
            this.thumbnails = entity.thumbnails;
            this.channelId = entity.channelId;
            this.view = "1212";
            this.isBookmarked = false;
            this.isSelected = false;
            this.fileName = "";
            this.singer = entity.singer;
        }

        public Boolean isNullOrEmpty(String str) {
            // Any string containing the word "null" counts as empty. For example, "null - B" is
            // treated as missing.
            return str == null ? true : (str.isEmpty() || Pattern.compile("\\bnull\\b").matcher(str).find());
        }

        /**
         * Falls back to title when videoName is null, empty or contains the word "null".
         */
        public String getVideoName() {
            // An item built from an entity always returns title here unless videoName is assigned
            // afterwards, since that constructor never sets it.
            if (isNullOrEmpty(videoName)) {
                return title;
            }
            return videoName;
        }

        @Override
        public String toString() {
            // Includes every field, and null values appear as the text null.
            return "Item{" +
                    "id=" + id +
                    ", videoId='" + videoId + '\'' +
                    ", title='" + title + '\'' +
                    ", titleOrigin='" + titleOrigin + '\'' +
                    ", description='" + description + '\'' +
                    ", thumbnails='" + thumbnails + '\'' +
                    ", channelId='" + channelId + '\'' +
                    ", view='" + view + '\'' +
                    ", isBookmarked=" + isBookmarked +
                    ", isSelected=" + isSelected +
                    ", fileName='" + fileName + '\'' +
                    ", collectionName='" + collectionName + '\'' +
                    ", singer='" + singer + '\'' +
                    ", videoName='" + videoName + '\'' +
                    ", sameSingerSize=" + sameSingerSize +
                    '}';
        }
    }
}
