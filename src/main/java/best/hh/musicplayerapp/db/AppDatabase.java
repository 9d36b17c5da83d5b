/*
 * Room database whose only table is the song entity, at schema version 1, reached through one DAO.
 */
package best.hh.musicplayerapp.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * With exportSchema false, Room writes no schema file for this version.
 */
@Database(entities = {ContentDataEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract ContentDataDAO getContentDataDAO();
}
