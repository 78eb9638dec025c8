/*
 * Builds a separate database file for each appId and registers two schema steps. Going from 1 to 2
 * adds the groupName column. Going from 2 to 3 rebuilds the table so that configValue becomes NOT
 * NULL.
 */
package com.hihonor.hm.remoteconfig.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.ConfigDao
import k0.b_2
import n0.g_2

abstract class RemoteConfigDatabase : RoomDatabase() {
    abstract fun configDao(): ConfigDao

    companion object {
        /**
         * The file name includes the appId, so appId "demo" opens "RemoteConfig.db_demo". Apps
         * with different ids never share rows.
         */
        fun create(
            context: Context,
            appId: String,
        ): RemoteConfigDatabase =
            Room
                .databaseBuilder(
                    context,
                    RemoteConfigDatabase::class.java,
                    "RemoteConfig.db_$appId",
                ).c()
                .addMigrations(migration1To2, migration2To3)
                .build()

        val migration1To2: b_2 =
            object : b_2(1, 2) {
                override fun a(database: g_2) {
                    // Existing rows get NULL in the new groupName column.
                    database.h("ALTER TABLE RemoteConfigs ADD COLUMN groupName TEXT")
                }
            }

        // Rebuilds the table so that configValue becomes NOT NULL
        val migration2To3: b_2 =
            object : b_2(2, 3) {
                override fun a(database: g_2) {
                    database.h(
                        "CREATE TABLE RemoteConfigs_new (configKey TEXT NOT NULL PRIMARY KEY, configValue TEXT NOT NULL, groupName TEXT)",
                    )
                    // Rows whose configValue is NULL are not copied, so they are gone after this
                    // step. The order matters: creating the table, copying, dropping, then
                    // renaming keeps the data until the copy exists.
                    database.h(
                        "INSERT INTO RemoteConfigs_new (configKey, configValue, groupName) SELECT configKey, configValue, groupName FROM RemoteConfigs WHERE configValue IS NOT NULL",
                    )
                    database.h("DROP TABLE RemoteConfigs")
                    database.h("ALTER TABLE RemoteConfigs_new RENAME TO RemoteConfigs")
                }
            }
    }
}
