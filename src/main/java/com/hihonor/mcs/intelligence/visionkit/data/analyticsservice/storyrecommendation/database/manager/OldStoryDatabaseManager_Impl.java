/*
 * Implements a Room database over twelve SQLite tables: it lazily supplies one cached story-result
 * DAO, empties every table on request, registers the tables with Room's change tracker, and builds
 * the open helper that creates, drops and validates the schema. Room calls createOpenHelper during
 * initialization. The returned helper's RoomOpenHelper callback then runs createAllTables and
 * onCreate for a new file, or onValidateSchema for an existing one, and onOpen each time a
 * connection opens. The same twelve table names are listed in clearAllTables,
 * createInvalidationTracker, createAllTables, dropAllTables and onValidateSchema, so adding or
 * renaming a table means editing all five. State shared with the superclass is mDatabase, set in
 * onOpen, and mCallbacks, which every lifecycle hook walks.
 */
package com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.manager;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.StoryItemResultDao;
import app.dao.StoryItemResultDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class; every table name, column and index below must match exactly between the
 * CREATE statements and the expected TableInfo built in onValidateSchema, or opening an existing
 * file fails validation.
 */
public final class OldStoryDatabaseManager_Impl extends OldStoryDatabaseManager {
  /**
   * Volatile so that a thread reading a non-null reference outside the lock also sees the DAO's
   * constructor writes; the double-checked locking in getStoryDao depends on this.
   */
  private volatile StoryItemResultDao storyDao;

