/*
 * Defines the Room database for the story-recommendation store: it creates twelve SQLite tables,
 * checks that an opened database's tables match them, and hands out twelve DAO objects created on
 * demand. createOpenHelper wraps a RoomOpenHelper delegate whose create, drop, validate and
 * lifecycle hooks Room calls while opening the file. The same twelve table names appear in the
 * CREATE, DROP, validation, invalidation-tracker and DELETE lists, so adding or renaming a table
 * means editing all five. The identity hash written into room_master_table must equal the first
 * string given to RoomOpenHelper. The DAO getters pass this instance to each DAO and create it
 * under the object's own monitor, while clearAllTables empties every table in one transaction and
 * then compacts the file.
 */
package com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.manager;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import b0.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import app.dao.CentralPersonDao;
import app.dao.CentralPersonDaoImpl;
import app.dao.FaceDao;
import app.dao.FaceDaoImpl;
import app.dao.FaceTagInfoDao;
import app.dao.FaceTagInfoDaoImpl;
import app.dao.LabelDao;
import app.dao.LabelDaoImpl;
import app.dao.PersonConcurrentDao;
import app.dao.PersonConcurrentDaoImpl;
import app.dao.PersonDao;
import app.dao.PersonDaoImpl;
import app.dao.PersonRelationDao;
import app.dao.PersonRelationDaoImpl;
import app.dao.PhotoBehaviorDao;
import app.dao.PhotoBehaviorDaoImpl;
import app.dao.PhotoDao;
import app.dao.PhotoDaoImpl;
import app.dao.PhotoLabelConnectDao;
import app.dao.PhotoLabelConnectDaoImpl;
import app.dao.PhotoLabelDao;
import app.dao.PhotoLabelDaoImpl;
import app.dao.StoryItemResultDao;
import app.dao.StoryItemResultDaoImpl2;

/**
 * Concrete database behind StoryDatabaseManager; every DAO built here receives this instance, so
 * the DAOs share its open helper, transaction methods and invalidation tracker.
 */
