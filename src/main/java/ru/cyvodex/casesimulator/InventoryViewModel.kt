package ru.cyvodex.casesimulator

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.room.Room

import org.jetbrains.anko.doAsync

import ru.cyvodex.casesimulator.db.AppDatabase
import ru.cyvodex.casesimulator.db.MIGRATION_1_2
import ru.cyvodex.casesimulator.domain.Item

class InventoryViewModel(application: Application) : AndroidViewModel(application)
{

    private var appDatabase: AppDatabase
    val inventory: LiveData<List<Item>>

    init {
        // Each instance builds its own database handle, with the 1→2 migration registered so
        // existing data survives the schema change.
        appDatabase = Room.databaseBuilder(application, AppDatabase::class.java, "item-database")
                .addMigrations(MIGRATION_1_2)
                .build()
        // Room refreshes this LiveData after inserts and deletes, so observers see changes without
        // reloading.
        inventory = appDatabase.itemDao().getAll()
    }

    fun deleteItem(item: Item)
    {
        // Runs off the main thread, because Room rejects main-thread queries by default.
        doAsync { appDatabase.itemDao().delete(item) }
    }

    fun addItem(item: Item)
    {
        doAsync { appDatabase.itemDao().insert(item) }
    }

    // This view model's own database handle is closed once the view model is done with. An
    // opening still running on Room's thread is waited for first, as closing during it deadlocks.
    override fun onCleared()
    {
        appDatabase.openHelper.writableDatabase
        appDatabase.close()
    }
}
