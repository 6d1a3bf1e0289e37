/*
 * Room access to saved items: one observable list query, plus single-item insert and delete.
 */
package ru.cyvodex.casesimulator.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import ru.cyvodex.casesimulator.domain.Item

@Dao
interface ItemDao {

    /**
     * Highest uid first, so items inserted later come first, since Room assigns growing keys when
     * uid is null.
     */
    @Query("SELECT * FROM item order by uid desc")
    fun getAll(): LiveData<List<Item>>

    @Insert
    fun insert(item: Item)

    @Delete
    fun delete(item: Item)

}