  @Override
  public StoryItemResultDao getStoryDao() {
    // Fast path: after the first call the cached instance is returned without taking the lock.
    if (storyDao != null) {
      return storyDao;
    } else {
      // Locks on this database so two threads racing on the first call create only one DAO; the
      // field is checked again inside because another thread may have set it while this one
      // waited.
      synchronized(this) {
        if(storyDao == null) {
          // The DAO receives this database and runs its queries through it, so the cached instance
          // lives as long as this object.
          storyDao = new StoryItemResultDaoImpl(this);
        }
        return storyDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call from the main thread unless the configuration allows main-thread
    // queries, because the deletes, checkpoint and VACUUM below can take a long time.
    super.assertNotMainThread();
    // The writable handle is fetched before the transaction starts because the checkpoint and
    // VACUUM in the finally block also run on it after the transaction ends.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All twelve deletes share one transaction, so either every table ends up empty or, if any
      // statement throws, none of them change.
      super.beginTransaction();
      // No table declares foreign keys (every foreign-key set in onValidateSchema is empty), so
      // the order of these deletes is not constrained.
      _db.execSQL("DELETE FROM `Face`");
      _db.execSQL("DELETE FROM `FaceTagInfo`");
      _db.execSQL("DELETE FROM `Label`");
      _db.execSQL("DELETE FROM `Person`");
      _db.execSQL("DELETE FROM `PersonRelation`");
      _db.execSQL("DELETE FROM `PersonConcurrent`");
      _db.execSQL("DELETE FROM `PhotoBehaviorData`");
      _db.execSQL("DELETE FROM `PhotoData`");
      _db.execSQL("DELETE FROM `PhotoLabelConnect`");
      _db.execSQL("DELETE FROM `SocialGroup`");
      _db.execSQL("DELETE FROM `StoryItemResult`");
      _db.execSQL("DELETE FROM `CentralPerson`");
      // Reached only after all twelve deletes succeed; an exception from any execSQL skips this,
      // and endTransaction then rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure: it commits if the transaction was marked successful and
      // rolls back otherwise, and the checkpoint below runs in either case.
      super.endTransaction();
      // A full WAL checkpoint copies pending log pages into the main database file; the returned
      // cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is not allowed inside a transaction, so it is skipped when the caller still holds
      // an outer transaction; otherwise it rebuilds the file and gives back the pages freed by the
      // deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The schema has no FTS shadow tables and no views, so both maps are empty and created with
    // capacity zero.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracker watches these twelve names; writes to any of them mark the table as changed, and
    // observers registered on it are notified.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Face","FaceTagInfo","Label","Person","PersonRelation","PersonConcurrent","PhotoBehaviorData","PhotoData","PhotoLabelConnect","SocialGroup","StoryItemResult","CentralPerson");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is the schema version passed to RoomOpenHelper, which decides between creation,
    // migration and validation. The two strings after the delegate are the expected identity hash
    // and a second hash it also accepts when comparing against the value stored in the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Face rows get an autoincrement _id, so one image hash can have many face rows. Nullable
        // columns here (localId, path, tagId) must appear with notNull false in the Face
        // validation map.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Face` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localId` TEXT, `hash` TEXT NOT NULL, `path` TEXT, `localFaceId` INTEGER NOT NULL, `conf` REAL NOT NULL, `coordinateX` REAL NOT NULL, `coordinateY` REAL NOT NULL, `height` REAL NOT NULL, `width` REAL NOT NULL, `gender` INTEGER NOT NULL, `age` INTEGER NOT NULL, `tagId` TEXT, `portraitScore` REAL NOT NULL)");
        // Non-unique index on Face.hash; validation expects exactly this index name and column, so
        // renaming it here alone makes existing files fail to open.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Face_hash` ON `Face` (`hash`)");
        // FaceTagInfo has one row per text tagId, the single primary-key column; the other three
        // columns may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FaceTagInfo` (`tagId` TEXT NOT NULL, `groupTag` TEXT, `relation` TEXT, `name` TEXT, PRIMARY KEY(`tagId`))");
        // Label is keyed by an integer labelId that the caller supplies, since it is not
        // AUTOINCREMENT; all seven columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Label` (`labelId` INTEGER NOT NULL, `labelType` INTEGER NOT NULL, `edit` INTEGER NOT NULL, `share` INTEGER NOT NULL, `expoEffective` INTEGER NOT NULL, `enlarge` INTEGER NOT NULL, `fav` INTEGER NOT NULL, PRIMARY KEY(`labelId`))");
        // Person is keyed by tagId. Here age is REAL while Face.age is INTEGER, so each table's
        // validation map records its own type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Person` (`tagId` TEXT NOT NULL, `gender` TEXT, `age` REAL NOT NULL, `ageUpdateTime` INTEGER NOT NULL, `totalNum` INTEGER NOT NULL, `relation` TEXT, `hourDistribution` TEXT, `cityDistribution` TEXT, PRIMARY KEY(`tagId`))");
        // PersonRelation uses an autoincrement _id rather than the (source, target) pair as key,
        // so the table itself allows duplicate pairs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PersonRelation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `source` TEXT NOT NULL, `target` TEXT NOT NULL, `close` REAL NOT NULL)");
        // Composite non-unique index whose column order (source, then target) must match the
        // Arrays.asList order given in validation.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_PersonRelation_source_target` ON `PersonRelation` (`source`, `target`)");
        // The composite primary key allows each (sourcePerson, targetPerson) pair at most once;
        // validation encodes it as key positions 1 and 2.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PersonConcurrent` (`sourcePerson` TEXT NOT NULL, `targetPerson` TEXT NOT NULL, `concurrentNum` INTEGER NOT NULL, `hourDistribution` TEXT, `faceDistance` REAL NOT NULL, `cityDistribution` TEXT, PRIMARY KEY(`sourcePerson`, `targetPerson`))");
        // PhotoBehaviorData is keyed by hash, so there is one row per hash; localId and path may
        // be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhotoBehaviorData` (`localId` TEXT, `hash` TEXT NOT NULL, `path` TEXT, `edit` INTEGER NOT NULL, `share` INTEGER NOT NULL, `expo` INTEGER NOT NULL, `expoEffective` INTEGER NOT NULL, `enlarge` INTEGER NOT NULL, `lastExpo` INTEGER NOT NULL, `isFav` INTEGER NOT NULL, `beautyScore` REAL NOT NULL, PRIMARY KEY(`hash`))");
        // PhotoData is also keyed by hash and has 27 columns. Nullable INTEGER columns such as
        // isFront and isHome have no NOT NULL here and notNull false in validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhotoData` (`localId` TEXT, `hash` TEXT NOT NULL, `path` TEXT, `userId` TEXT, `mimeType` TEXT, `dateTaken` INTEGER NOT NULL, `isFront` INTEGER, `locationKey` INTEGER NOT NULL, `bucketDisplayName` TEXT, `holiday` INTEGER NOT NULL, `beautyScore` REAL NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `city` TEXT, `country` TEXT, `isHome` INTEGER, `isCompany` INTEGER, `isHomeCity` INTEGER, `aoiName` TEXT, `aoiId` INTEGER NOT NULL, `aoiLevel1` INTEGER NOT NULL, `aoiLevel2` INTEGER NOT NULL, `aoiLevel3` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `vector` TEXT, `extra` TEXT, PRIMARY KEY(`hash`))");
        // PhotoLabelConnect uses an autoincrement _id, so the same hash may link to many labels,
        // and even to the same labelId more than once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhotoLabelConnect` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localId` TEXT, `hash` TEXT NOT NULL, `path` TEXT, `labelId` INTEGER NOT NULL, `conf` REAL NOT NULL)");
        // Index on PhotoLabelConnect.hash, non-unique to fit the many rows per hash allowed above.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_PhotoLabelConnect_hash` ON `PhotoLabelConnect` (`hash`)");
        // SocialGroup column names, tageIds included, must be spelled identically in the
        // validation map, because TableInfo comparison matches columns by name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SocialGroup` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupType` TEXT, `closure` REAL NOT NULL, `tageIds` TEXT, `coreTagId` TEXT)");
        // StoryItemResult requires only _id, resultId and storageTime; every other column may be
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StoryItemResult` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `resultId` TEXT NOT NULL, `storyType` TEXT, `photoId` TEXT, `photoPath` TEXT, `title` TEXT, `coverId` TEXT, `coverPath` TEXT, `isRecommendation` TEXT, `storageTime` INTEGER NOT NULL, `localeCountry` TEXT, `localeLanguage` TEXT, `titleVariable` TEXT)");
        // CentralPerson holds one rank per tagId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CentralPerson` (`tagId` TEXT NOT NULL, `centralPersonRank` REAL NOT NULL, PRIMARY KEY(`tagId`))");
        // Room's bookkeeping table; it is not listed in the tracker, clearAllTables or
        // dropAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash under a single fixed key, with REPLACE so the row is
        // overwritten instead of duplicated; on later opens RoomOpenHelper compares this stored
        // value with the expected hash passed to its constructor.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3bdb8e8fec414dfffd0b70be4135bf6a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used on the destructive-migration path, where Room drops every table and then calls
        // createAllTables; IF EXISTS keeps a partially created file from making this fail.
        _db.execSQL("DROP TABLE IF EXISTS `Face`");
        _db.execSQL("DROP TABLE IF EXISTS `FaceTagInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `Label`");
        _db.execSQL("DROP TABLE IF EXISTS `Person`");
        _db.execSQL("DROP TABLE IF EXISTS `PersonRelation`");
        _db.execSQL("DROP TABLE IF EXISTS `PersonConcurrent`");
        _db.execSQL("DROP TABLE IF EXISTS `PhotoBehaviorData`");
        _db.execSQL("DROP TABLE IF EXISTS `PhotoData`");
        _db.execSQL("DROP TABLE IF EXISTS `PhotoLabelConnect`");
        _db.execSQL("DROP TABLE IF EXISTS `SocialGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `StoryItemResult`");
        _db.execSQL("DROP TABLE IF EXISTS `CentralPerson`");
        // mCallbacks stays null when no callbacks were added to the builder; the indexed loop
        // reads the size once and calls each callback in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Callbacks learn of the destructive migration only after all twelve tables are gone.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file was newly created, after createAllTables, so callbacks can seed
        // data into the empty tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the superclass first, so the tracker set-up and the
        // callbacks below already see this database as open.
        mDatabase = _db;
        // Sets up the change tracker on this connection; invalidation from the tables listed in
        // createInvalidationTracker depends on it running before normal queries.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's helper removes its FTS synchronisation triggers before migrations run; this
        // schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No work is needed after a migration in this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table is checked the same way: build the expected columns (name, SQL type, notNull,
        // primary-key position where 0 means not in the key, default value null), foreign keys and
        // indices, then compare them with TableInfo.read of the real table. Initial capacities
        // equal the column or index counts, for example 14 for Face.
        final HashMap<String, TableInfo.Column> _columnsFace = new HashMap<String, TableInfo.Column>(14);
        _columnsFace.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("localId", new TableInfo.Column("localId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("localFaceId", new TableInfo.Column("localFaceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("conf", new TableInfo.Column("conf", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("coordinateX", new TableInfo.Column("coordinateX", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("coordinateY", new TableInfo.Column("coordinateY", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("height", new TableInfo.Column("height", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("width", new TableInfo.Column("width", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("tagId", new TableInfo.Column("tagId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("portraitScore", new TableInfo.Column("portraitScore", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are declared, so an existing table that has any will not equal the
        // expected description.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFace = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFace = new HashSet<TableInfo.Index>(1);
        // Expected index: name index_Face_hash, not unique, on hash alone, matching the CREATE
        // INDEX in createAllTables.
        _indicesFace.add(new TableInfo.Index("index_Face_hash", false, Arrays.asList("hash")));
        final TableInfo _infoFace = new TableInfo("Face", _columnsFace, _foreignKeysFace, _indicesFace);
        final TableInfo _existingFace = TableInfo.read(_db, "Face");
        // The first table that differs ends validation; for example, a Face table missing
        // portraitScore returns false here and none of the later tables are read.
        if (! _infoFace.equals(_existingFace)) {
          // The message names the table and the entity class and prints both the expected and
          // found descriptions; RoomOpenHelper raises an error carrying this text.
          return new RoomOpenHelper.ValidationResult(false, "Face(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.FaceDbDeprecated).\n"
                  + " Expected:\n" + _infoFace + "\n"
                  + " Found:\n" + _existingFace);
        }
        // FaceTagInfo: tagId alone is the primary key, at position 1; the other three text columns
        // are nullable, and there are no indices.
        final HashMap<String, TableInfo.Column> _columnsFaceTagInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsFaceTagInfo.put("tagId", new TableInfo.Column("tagId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFaceTagInfo.put("groupTag", new TableInfo.Column("groupTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFaceTagInfo.put("relation", new TableInfo.Column("relation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFaceTagInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFaceTagInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFaceTagInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFaceTagInfo = new TableInfo("FaceTagInfo", _columnsFaceTagInfo, _foreignKeysFaceTagInfo, _indicesFaceTagInfo);
        final TableInfo _existingFaceTagInfo = TableInfo.read(_db, "FaceTagInfo");
        if (! _infoFaceTagInfo.equals(_existingFaceTagInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "FaceTagInfo(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.FaceTagInfoDb).\n"
                  + " Expected:\n" + _infoFaceTagInfo + "\n"
                  + " Found:\n" + _existingFaceTagInfo);
        }
        // Label: labelId is the key at position 1; all seven INTEGER columns are notNull, as in
        // the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsLabel = new HashMap<String, TableInfo.Column>(7);
        _columnsLabel.put("labelId", new TableInfo.Column("labelId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabel.put("labelType", new TableInfo.Column("labelType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabel.put("edit", new TableInfo.Column("edit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabel.put("share", new TableInfo.Column("share", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabel.put("expoEffective", new TableInfo.Column("expoEffective", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabel.put("enlarge", new TableInfo.Column("enlarge", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabel.put("fav", new TableInfo.Column("fav", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLabel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLabel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLabel = new TableInfo("Label", _columnsLabel, _foreignKeysLabel, _indicesLabel);
        final TableInfo _existingLabel = TableInfo.read(_db, "Label");
        if (! _infoLabel.equals(_existingLabel)) {
          return new RoomOpenHelper.ValidationResult(false, "Label(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.LabelDb).\n"
                  + " Expected:\n" + _infoLabel + "\n"
                  + " Found:\n" + _existingLabel);
        }
        // Person: age is checked as REAL and ageUpdateTime as INTEGER; a file that stored age as
        // INTEGER would fail here.
        final HashMap<String, TableInfo.Column> _columnsPerson = new HashMap<String, TableInfo.Column>(8);
        _columnsPerson.put("tagId", new TableInfo.Column("tagId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("age", new TableInfo.Column("age", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("ageUpdateTime", new TableInfo.Column("ageUpdateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("totalNum", new TableInfo.Column("totalNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("relation", new TableInfo.Column("relation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("hourDistribution", new TableInfo.Column("hourDistribution", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPerson.put("cityDistribution", new TableInfo.Column("cityDistribution", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPerson = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPerson = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPerson = new TableInfo("Person", _columnsPerson, _foreignKeysPerson, _indicesPerson);
        final TableInfo _existingPerson = TableInfo.read(_db, "Person");
        if (! _infoPerson.equals(_existingPerson)) {
          return new RoomOpenHelper.ValidationResult(false, "Person(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PersonDb).\n"
                  + " Expected:\n" + _infoPerson + "\n"
                  + " Found:\n" + _existingPerson);
        }
        // PersonRelation: _id is the sole key column, and source and target are checked as notNull
        // text.
        final HashMap<String, TableInfo.Column> _columnsPersonRelation = new HashMap<String, TableInfo.Column>(4);
        _columnsPersonRelation.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersonRelation.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersonRelation.put("target", new TableInfo.Column("target", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersonRelation.put("close", new TableInfo.Column("close", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersonRelation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPersonRelation = new HashSet<TableInfo.Index>(1);
        // Index columns are compared in order, so listing target before source would no longer
        // match the created index.
        _indicesPersonRelation.add(new TableInfo.Index("index_PersonRelation_source_target", false, Arrays.asList("source","target")));
        final TableInfo _infoPersonRelation = new TableInfo("PersonRelation", _columnsPersonRelation, _foreignKeysPersonRelation, _indicesPersonRelation);
        final TableInfo _existingPersonRelation = TableInfo.read(_db, "PersonRelation");
        if (! _infoPersonRelation.equals(_existingPersonRelation)) {
          return new RoomOpenHelper.ValidationResult(false, "PersonRelation(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PersonRelationDbDeprecated).\n"
                  + " Expected:\n" + _infoPersonRelation + "\n"
                  + " Found:\n" + _existingPersonRelation);
        }
        // PersonConcurrent: sourcePerson has key position 1 and targetPerson position 2; swapping
        // them would describe a different composite key than the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsPersonConcurrent = new HashMap<String, TableInfo.Column>(6);
        _columnsPersonConcurrent.put("sourcePerson", new TableInfo.Column("sourcePerson", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersonConcurrent.put("targetPerson", new TableInfo.Column("targetPerson", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersonConcurrent.put("concurrentNum", new TableInfo.Column("concurrentNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersonConcurrent.put("hourDistribution", new TableInfo.Column("hourDistribution", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersonConcurrent.put("faceDistance", new TableInfo.Column("faceDistance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersonConcurrent.put("cityDistribution", new TableInfo.Column("cityDistribution", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersonConcurrent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPersonConcurrent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPersonConcurrent = new TableInfo("PersonConcurrent", _columnsPersonConcurrent, _foreignKeysPersonConcurrent, _indicesPersonConcurrent);
        final TableInfo _existingPersonConcurrent = TableInfo.read(_db, "PersonConcurrent");
        if (! _infoPersonConcurrent.equals(_existingPersonConcurrent)) {
          return new RoomOpenHelper.ValidationResult(false, "PersonConcurrent(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PersonConcurrentDb).\n"
                  + " Expected:\n" + _infoPersonConcurrent + "\n"
                  + " Found:\n" + _existingPersonConcurrent);
        }
        // PhotoBehaviorData: hash has key position 1 even though it is not the first column, since
        // TableInfo compares columns by name rather than by declaration order.
        final HashMap<String, TableInfo.Column> _columnsPhotoBehaviorData = new HashMap<String, TableInfo.Column>(11);
        _columnsPhotoBehaviorData.put("localId", new TableInfo.Column("localId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoBehaviorData.put("hash", new TableInfo.Column("hash", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoBehaviorData.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoBehaviorData.put("edit", new TableInfo.Column("edit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoBehaviorData.put("share", new TableInfo.Column("share", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoBehaviorData.put("expo", new TableInfo.Column("expo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoBehaviorData.put("expoEffective", new TableInfo.Column("expoEffective", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoBehaviorData.put("enlarge", new TableInfo.Column("enlarge", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoBehaviorData.put("lastExpo", new TableInfo.Column("lastExpo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoBehaviorData.put("isFav", new TableInfo.Column("isFav", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoBehaviorData.put("beautyScore", new TableInfo.Column("beautyScore", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhotoBehaviorData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhotoBehaviorData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhotoBehaviorData = new TableInfo("PhotoBehaviorData", _columnsPhotoBehaviorData, _foreignKeysPhotoBehaviorData, _indicesPhotoBehaviorData);
        final TableInfo _existingPhotoBehaviorData = TableInfo.read(_db, "PhotoBehaviorData");
        if (! _infoPhotoBehaviorData.equals(_existingPhotoBehaviorData)) {
          return new RoomOpenHelper.ValidationResult(false, "PhotoBehaviorData(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PhotoBehaviorDataDb).\n"
                  + " Expected:\n" + _infoPhotoBehaviorData + "\n"
                  + " Found:\n" + _existingPhotoBehaviorData);
        }
        // PhotoData: 27 columns with hash as the key; isFront, isHome, isCompany and isHomeCity
        // are the INTEGER columns allowed to be null.
        final HashMap<String, TableInfo.Column> _columnsPhotoData = new HashMap<String, TableInfo.Column>(27);
        _columnsPhotoData.put("localId", new TableInfo.Column("localId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("hash", new TableInfo.Column("hash", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("mimeType", new TableInfo.Column("mimeType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("dateTaken", new TableInfo.Column("dateTaken", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("isFront", new TableInfo.Column("isFront", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("locationKey", new TableInfo.Column("locationKey", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("bucketDisplayName", new TableInfo.Column("bucketDisplayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("holiday", new TableInfo.Column("holiday", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("beautyScore", new TableInfo.Column("beautyScore", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("isHome", new TableInfo.Column("isHome", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("isCompany", new TableInfo.Column("isCompany", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("isHomeCity", new TableInfo.Column("isHomeCity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("aoiName", new TableInfo.Column("aoiName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("aoiId", new TableInfo.Column("aoiId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("aoiLevel1", new TableInfo.Column("aoiLevel1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("aoiLevel2", new TableInfo.Column("aoiLevel2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("aoiLevel3", new TableInfo.Column("aoiLevel3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("vector", new TableInfo.Column("vector", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoData.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhotoData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhotoData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhotoData = new TableInfo("PhotoData", _columnsPhotoData, _foreignKeysPhotoData, _indicesPhotoData);
        final TableInfo _existingPhotoData = TableInfo.read(_db, "PhotoData");
        if (! _infoPhotoData.equals(_existingPhotoData)) {
          return new RoomOpenHelper.ValidationResult(false, "PhotoData(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PhotoDataDb).\n"
                  + " Expected:\n" + _infoPhotoData + "\n"
                  + " Found:\n" + _existingPhotoData);
        }
        // PhotoLabelConnect: _id is the key, and the one index is on hash, unlike PhotoData, where
        // hash is the key itself.
        final HashMap<String, TableInfo.Column> _columnsPhotoLabelConnect = new HashMap<String, TableInfo.Column>(6);
        _columnsPhotoLabelConnect.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoLabelConnect.put("localId", new TableInfo.Column("localId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoLabelConnect.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoLabelConnect.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoLabelConnect.put("labelId", new TableInfo.Column("labelId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoLabelConnect.put("conf", new TableInfo.Column("conf", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhotoLabelConnect = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhotoLabelConnect = new HashSet<TableInfo.Index>(1);
        // Non-unique index named index_PhotoLabelConnect_hash over hash only.
        _indicesPhotoLabelConnect.add(new TableInfo.Index("index_PhotoLabelConnect_hash", false, Arrays.asList("hash")));
        final TableInfo _infoPhotoLabelConnect = new TableInfo("PhotoLabelConnect", _columnsPhotoLabelConnect, _foreignKeysPhotoLabelConnect, _indicesPhotoLabelConnect);
        final TableInfo _existingPhotoLabelConnect = TableInfo.read(_db, "PhotoLabelConnect");
        if (! _infoPhotoLabelConnect.equals(_existingPhotoLabelConnect)) {
          return new RoomOpenHelper.ValidationResult(false, "PhotoLabelConnect(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PhotoLabelConnectDbDeprecated).\n"
                  + " Expected:\n" + _infoPhotoLabelConnect + "\n"
                  + " Found:\n" + _existingPhotoLabelConnect);
        }
        // SocialGroup: five columns, and closure is the only notNull one besides the _id key.
        final HashMap<String, TableInfo.Column> _columnsSocialGroup = new HashMap<String, TableInfo.Column>(5);
        _columnsSocialGroup.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSocialGroup.put("groupType", new TableInfo.Column("groupType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSocialGroup.put("closure", new TableInfo.Column("closure", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSocialGroup.put("tageIds", new TableInfo.Column("tageIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSocialGroup.put("coreTagId", new TableInfo.Column("coreTagId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSocialGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSocialGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSocialGroup = new TableInfo("SocialGroup", _columnsSocialGroup, _foreignKeysSocialGroup, _indicesSocialGroup);
        final TableInfo _existingSocialGroup = TableInfo.read(_db, "SocialGroup");
        if (! _infoSocialGroup.equals(_existingSocialGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "SocialGroup(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.SocialGroupDb).\n"
                  + " Expected:\n" + _infoSocialGroup + "\n"
                  + " Found:\n" + _existingSocialGroup);
        }
        // StoryItemResult: 13 columns with _id as the key, the table served by the DAO from
        // getStoryDao.
        final HashMap<String, TableInfo.Column> _columnsStoryItemResult = new HashMap<String, TableInfo.Column>(13);
        _columnsStoryItemResult.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryItemResult.put("resultId", new TableInfo.Column("resultId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryItemResult.put("storyType", new TableInfo.Column("storyType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryItemResult.put("photoId", new TableInfo.Column("photoId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryItemResult.put("photoPath", new TableInfo.Column("photoPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryItemResult.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryItemResult.put("coverId", new TableInfo.Column("coverId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryItemResult.put("coverPath", new TableInfo.Column("coverPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryItemResult.put("isRecommendation", new TableInfo.Column("isRecommendation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryItemResult.put("storageTime", new TableInfo.Column("storageTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryItemResult.put("localeCountry", new TableInfo.Column("localeCountry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryItemResult.put("localeLanguage", new TableInfo.Column("localeLanguage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryItemResult.put("titleVariable", new TableInfo.Column("titleVariable", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoryItemResult = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoryItemResult = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoryItemResult = new TableInfo("StoryItemResult", _columnsStoryItemResult, _foreignKeysStoryItemResult, _indicesStoryItemResult);
        final TableInfo _existingStoryItemResult = TableInfo.read(_db, "StoryItemResult");
        if (! _infoStoryItemResult.equals(_existingStoryItemResult)) {
          return new RoomOpenHelper.ValidationResult(false, "StoryItemResult(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.StoryItemResultDb).\n"
                  + " Expected:\n" + _infoStoryItemResult + "\n"
                  + " Found:\n" + _existingStoryItemResult);
        }
        // CentralPerson: tagId key plus a notNull REAL centralPersonRank.
        final HashMap<String, TableInfo.Column> _columnsCentralPerson = new HashMap<String, TableInfo.Column>(2);
        _columnsCentralPerson.put("tagId", new TableInfo.Column("tagId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCentralPerson.put("centralPersonRank", new TableInfo.Column("centralPersonRank", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCentralPerson = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCentralPerson = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCentralPerson = new TableInfo("CentralPerson", _columnsCentralPerson, _foreignKeysCentralPerson, _indicesCentralPerson);
        final TableInfo _existingCentralPerson = TableInfo.read(_db, "CentralPerson");
        if (! _infoCentralPerson.equals(_existingCentralPerson)) {
          return new RoomOpenHelper.ValidationResult(false, "CentralPerson(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.CentralPersonDb).\n"
                  + " Expected:\n" + _infoCentralPerson + "\n"
                  + " Found:\n" + _existingCentralPerson);
        }
        // Reached only when all twelve tables matched, so the open proceeds with no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3bdb8e8fec414dfffd0b70be4135bf6a", "159e51f6419b8b3ac030f4ed7ba0883e");
    // Configures the helper with the context and database name from Room's configuration and the
    // callback built above; nothing is opened yet.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the configuration builds the helper; the file is opened, and the
    // callback runs, only when a readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
