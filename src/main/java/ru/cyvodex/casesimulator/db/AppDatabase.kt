/*
 * Room database at schema version 2, holding only the Item table and handing out ItemDao.
 */
package ru.cyvodex.casesimulator.db

import androidx.room.Database
import androidx.room.RoomDatabase
import ru.cyvodex.casesimulator.domain.Item

@Database(entities = [Item::class], version = 2)
abstract class AppDatabase : RoomDatabase() {
    abstract fun itemDao(): ItemDao
}
