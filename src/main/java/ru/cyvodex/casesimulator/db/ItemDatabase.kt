/*
 * Moves schema 1 to 2 by adding the two stattrack columns that Item needs.
 */
package ru.cyvodex.casesimulator.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
                "ALTER TABLE Item " + "ADD COLUMN stattrackPrice REAL")
        // A NOT NULL column needs a default, so rows that already exist get 0 (false).
        database.execSQL(
                "ALTER TABLE Item " + "ADD COLUMN isStattrack INTEGER NOT NULL DEFAULT 0")
    }
}