public final class StoryDatabaseManager_Impl extends StoryDatabaseManager {
    /**
     * Each cached DAO reference is volatile so that the unlocked null check in its getter sees a
     * fully built object published by another thread, not a half-constructed one; a null field
     * means the getter has not been called yet.
     */
    private volatile FaceDao faceDao;
    private volatile FaceTagInfoDao faceTagInfoDao;
    private volatile LabelDao labelDao;
    private volatile PersonConcurrentDao personConcurrentDao;
    private volatile PersonDao personDao;
    private volatile PersonRelationDao personRelationDao;
    private volatile PhotoBehaviorDao photoBehaviorDao;
    private volatile PhotoDao photoDao;
    private volatile PhotoLabelConnectDao photoLabelConnectDao;
    private volatile PhotoLabelDao photoLabelDao;
    private volatile CentralPersonDao centralPersonDao;
    private volatile StoryItemResultDao storyItemResultDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps start empty, so no extra table relationships are registered and the tracker
        // watches only the names listed below.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // These twelve names must stay in step with the CREATE statements; a table missing here
        // would never trigger change notifications for observers of that table.
        return new InvalidationTracker(this, hashMap, hashMap2, "Face", "FaceTagInfo", "Label", "Person", "PersonRelation", "PersonConcurrent", "PhotoBehaviorData", "PhotoData", "PhotoLabelConnect", "SocialGroup", "StoryItemResult", "CentralPerson");
    }

    /**
     * Builds the helper Room uses to open the file, with every schema decision for this database
     * held in the anonymous delegate below.
     */
    @Override
    protected h_2 createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The 1 is the schema version handed to Room, which compares it with the version stored in
        // the file, so a schema change normally goes with a new number and a migration path.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(b0.g_2 supportSQLiteDatabase) {
                // Face rows get an autoincrement _id, but the unique index created next means one
                // face row per (hash, tagId) pair; inserting a duplicate pair fails unless the DAO
                // uses a conflict strategy.
                supportSQLiteDatabase.g("CREATE TABLE IF NOT EXISTS `Face` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localId` TEXT, `hash` TEXT NOT NULL, `path` TEXT, `localFaceId` INTEGER NOT NULL, `conf` REAL NOT NULL, `coordinateX` REAL NOT NULL, `coordinateY` REAL NOT NULL, `height` REAL NOT NULL, `width` REAL NOT NULL, `gender` INTEGER NOT NULL, `age` INTEGER NOT NULL, `tagId` TEXT, `portraitScore` REAL NOT NULL)");
                supportSQLiteDatabase.g("CREATE UNIQUE INDEX IF NOT EXISTS `index_Face_hash_tagId` ON `Face` (`hash`, `tagId`)");
                // FaceTagInfo, Person and CentralPerson are keyed by the text tagId, so each tag
                // has at most one row in each of these tables.
                supportSQLiteDatabase.g("CREATE TABLE IF NOT EXISTS `FaceTagInfo` (`tagId` TEXT NOT NULL, `groupTag` TEXT, `relation` TEXT, `name` TEXT, PRIMARY KEY(`tagId`))");
                supportSQLiteDatabase.g("CREATE TABLE IF NOT EXISTS `Label` (`labelId` INTEGER NOT NULL, `labelType` INTEGER NOT NULL, `edit` INTEGER NOT NULL, `share` INTEGER NOT NULL, `expoEffective` INTEGER NOT NULL, `enlarge` INTEGER NOT NULL, `fav` INTEGER NOT NULL, PRIMARY KEY(`labelId`))");
                supportSQLiteDatabase.g("CREATE TABLE IF NOT EXISTS `Person` (`tagId` TEXT NOT NULL, `gender` TEXT, `age` REAL NOT NULL, `ageUpdateTime` INTEGER NOT NULL, `totalNum` INTEGER NOT NULL, `relation` TEXT, `hourDistribution` TEXT, `cityDistribution` TEXT, PRIMARY KEY(`tagId`))");
                supportSQLiteDatabase.g("CREATE TABLE IF NOT EXISTS `PersonRelation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `source` TEXT NOT NULL, `target` TEXT NOT NULL, `close` REAL NOT NULL)");
                supportSQLiteDatabase.g("CREATE UNIQUE INDEX IF NOT EXISTS `index_PersonRelation_source_target` ON `PersonRelation` (`source`, `target`)");
                // PersonConcurrent has a composite primary key, so (A, B) and (B, A) are two
                // distinct rows; nothing here stores the pair in a fixed order.
                supportSQLiteDatabase.g("CREATE TABLE IF NOT EXISTS `PersonConcurrent` (`sourcePerson` TEXT NOT NULL, `targetPerson` TEXT NOT NULL, `concurrentNum` INTEGER NOT NULL, `hourDistribution` TEXT, `faceDistance` REAL NOT NULL, `cityDistribution` TEXT, PRIMARY KEY(`sourcePerson`, `targetPerson`))");
                // PhotoBehaviorData and PhotoData both use the NOT NULL hash as primary key, while
                // localId and path may be null, so hash is the only column that identifies a photo
                // in either table.
                supportSQLiteDatabase.g("CREATE TABLE IF NOT EXISTS `PhotoBehaviorData` (`localId` TEXT, `hash` TEXT NOT NULL, `path` TEXT, `edit` INTEGER NOT NULL, `share` INTEGER NOT NULL, `expo` INTEGER NOT NULL, `expoEffective` INTEGER NOT NULL, `enlarge` INTEGER NOT NULL, `lastExpo` INTEGER NOT NULL, `isFav` INTEGER NOT NULL, `beautyScore` REAL NOT NULL, PRIMARY KEY(`hash`))");
                supportSQLiteDatabase.g("CREATE TABLE IF NOT EXISTS `PhotoData` (`localId` TEXT, `hash` TEXT NOT NULL, `path` TEXT, `userId` TEXT, `mimeType` TEXT, `dateTaken` INTEGER NOT NULL, `isFront` INTEGER, `locationKey` INTEGER NOT NULL, `bucketDisplayName` TEXT, `holiday` INTEGER NOT NULL, `beautyScore` REAL NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `city` TEXT, `country` TEXT, `isHome` INTEGER, `isCompany` INTEGER, `isHomeCity` INTEGER, `aoiName` TEXT, `aoiId` INTEGER NOT NULL, `aoiLevel1` INTEGER NOT NULL, `aoiLevel2` INTEGER NOT NULL, `aoiLevel3` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `vector` TEXT, `extra` TEXT, PRIMARY KEY(`hash`))");
                // PhotoLabelConnect allows one row per (hash, labelId) through the unique index on
                // the next line, keeping one stored conf value for each photo and label.
                supportSQLiteDatabase.g("CREATE TABLE IF NOT EXISTS `PhotoLabelConnect` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localId` TEXT, `hash` TEXT NOT NULL, `path` TEXT, `labelId` INTEGER NOT NULL, `conf` REAL NOT NULL)");
                supportSQLiteDatabase.g("CREATE UNIQUE INDEX IF NOT EXISTS `index_PhotoLabelConnect_hash_labelId` ON `PhotoLabelConnect` (`hash`, `labelId`)");
                // SocialGroup is created, dropped, validated and cleared like the others, though
                // none of the DAO fields above is tied to it by name.
                supportSQLiteDatabase.g("CREATE TABLE IF NOT EXISTS `SocialGroup` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupType` TEXT, `closure` REAL NOT NULL, `tageIds` TEXT, `coreTagId` TEXT)");
                supportSQLiteDatabase.g("CREATE TABLE IF NOT EXISTS `StoryItemResult` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `resultId` TEXT NOT NULL, `storyType` TEXT, `photoId` TEXT, `photoPath` TEXT, `title` TEXT, `coverId` TEXT, `coverPath` TEXT, `isRecommendation` TEXT, `storageTime` INTEGER NOT NULL, `localeCountry` TEXT, `localeLanguage` TEXT, `titleVariable` TEXT)");
                supportSQLiteDatabase.g("CREATE TABLE IF NOT EXISTS `CentralPerson` (`tagId` TEXT NOT NULL, `centralPersonRank` REAL NOT NULL, PRIMARY KEY(`tagId`))");
                // room_master_table is not among the twelve data tables, so dropAllTables and
                // clearAllTables leave it alone.
                supportSQLiteDatabase.g("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps a single row however often this runs; the
                // stored hash must equal the first string passed to RoomOpenHelper, or Room treats
                // the file as having a different schema on the next open.
                supportSQLiteDatabase.g("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'facff9b3730afec5c2e28277f4a68f2e')");
            }

            // Drops exactly the twelve tables from createAllTables, so running createAllTables
            // afterwards rebuilds an empty schema; listeners are told only after all drops
            // succeed.
            @Override
            public void dropAllTables(b0.g_2 supportSQLiteDatabase) {
                supportSQLiteDatabase.g("DROP TABLE IF EXISTS `Face`");
                supportSQLiteDatabase.g("DROP TABLE IF EXISTS `FaceTagInfo`");
                supportSQLiteDatabase.g("DROP TABLE IF EXISTS `Label`");
                supportSQLiteDatabase.g("DROP TABLE IF EXISTS `Person`");
                supportSQLiteDatabase.g("DROP TABLE IF EXISTS `PersonRelation`");
                supportSQLiteDatabase.g("DROP TABLE IF EXISTS `PersonConcurrent`");
                supportSQLiteDatabase.g("DROP TABLE IF EXISTS `PhotoBehaviorData`");
                supportSQLiteDatabase.g("DROP TABLE IF EXISTS `PhotoData`");
                supportSQLiteDatabase.g("DROP TABLE IF EXISTS `PhotoLabelConnect`");
                supportSQLiteDatabase.g("DROP TABLE IF EXISTS `SocialGroup`");
                supportSQLiteDatabase.g("DROP TABLE IF EXISTS `StoryItemResult`");
                supportSQLiteDatabase.g("DROP TABLE IF EXISTS `CentralPerson`");
                // mCallbacks may be null when no callbacks were registered; the size is read once
                // and each callback is called in list order through b.
                if (StoryDatabaseManager_Impl.this.mCallbacks != null) {
                    int size = StoryDatabaseManager_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        StoryDatabaseManager_Impl.this.mCallbacks.get(i).b(supportSQLiteDatabase);
                    }
                }
            }

            // Runs when Room creates a new database file; it only forwards the handle to each
            // registered callback through a, because the tables themselves come from
            // createAllTables.
            @Override
            protected void onCreate(b0.g_2 supportSQLiteDatabase) {
                if (StoryDatabaseManager_Impl.this.mCallbacks != null) {
                    int size = StoryDatabaseManager_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        StoryDatabaseManager_Impl.this.mCallbacks.get(i).a(supportSQLiteDatabase);
                    }
                }
            }

            // Order matters here: the handle is stored in mDatabase first, then the invalidation
            // tracker is set up on it, and only then are the callbacks notified, so anything they
            // trigger already finds both the handle and the tracker in place.
            @Override
            public void onOpen(b0.g_2 supportSQLiteDatabase) {
                StoryDatabaseManager_Impl.this.mDatabase = supportSQLiteDatabase;
                StoryDatabaseManager_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (StoryDatabaseManager_Impl.this.mCallbacks != null) {
                    int size = StoryDatabaseManager_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        StoryDatabaseManager_Impl.this.mCallbacks.get(i).c(supportSQLiteDatabase);
                    }
                }
            }

            // Nothing needs to run after a migration for this schema.
            @Override
            public void onPostMigrate(b0.g_2 supportSQLiteDatabase) {
            }

            // Before any migration runs, the handle goes to z.b_2.a; this is the only work the
            // delegate does at that point.
            @Override
            public void onPreMigrate(b0.g_2 supportSQLiteDatabase) {
                z.b_2.a(supportSQLiteDatabase);
            }

            // Checks the twelve tables in a fixed order and returns at the first mismatch, so the
            // failure message names only that first table, and later tables are not examined;
            // success needs all twelve to match.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(b0.g_2 supportSQLiteDatabase) {
                // The initial capacity equals the column count, 14 for Face; the map is keyed by
                // column name, so a duplicated key would silently replace the earlier entry.
                HashMap hashMap = new HashMap(14);
                // Each column entry mirrors the CREATE statement: the third argument is true
                // exactly where the SQL says NOT NULL, and the fourth is the column's place in the
                // primary key, 0 when it is not part of it; here _id is NOT NULL and the whole
                // key, giving true and 1, while localId below is nullable TEXT, giving false and
                // 0.
                hashMap.put("_id", new z.e_2.a_2("_id", "INTEGER", true, 1, null, 1));
                hashMap.put("localId", new z.e_2.a_2("localId", "TEXT", false, 0, null, 1));
                hashMap.put("hash", new z.e_2.a_2("hash", "TEXT", true, 0, null, 1));
                hashMap.put("path", new z.e_2.a_2("path", "TEXT", false, 0, null, 1));
                hashMap.put("localFaceId", new z.e_2.a_2("localFaceId", "INTEGER", true, 0, null, 1));
                hashMap.put("conf", new z.e_2.a_2("conf", "REAL", true, 0, null, 1));
                hashMap.put("coordinateX", new z.e_2.a_2("coordinateX", "REAL", true, 0, null, 1));
                hashMap.put("coordinateY", new z.e_2.a_2("coordinateY", "REAL", true, 0, null, 1));
                hashMap.put("height", new z.e_2.a_2("height", "REAL", true, 0, null, 1));
                hashMap.put("width", new z.e_2.a_2("width", "REAL", true, 0, null, 1));
                hashMap.put("gender", new z.e_2.a_2("gender", "INTEGER", true, 0, null, 1));
                hashMap.put("age", new z.e_2.a_2("age", "INTEGER", true, 0, null, 1));
                hashMap.put("tagId", new z.e_2.a_2("tagId", "TEXT", false, 0, null, 1));
                hashMap.put("portraitScore", new z.e_2.a_2("portraitScore", "REAL", true, 0, null, 1));
                // The first set stays empty for every table in this method; the second holds the
                // unique index wherever the CREATE script builds one, with the same name,
                // uniqueness flag and column order.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                hashSet2.add(new z.e_2.e_3("index_Face_hash_tagId", true, Arrays.asList("hash", "tagId")));
                z.e_2 tableInfo = new z.e_2("Face", hashMap, hashSet, hashSet2);
                // The expected description is compared with equals against what z.e_2.a returns
                // for the same table name on this handle; any difference in columns, types,
                // nullability, key positions or index entries fails validation.
                z.e_2 foundTableInfo = z.e_2.a(supportSQLiteDatabase, "Face");
                if (!tableInfo.equals(foundTableInfo)) {
                    // The failure text prints both the expected and the found descriptions, so the
                    // mismatching column or index can be read straight from the message.
                    return new RoomOpenHelper.ValidationResult(false, "Face(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.FaceDb).\n Expected:\n" + tableInfo + "\n Found:\n" + foundTableInfo);
                }
                // FaceTagInfo has only its tagId primary key (position 1) and three nullable text
                // columns, with no index entries.
                HashMap hashMap2 = new HashMap(4);
                hashMap2.put("tagId", new z.e_2.a_2("tagId", "TEXT", true, 1, null, 1));
                hashMap2.put("groupTag", new z.e_2.a_2("groupTag", "TEXT", false, 0, null, 1));
                hashMap2.put("relation", new z.e_2.a_2("relation", "TEXT", false, 0, null, 1));
                hashMap2.put("name", new z.e_2.a_2("name", "TEXT", false, 0, null, 1));
                HashSet hashSet3 = new HashSet(0);
                HashSet hashSet4 = new HashSet(0);
                z.e_2 tableInfo2 = new z.e_2("FaceTagInfo", hashMap2, hashSet3, hashSet4);
                z.e_2 foundTableInfo2 = z.e_2.a(supportSQLiteDatabase, "FaceTagInfo");
                if (!tableInfo2.equals(foundTableInfo2)) {
                    return new RoomOpenHelper.ValidationResult(false, "FaceTagInfo(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.FaceTagInfoDb).\n Expected:\n" + tableInfo2 + "\n Found:\n" + foundTableInfo2);
                }
                // Label has seven INTEGER columns, all NOT NULL, with labelId alone as the key.
                HashMap hashMap3 = new HashMap(7);
                hashMap3.put("labelId", new z.e_2.a_2("labelId", "INTEGER", true, 1, null, 1));
                hashMap3.put("labelType", new z.e_2.a_2("labelType", "INTEGER", true, 0, null, 1));
                hashMap3.put("edit", new z.e_2.a_2("edit", "INTEGER", true, 0, null, 1));
                hashMap3.put("share", new z.e_2.a_2("share", "INTEGER", true, 0, null, 1));
                hashMap3.put("expoEffective", new z.e_2.a_2("expoEffective", "INTEGER", true, 0, null, 1));
                hashMap3.put("enlarge", new z.e_2.a_2("enlarge", "INTEGER", true, 0, null, 1));
                hashMap3.put("fav", new z.e_2.a_2("fav", "INTEGER", true, 0, null, 1));
                HashSet hashSet5 = new HashSet(0);
                HashSet hashSet6 = new HashSet(0);
                z.e_2 tableInfo3 = new z.e_2("Label", hashMap3, hashSet5, hashSet6);
                z.e_2 foundTableInfo3 = z.e_2.a(supportSQLiteDatabase, "Label");
                if (!tableInfo3.equals(foundTableInfo3)) {
                    return new RoomOpenHelper.ValidationResult(false, "Label(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.LabelDb).\n Expected:\n" + tableInfo3 + "\n Found:\n" + foundTableInfo3);
                }
                // Person stores gender as nullable TEXT and age as REAL, unlike the INTEGER gender
                // and age columns of Face, so each map has to follow its own table's SQL.
                HashMap hashMap4 = new HashMap(8);
                hashMap4.put("tagId", new z.e_2.a_2("tagId", "TEXT", true, 1, null, 1));
                hashMap4.put("gender", new z.e_2.a_2("gender", "TEXT", false, 0, null, 1));
                hashMap4.put("age", new z.e_2.a_2("age", "REAL", true, 0, null, 1));
                hashMap4.put("ageUpdateTime", new z.e_2.a_2("ageUpdateTime", "INTEGER", true, 0, null, 1));
                hashMap4.put("totalNum", new z.e_2.a_2("totalNum", "INTEGER", true, 0, null, 1));
                hashMap4.put("relation", new z.e_2.a_2("relation", "TEXT", false, 0, null, 1));
                hashMap4.put("hourDistribution", new z.e_2.a_2("hourDistribution", "TEXT", false, 0, null, 1));
                hashMap4.put("cityDistribution", new z.e_2.a_2("cityDistribution", "TEXT", false, 0, null, 1));
                HashSet hashSet7 = new HashSet(0);
                HashSet hashSet8 = new HashSet(0);
                z.e_2 tableInfo4 = new z.e_2("Person", hashMap4, hashSet7, hashSet8);
                z.e_2 foundTableInfo4 = z.e_2.a(supportSQLiteDatabase, "Person");
                if (!tableInfo4.equals(foundTableInfo4)) {
                    return new RoomOpenHelper.ValidationResult(false, "Person(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PersonDb).\n Expected:\n" + tableInfo4 + "\n Found:\n" + foundTableInfo4);
                }
                // PersonRelation mirrors Face: an _id key at position 1 plus a unique two-column
                // index on (source, target).
                HashMap hashMap5 = new HashMap(4);
                hashMap5.put("_id", new z.e_2.a_2("_id", "INTEGER", true, 1, null, 1));
                hashMap5.put("source", new z.e_2.a_2("source", "TEXT", true, 0, null, 1));
                hashMap5.put("target", new z.e_2.a_2("target", "TEXT", true, 0, null, 1));
                hashMap5.put("close", new z.e_2.a_2("close", "REAL", true, 0, null, 1));
                HashSet hashSet9 = new HashSet(0);
                HashSet hashSet10 = new HashSet(1);
                hashSet10.add(new z.e_2.e_3("index_PersonRelation_source_target", true, Arrays.asList("source", "target")));
                z.e_2 tableInfo5 = new z.e_2("PersonRelation", hashMap5, hashSet9, hashSet10);
                z.e_2 foundTableInfo5 = z.e_2.a(supportSQLiteDatabase, "PersonRelation");
                if (!tableInfo5.equals(foundTableInfo5)) {
                    return new RoomOpenHelper.ValidationResult(false, "PersonRelation(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PersonRelationDb).\n Expected:\n" + tableInfo5 + "\n Found:\n" + foundTableInfo5);
                }
                // The composite key shows in the fourth argument: sourcePerson is position 1 and
                // targetPerson position 2, matching PRIMARY KEY(sourcePerson, targetPerson);
                // swapping them would fail validation.
                HashMap hashMap6 = new HashMap(6);
                hashMap6.put("sourcePerson", new z.e_2.a_2("sourcePerson", "TEXT", true, 1, null, 1));
                hashMap6.put("targetPerson", new z.e_2.a_2("targetPerson", "TEXT", true, 2, null, 1));
                hashMap6.put("concurrentNum", new z.e_2.a_2("concurrentNum", "INTEGER", true, 0, null, 1));
                hashMap6.put("hourDistribution", new z.e_2.a_2("hourDistribution", "TEXT", false, 0, null, 1));
                hashMap6.put("faceDistance", new z.e_2.a_2("faceDistance", "REAL", true, 0, null, 1));
                hashMap6.put("cityDistribution", new z.e_2.a_2("cityDistribution", "TEXT", false, 0, null, 1));
                HashSet hashSet11 = new HashSet(0);
                HashSet hashSet12 = new HashSet(0);
                z.e_2 tableInfo6 = new z.e_2("PersonConcurrent", hashMap6, hashSet11, hashSet12);
                z.e_2 foundTableInfo6 = z.e_2.a(supportSQLiteDatabase, "PersonConcurrent");
                if (!tableInfo6.equals(foundTableInfo6)) {
                    return new RoomOpenHelper.ValidationResult(false, "PersonConcurrent(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PersonConcurrentDb).\n Expected:\n" + tableInfo6 + "\n Found:\n" + foundTableInfo6);
                }
                // Here hash, not _id, carries primary-key position 1, because PhotoBehaviorData
                // declares PRIMARY KEY(hash).
                HashMap hashMap7 = new HashMap(11);
                hashMap7.put("localId", new z.e_2.a_2("localId", "TEXT", false, 0, null, 1));
                hashMap7.put("hash", new z.e_2.a_2("hash", "TEXT", true, 1, null, 1));
                hashMap7.put("path", new z.e_2.a_2("path", "TEXT", false, 0, null, 1));
                hashMap7.put("edit", new z.e_2.a_2("edit", "INTEGER", true, 0, null, 1));
                hashMap7.put("share", new z.e_2.a_2("share", "INTEGER", true, 0, null, 1));
                hashMap7.put("expo", new z.e_2.a_2("expo", "INTEGER", true, 0, null, 1));
                hashMap7.put("expoEffective", new z.e_2.a_2("expoEffective", "INTEGER", true, 0, null, 1));
                hashMap7.put("enlarge", new z.e_2.a_2("enlarge", "INTEGER", true, 0, null, 1));
                hashMap7.put("lastExpo", new z.e_2.a_2("lastExpo", "INTEGER", true, 0, null, 1));
                hashMap7.put("isFav", new z.e_2.a_2("isFav", "INTEGER", true, 0, null, 1));
                hashMap7.put("beautyScore", new z.e_2.a_2("beautyScore", "REAL", true, 0, null, 1));
                HashSet hashSet13 = new HashSet(0);
                HashSet hashSet14 = new HashSet(0);
                z.e_2 tableInfo7 = new z.e_2("PhotoBehaviorData", hashMap7, hashSet13, hashSet14);
                z.e_2 foundTableInfo7 = z.e_2.a(supportSQLiteDatabase, "PhotoBehaviorData");
                if (!tableInfo7.equals(foundTableInfo7)) {
                    return new RoomOpenHelper.ValidationResult(false, "PhotoBehaviorData(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PhotoBehaviorDataDb).\n Expected:\n" + tableInfo7 + "\n Found:\n" + foundTableInfo7);
                }
                // PhotoData is the widest table at 27 columns, so the capacity is 27; a column
                // added to its CREATE statement needs a matching entry here.
                HashMap hashMap8 = new HashMap(27);
                hashMap8.put("localId", new z.e_2.a_2("localId", "TEXT", false, 0, null, 1));
                hashMap8.put("hash", new z.e_2.a_2("hash", "TEXT", true, 1, null, 1));
                hashMap8.put("path", new z.e_2.a_2("path", "TEXT", false, 0, null, 1));
                hashMap8.put("userId", new z.e_2.a_2("userId", "TEXT", false, 0, null, 1));
                hashMap8.put("mimeType", new z.e_2.a_2("mimeType", "TEXT", false, 0, null, 1));
                hashMap8.put("dateTaken", new z.e_2.a_2("dateTaken", "INTEGER", true, 0, null, 1));
                // isFront, isHome, isCompany and isHomeCity are INTEGER but nullable in the SQL,
                // so their third argument is false even though most other INTEGER columns here are
                // NOT NULL.
                hashMap8.put("isFront", new z.e_2.a_2("isFront", "INTEGER", false, 0, null, 1));
                hashMap8.put("locationKey", new z.e_2.a_2("locationKey", "INTEGER", true, 0, null, 1));
                hashMap8.put("bucketDisplayName", new z.e_2.a_2("bucketDisplayName", "TEXT", false, 0, null, 1));
                hashMap8.put("holiday", new z.e_2.a_2("holiday", "INTEGER", true, 0, null, 1));
                hashMap8.put("beautyScore", new z.e_2.a_2("beautyScore", "REAL", true, 0, null, 1));
                hashMap8.put("lat", new z.e_2.a_2("lat", "REAL", true, 0, null, 1));
                hashMap8.put("lon", new z.e_2.a_2("lon", "REAL", true, 0, null, 1));
                hashMap8.put("city", new z.e_2.a_2("city", "TEXT", false, 0, null, 1));
                hashMap8.put("country", new z.e_2.a_2("country", "TEXT", false, 0, null, 1));
                hashMap8.put("isHome", new z.e_2.a_2("isHome", "INTEGER", false, 0, null, 1));
                hashMap8.put("isCompany", new z.e_2.a_2("isCompany", "INTEGER", false, 0, null, 1));
                hashMap8.put("isHomeCity", new z.e_2.a_2("isHomeCity", "INTEGER", false, 0, null, 1));
                hashMap8.put("aoiName", new z.e_2.a_2("aoiName", "TEXT", false, 0, null, 1));
                hashMap8.put("aoiId", new z.e_2.a_2("aoiId", "INTEGER", true, 0, null, 1));
                hashMap8.put("aoiLevel1", new z.e_2.a_2("aoiLevel1", "INTEGER", true, 0, null, 1));
                hashMap8.put("aoiLevel2", new z.e_2.a_2("aoiLevel2", "INTEGER", true, 0, null, 1));
                hashMap8.put("aoiLevel3", new z.e_2.a_2("aoiLevel3", "INTEGER", true, 0, null, 1));
                hashMap8.put("width", new z.e_2.a_2("width", "INTEGER", true, 0, null, 1));
                hashMap8.put("height", new z.e_2.a_2("height", "INTEGER", true, 0, null, 1));
                hashMap8.put("vector", new z.e_2.a_2("vector", "TEXT", false, 0, null, 1));
                hashMap8.put("extra", new z.e_2.a_2("extra", "TEXT", false, 0, null, 1));
                HashSet hashSet15 = new HashSet(0);
                HashSet hashSet16 = new HashSet(0);
                z.e_2 tableInfo8 = new z.e_2("PhotoData", hashMap8, hashSet15, hashSet16);
                z.e_2 foundTableInfo8 = z.e_2.a(supportSQLiteDatabase, "PhotoData");
                if (!tableInfo8.equals(foundTableInfo8)) {
                    return new RoomOpenHelper.ValidationResult(false, "PhotoData(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PhotoDataDb).\n Expected:\n" + tableInfo8 + "\n Found:\n" + foundTableInfo8);
                }
                // PhotoLabelConnect keeps its _id key and also the unique index on (hash,
                // labelId), in that column order.
                HashMap hashMap9 = new HashMap(6);
                hashMap9.put("_id", new z.e_2.a_2("_id", "INTEGER", true, 1, null, 1));
                hashMap9.put("localId", new z.e_2.a_2("localId", "TEXT", false, 0, null, 1));
                hashMap9.put("hash", new z.e_2.a_2("hash", "TEXT", true, 0, null, 1));
                hashMap9.put("path", new z.e_2.a_2("path", "TEXT", false, 0, null, 1));
                hashMap9.put("labelId", new z.e_2.a_2("labelId", "INTEGER", true, 0, null, 1));
                hashMap9.put("conf", new z.e_2.a_2("conf", "REAL", true, 0, null, 1));
                HashSet hashSet17 = new HashSet(0);
                HashSet hashSet18 = new HashSet(1);
                hashSet18.add(new z.e_2.e_3("index_PhotoLabelConnect_hash_labelId", true, Arrays.asList("hash", "labelId")));
                z.e_2 tableInfo9 = new z.e_2("PhotoLabelConnect", hashMap9, hashSet17, hashSet18);
                z.e_2 foundTableInfo9 = z.e_2.a(supportSQLiteDatabase, "PhotoLabelConnect");
                if (!tableInfo9.equals(foundTableInfo9)) {
                    return new RoomOpenHelper.ValidationResult(false, "PhotoLabelConnect(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PhotoLabelConnectDb).\n Expected:\n" + tableInfo9 + "\n Found:\n" + foundTableInfo9);
                }
                // SocialGroup's column names, including tageIds, must match its CREATE statement
                // exactly, since the map is keyed by name.
                HashMap hashMap10 = new HashMap(5);
                hashMap10.put("_id", new z.e_2.a_2("_id", "INTEGER", true, 1, null, 1));
                hashMap10.put("groupType", new z.e_2.a_2("groupType", "TEXT", false, 0, null, 1));
                hashMap10.put("closure", new z.e_2.a_2("closure", "REAL", true, 0, null, 1));
                hashMap10.put("tageIds", new z.e_2.a_2("tageIds", "TEXT", false, 0, null, 1));
                hashMap10.put("coreTagId", new z.e_2.a_2("coreTagId", "TEXT", false, 0, null, 1));
                HashSet hashSet19 = new HashSet(0);
                HashSet hashSet20 = new HashSet(0);
                z.e_2 tableInfo10 = new z.e_2("SocialGroup", hashMap10, hashSet19, hashSet20);
                z.e_2 foundTableInfo10 = z.e_2.a(supportSQLiteDatabase, "SocialGroup");
                if (!tableInfo10.equals(foundTableInfo10)) {
                    return new RoomOpenHelper.ValidationResult(false, "SocialGroup(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.SocialGroupDb).\n Expected:\n" + tableInfo10 + "\n Found:\n" + foundTableInfo10);
                }
                // StoryItemResult requires only resultId and storageTime besides _id; every other
                // column is nullable TEXT.
                HashMap hashMap11 = new HashMap(13);
                hashMap11.put("_id", new z.e_2.a_2("_id", "INTEGER", true, 1, null, 1));
                hashMap11.put("resultId", new z.e_2.a_2("resultId", "TEXT", true, 0, null, 1));
                hashMap11.put("storyType", new z.e_2.a_2("storyType", "TEXT", false, 0, null, 1));
                hashMap11.put("photoId", new z.e_2.a_2("photoId", "TEXT", false, 0, null, 1));
                hashMap11.put("photoPath", new z.e_2.a_2("photoPath", "TEXT", false, 0, null, 1));
                hashMap11.put("title", new z.e_2.a_2("title", "TEXT", false, 0, null, 1));
                hashMap11.put("coverId", new z.e_2.a_2("coverId", "TEXT", false, 0, null, 1));
                hashMap11.put("coverPath", new z.e_2.a_2("coverPath", "TEXT", false, 0, null, 1));
                hashMap11.put("isRecommendation", new z.e_2.a_2("isRecommendation", "TEXT", false, 0, null, 1));
                hashMap11.put("storageTime", new z.e_2.a_2("storageTime", "INTEGER", true, 0, null, 1));
                hashMap11.put("localeCountry", new z.e_2.a_2("localeCountry", "TEXT", false, 0, null, 1));
                hashMap11.put("localeLanguage", new z.e_2.a_2("localeLanguage", "TEXT", false, 0, null, 1));
                hashMap11.put("titleVariable", new z.e_2.a_2("titleVariable", "TEXT", false, 0, null, 1));
                HashSet hashSet21 = new HashSet(0);
                HashSet hashSet22 = new HashSet(0);
                z.e_2 tableInfo11 = new z.e_2("StoryItemResult", hashMap11, hashSet21, hashSet22);
                z.e_2 foundTableInfo11 = z.e_2.a(supportSQLiteDatabase, "StoryItemResult");
                if (!tableInfo11.equals(foundTableInfo11)) {
                    return new RoomOpenHelper.ValidationResult(false, "StoryItemResult(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.StoryItemResultDb).\n Expected:\n" + tableInfo11 + "\n Found:\n" + foundTableInfo11);
                }
                // CentralPerson is the last table checked; it has two columns and no index.
                HashMap hashMap12 = new HashMap(2);
                hashMap12.put("tagId", new z.e_2.a_2("tagId", "TEXT", true, 1, null, 1));
                hashMap12.put("centralPersonRank", new z.e_2.a_2("centralPersonRank", "REAL", true, 0, null, 1));
                HashSet hashSet23 = new HashSet(0);
                HashSet hashSet24 = new HashSet(0);
                z.e_2 tableInfo12 = new z.e_2("CentralPerson", hashMap12, hashSet23, hashSet24);
                z.e_2 foundTableInfo12 = z.e_2.a(supportSQLiteDatabase, "CentralPerson");
                if (!tableInfo12.equals(foundTableInfo12)) {
                    return new RoomOpenHelper.ValidationResult(false, "CentralPerson(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.CentralPersonDb).\n Expected:\n" + tableInfo12 + "\n Found:\n" + foundTableInfo12);
                }
                // Reached only when all twelve comparisons returned equal; the null message goes
                // with the successful result.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "facff9b3730afec5c2e28277f4a68f2e", "6978ff0992aefbdd81304351079033a9");
        // The RoomOpenHelper is not returned itself: together with the configuration's a and b
        // fields it goes through the h_2.b_2 call chain, and the result of
        // databaseConfiguration.c.a on that chain is what callers receive as the open helper.
        return databaseConfiguration.c.a(h_2.b_2.a(databaseConfiguration.a).d(databaseConfiguration.b).c(roomOpenHelper).b());
    }

    // Each DAO is created lazily, double-checked under the instance lock.
    @Override
    public CentralPersonDao getVisionDao() {
        // Returns the CentralPersonDao; the local variable carries the value read under the lock
        // out of the synchronized block.
        CentralPersonDao iCentralPersonDao;
        // Fast path without locking once the DAO exists; correctness here rests on the field being
        // volatile.
        if (this.centralPersonDao != null) {
            return this.centralPersonDao;
        }
        // A second null check inside the lock stops two threads that both saw null from each
        // building their own instance.
        synchronized (this) {
            if (this.centralPersonDao == null) {
                this.centralPersonDao = new CentralPersonDaoImpl(this);
            }
            // Reading the field back inside the lock returns whichever instance won the race, even
            // if this thread did not build it.
            iCentralPersonDao = this.centralPersonDao;
        }
        return iCentralPersonDao;
    }

    @Override
    public FaceDao getImageDao() {
        // Returns the FaceDao through the same lazy, double-checked pattern.
        FaceDao iFaceDao;
        if (this.faceDao != null) {
            return this.faceDao;
        }
        synchronized (this) {
            if (this.faceDao == null) {
                this.faceDao = new FaceDaoImpl(this);
            }
            iFaceDao = this.faceDao;
        }
        return iFaceDao;
    }

    @Override
    public FaceTagInfoDao getFeatureDao() {
        // Returns the FaceTagInfoDao, built once and shared by every caller.
        FaceTagInfoDao iFaceTagInfoDao;
        if (this.faceTagInfoDao != null) {
            return this.faceTagInfoDao;
        }
        synchronized (this) {
            if (this.faceTagInfoDao == null) {
                this.faceTagInfoDao = new FaceTagInfoDaoImpl(this);
            }
            iFaceTagInfoDao = this.faceTagInfoDao;
        }
        return iFaceTagInfoDao;
    }

    @Override
    public LabelDao getSceneDao() {
        // Returns the LabelDao; the local variable shadows the field, so the field is always
        // reached through this.
        LabelDao labelDao;
        if (this.labelDao != null) {
            return this.labelDao;
        }
        synchronized (this) {
            if (this.labelDao == null) {
                this.labelDao = new LabelDaoImpl(this);
            }
            labelDao = this.labelDao;
        }
        return labelDao;
    }

    @Override
    public PersonConcurrentDao getRecordDao() {
        // Returns the PersonConcurrentDao through the same lazy pattern.
        PersonConcurrentDao personConcurrentDao;
        if (this.personConcurrentDao != null) {
            return this.personConcurrentDao;
        }
        synchronized (this) {
            if (this.personConcurrentDao == null) {
                this.personConcurrentDao = new PersonConcurrentDaoImpl(this);
            }
            personConcurrentDao = this.personConcurrentDao;
        }
        return personConcurrentDao;
    }

    @Override
    public PersonDao getTagDao() {
        // Returns the PersonDao through the same lazy pattern.
        PersonDao personDao;
        if (this.personDao != null) {
            return this.personDao;
        }
        synchronized (this) {
            if (this.personDao == null) {
                this.personDao = new PersonDaoImpl(this);
            }
            personDao = this.personDao;
        }
        return personDao;
    }

    @Override
    public PersonRelationDao getResultDao() {
        // Returns the PersonRelationDao through the same lazy pattern.
        PersonRelationDao personRelationDao;
        if (this.personRelationDao != null) {
            return this.personRelationDao;
        }
        synchronized (this) {
            if (this.personRelationDao == null) {
                this.personRelationDao = new PersonRelationDaoImpl(this);
            }
            personRelationDao = this.personRelationDao;
        }
        return personRelationDao;
    }

    @Override
    public PhotoBehaviorDao getStatDao() {
        // Returns the PhotoBehaviorDao through the same lazy pattern.
        PhotoBehaviorDao photoBehaviorDao;
        if (this.photoBehaviorDao != null) {
            return this.photoBehaviorDao;
        }
        synchronized (this) {
            if (this.photoBehaviorDao == null) {
                this.photoBehaviorDao = new PhotoBehaviorDaoImpl(this);
            }
            photoBehaviorDao = this.photoBehaviorDao;
        }
        return photoBehaviorDao;
    }

    @Override
    public PhotoDao getEventDao() {
        // Returns the PhotoDao through the same lazy pattern.
        PhotoDao photoDao;
        if (this.photoDao != null) {
            return this.photoDao;
        }
        synchronized (this) {
            if (this.photoDao == null) {
                this.photoDao = new PhotoDaoImpl(this);
            }
            photoDao = this.photoDao;
        }
        return photoDao;
    }

    @Override
    public PhotoLabelConnectDao getCacheDao() {
        // Returns the PhotoLabelConnectDao through the same lazy pattern.
        PhotoLabelConnectDao photoLabelConnectDao;
        if (this.photoLabelConnectDao != null) {
            return this.photoLabelConnectDao;
        }
        synchronized (this) {
            if (this.photoLabelConnectDao == null) {
                this.photoLabelConnectDao = new PhotoLabelConnectDaoImpl(this);
            }
            photoLabelConnectDao = this.photoLabelConnectDao;
        }
        return photoLabelConnectDao;
    }

    @Override
    public PhotoLabelDao getStoryDao() {
        // Returns the PhotoLabelDao through the same lazy pattern.
        PhotoLabelDao photoLabelDao;
        if (this.photoLabelDao != null) {
            return this.photoLabelDao;
        }
        synchronized (this) {
            if (this.photoLabelDao == null) {
                this.photoLabelDao = new PhotoLabelDaoImpl(this);
            }
            photoLabelDao = this.photoLabelDao;
        }
        return photoLabelDao;
    }

    @Override
    public StoryItemResultDao getStoryItemResultDao() {
        // Returns the StoryItemResultDao through the same lazy pattern.
        StoryItemResultDao storyItemResultDao;
        if (this.storyItemResultDao != null) {
            return this.storyItemResultDao;
        }
        synchronized (this) {
            if (this.storyItemResultDao == null) {
                // The implementation class used for this interface is StoryItemResultDaoImpl2;
                // like the others it receives this database instance.
                this.storyItemResultDao = new StoryItemResultDaoImpl2(this);
            }
            storyItemResultDao = this.storyItemResultDao;
        }
        return storyItemResultDao;
    }

    /**
     * Empties every data table while keeping the schema and room_master_table, so the identity
     * check still passes on the next open.
     */
    @Override
    public void clearAllTables() {
        // Must not be called on the main thread; the check runs before any database work starts.
        super.assertNotMainThread();
        // The handle is fetched before the transaction begins because the finally block needs it
        // for the checkpoint and VACUUM.
        b0.g_2 writableDatabase = super.getOpenHelper().Q();
        try {
            // All twelve deletes share one transaction, so a failure in any of them rolls back
            // every earlier delete.
            super.beginTransaction();
            writableDatabase.g("DELETE FROM `Face`");
            writableDatabase.g("DELETE FROM `FaceTagInfo`");
            writableDatabase.g("DELETE FROM `Label`");
            writableDatabase.g("DELETE FROM `Person`");
            writableDatabase.g("DELETE FROM `PersonRelation`");
            writableDatabase.g("DELETE FROM `PersonConcurrent`");
            writableDatabase.g("DELETE FROM `PhotoBehaviorData`");
            writableDatabase.g("DELETE FROM `PhotoData`");
            writableDatabase.g("DELETE FROM `PhotoLabelConnect`");
            writableDatabase.g("DELETE FROM `SocialGroup`");
            writableDatabase.g("DELETE FROM `StoryItemResult`");
            writableDatabase.g("DELETE FROM `CentralPerson`");
            // Reached only if every DELETE succeeded; without it, endTransaction discards the
            // deletes.
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs on both the success and the failure path, and on failure the
            // exception still propagates after the cleanup steps below.
            super.endTransaction();
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside an open transaction, which is why it runs after
            // endTransaction; it is skipped whenever writableDatabase.Y() returns true.
            if (!writableDatabase.Y()) {
                writableDatabase.g("VACUUM");
            }
        }
    }
}
