package best.hh.musicplayerapp.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One song of the bundled catalogue, as stored in the database.
 */
@Entity
public class ContentDataEntity {
    @PrimaryKey(autoGenerate = true)
    public Long id;
    public String videoId;
    public String title;
    public String titleOrigin;
    public String description;
    public String thumbnails;
    public String channelId;
    public String singer;
}
