/*
 * Writes a schema version 1 "item-database" with one row before the app starts. It then checks
 * that the inventory opens it and shows the row's name, skin and price in the details screen.
 */
package ru.cyvodex.casesimulator

import android.database.sqlite.SQLiteDatabase

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class MigrationTest : AppTest() {

    @Test
    fun versionOneInventoryOpensThroughTheMigrationWithItsRows() {
        val file = RuntimeEnvironment.getApplication().getDatabasePath("item-database")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE Item (uid INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " +
                "skinName TEXT NOT NULL, price REAL, image TEXT NOT NULL, itemPreview TEXT NOT NULL, skinDropRate TEXT)")
            it.execSQL("INSERT INTO Item (name, skinName, price, image, itemPreview, skinDropRate) VALUES (?, ?, ?, ?, ?, ?)",
                arrayOf("AWP", "Graphite", 12.0, "images/item_rare.png", "", "rare"))
            // Setting the SQLite user version to 1 makes the database look like the first schema
            // when the app opens it.
            it.version = 1
        }

        start()
        click(R.id.inventory)
        waitFor { rows(R.id.itemRecyclerView).size == 1 }
        rows(R.id.itemRecyclerView)[0].performClick()
        idle()
        assertEquals("AWP | Graphite", text(R.id.dropTitle))
        // The REAL price 12.0 shows as "$12.00".
        assertEquals("$12.00", text(R.id.dropSubtitle))
    }
}
