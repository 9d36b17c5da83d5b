/*
 * Room queries on the song table: a one-row probe, a bulk insert, and a full read in key order.
 */
package best.hh.musicplayerapp.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ContentDataDAO {
    /**
     * Room returns null here when the table is empty.
     */
    @Query("SELECT * FROM ContentDataEntity LIMIT 1")
    ContentDataEntity getAnyItem();

    /**
     * Inserts the whole list in one call; ids left null are generated by the table.
     */
    @Insert
    void insert(List<ContentDataEntity> items);

    /**
     * Generated ids grow with each insert, so ordering by id returns songs in the order they were
     * inserted.
     */
    @Query("SELECT * FROM ContentDataEntity ORDER BY id")
    List<ContentDataEntity> getItems();
}
