/*
 * Holds one process-wide AppDatabase named "habit_database", built on first request under
 * double-checked locking. @Volatile publishes the instance to other threads, and
 * applicationContext keeps the database from holding an Activity.
 */
package com.example.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/** The app's one database; AppDatabase_Impl holds its schema. */
abstract class AppDatabase : RoomDatabase() {
    abstract fun habitDao(): HabitDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "habit_database")
                    .build()
                    .also { INSTANCE = it }
            }
    }
}
