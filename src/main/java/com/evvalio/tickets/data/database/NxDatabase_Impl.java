/*
 * Implements NxDatabase on top of Room. a(config) builds a RoomOpenHelper whose delegate holds the
 * SQL that creates or drops the eight tables, plus checks that compare each table on disk with the
 * expected columns and indices. d() registers the same eight table names with an
 * InvalidationTracker. Each DAO getter creates its DAO implementation on first use and caches it
 * in a volatile field. The table names in the CREATE statements, the DROP list, the validation
 * block and the tracker list must stay in step, since a table named differently in one of them is
 * left out of that step.
 */
package com.evvalio.tickets.data.database;

import com.evvalio.tickets.data.database.cache.BasicTypeConfDao;
import com.evvalio.tickets.data.database.cache.BasicTypeConfDaoImpl;
import com.evvalio.tickets.data.database.cache.FavouriteStopDao;
import com.evvalio.tickets.data.database.cache.FavouriteStopDaoImpl;
import com.evvalio.tickets.data.database.cache.MenuLinkDao;
import com.evvalio.tickets.data.database.cache.MenuLinkDaoImpl;
import com.evvalio.tickets.data.database.cache.RecentSearchDao;
import com.evvalio.tickets.data.database.cache.RecentSearchDaoImpl;
import com.evvalio.tickets.data.database.cache.TicketDao;
import com.evvalio.tickets.data.database.cache.TicketDaoImpl;
import com.evvalio.tickets.data.database.cache.ValidityTimeBandDao;
import com.evvalio.tickets.data.database.cache.ValidityTimeBandDaoImpl;
import com.evvalio.tickets.data.database.cache.ValidityTypeConfDao;
import com.evvalio.tickets.data.database.cache.ValidityTypeConfDaoImpl;
import com.evvalio.tickets.data.database.cache.ZoneTypeConfDao;
import com.evvalio.tickets.data.database.cache.ZoneTypeConfDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds one lazily created instance of each of the eight DAO implementations; every getter passes
 * this database to the DAO constructor, so each DAO is bound to the database instance that created
 * it.
 */
public final class NxDatabase_Impl extends NxDatabase {
  /**
   * Each of the eight DAO fields starts null and is written at most once, inside
   * synchronized(this); volatile makes that write visible to threads reading the field on the
   * unlocked fast path, so they never see a half-built DAO.
   */
  private volatile FavouriteStopDao _favouriteStopDao;

  private volatile BasicTypeConfDao _basicTypeConfDao;

  private volatile RecentSearchDao _recentSearchDao;

  private volatile TicketDao _ticketDao;

  private volatile ZoneTypeConfDao _zoneTypeConfDao;

  private volatile ValidityTypeConfDao _validityTypeConfDao;

  private volatile ValidityTimeBandDao _validityTimeBandDao;

  private volatile MenuLinkDao _menuLinkDao;

  /**
   * Builds the open helper for this database: the anonymous delegate below carries the schema SQL
   * and the validation, and RoomOpenHelper receives it together with config and two hash strings.
   */
  @Override
  protected e.q.a.c a(androidx.room.DatabaseConfiguration config) {
    // The 1 passed to Delegate matches version = 1 on NxDatabase, and the first hash string after
    // the delegate is the same literal that is written into room_master_table, so keep the two
    // equal whenever the schema changes.
    final androidx.room.RoomOpenHelper _openHelper = new androidx.room.RoomOpenHelper(config, new androidx.room.RoomOpenHelper.Delegate(1) {
      // Sets up a fresh schema; every table uses CREATE TABLE IF NOT EXISTS, so an existing table
      // of the same name is kept as it is rather than causing an error, which also means a changed
      // column list here does not alter a table that already exists.
      @Override
      public void a(e.q.a.b _db) {
        // recent_search gets an AUTOINCREMENT id, so SQLite avoids reusing the ids of deleted
        // rows. The unique index on placeId allows at most one row per place: inserting a second
        // row with the same placeId violates that index, and how the conflict is resolved depends
        // on the DAO doing the insert.
        _db.b("CREATE TABLE IF NOT EXISTS `recent_search` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `search` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `placeId` TEXT NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `atcoCode` TEXT NOT NULL, `favourite` INTEGER NOT NULL)");
        _db.b("CREATE UNIQUE INDEX `index_recent_search_placeId` ON `recent_search` (`placeId`)");
        // fav_stop is keyed by the text atcoCode, giving one row per stop; customName is the only
        // column that may be NULL.
        _db.b("CREATE TABLE IF NOT EXISTS `fav_stop` (`atcoCode` TEXT NOT NULL, `customName` TEXT, `originalName` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `address` TEXT NOT NULL, PRIMARY KEY(`atcoCode`))");
        // config_data spells its type column config_type, while validity_type and zone_type use
        // configType, and the validation below repeats each spelling exactly, so renaming one
        // means changing both places. dbId is the autoincrement key and id carries no constraint,
        // so the same id may appear in several rows.
        _db.b("CREATE TABLE IF NOT EXISTS `config_data` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT, `id` INTEGER NOT NULL, `display` TEXT NOT NULL, `description` TEXT, `config_type` TEXT NOT NULL)");
        _db.b("CREATE TABLE IF NOT EXISTS `validity_type` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT, `id` INTEGER NOT NULL, `display` TEXT NOT NULL, `description` TEXT, `configType` TEXT NOT NULL)");
        // zone_type repeats the five columns of validity_type and adds three NOT NULL text columns
        // plus a nullable geoFence.
        _db.b("CREATE TABLE IF NOT EXISTS `zone_type` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT, `id` INTEGER NOT NULL, `display` TEXT NOT NULL, `description` TEXT, `configType` TEXT NOT NULL, `gradientStart` TEXT NOT NULL, `gradientEnd` TEXT NOT NULL, `textColor` TEXT NOT NULL, `geoFence` TEXT)");
        // validity_time_band has no foreign key or index, so validityId is a plain integer that
        // SQLite does not tie to any other table; only activeTo may be NULL.
        _db.b("CREATE TABLE IF NOT EXISTS `validity_time_band` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT, `id` INTEGER NOT NULL, `timeBandType` INTEGER NOT NULL, `activeFrom` TEXT NOT NULL, `activeTo` TEXT, `dayOfWeek` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `validityId` INTEGER NOT NULL)");
        // ticket is keyed by its text id, and of its 25 columns only activatedDate and lastUpdated
        // may be NULL; the validation below expects exactly this set.
        _db.b("CREATE TABLE IF NOT EXISTS `ticket` (`id` TEXT NOT NULL, `ticketTypeId` INTEGER NOT NULL, `ticketName` TEXT NOT NULL, `passengerTypeId` INTEGER NOT NULL, `zoneId` INTEGER NOT NULL, `validityId` INTEGER NOT NULL, `daysDuration` INTEGER NOT NULL, `shortDescription` TEXT NOT NULL, `description` TEXT NOT NULL, `price` REAL NOT NULL, `modeId` INTEGER NOT NULL, `paymentTypeId` INTEGER NOT NULL, `paymentType` TEXT NOT NULL, `journeyTypeId` INTEGER NOT NULL, `journeyType` TEXT NOT NULL, `termsAndConditionsList` TEXT NOT NULL, `isAvailableAsMTicket` INTEGER NOT NULL, `isAvailableAsSwiftTicket` INTEGER NOT NULL, `status` TEXT NOT NULL, `purchaseDate` TEXT NOT NULL, `expiresDate` TEXT NOT NULL, `activatedDate` TEXT, `shareState` TEXT NOT NULL, `lastUpdated` INTEGER, `userId` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // menu_link is keyed by title, so each title maps to one url.
        _db.b("CREATE TABLE IF NOT EXISTS `menu_link` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`title`))");
        // room_master_table is created here but appears in neither the drop list nor the
        // validation, so it survives the drop step.
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // With a fixed id as primary key, INSERT OR REPLACE overwrites the existing row on each
        // run instead of adding another, so repeated runs keep a single identity hash row.
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b5ecb7cd4030d8ce4a179c6df6b4e43a')");
      }

      // Drops the eight entity tables, skipping any that do not exist. Every cached row in them is
      // lost, and nothing in this method recreates the tables.
      @Override
      public void b(e.q.a.b _db) {
        _db.b("DROP TABLE IF EXISTS `recent_search`");
        _db.b("DROP TABLE IF EXISTS `fav_stop`");
        _db.b("DROP TABLE IF EXISTS `config_data`");
        _db.b("DROP TABLE IF EXISTS `validity_type`");
        _db.b("DROP TABLE IF EXISTS `zone_type`");
        _db.b("DROP TABLE IF EXISTS `validity_time_band`");
        _db.b("DROP TABLE IF EXISTS `ticket`");
        _db.b("DROP TABLE IF EXISTS `menu_link`");
      }

      // When h is set, calls a(_db) on each of its elements in list order; the size is read once
      // before the loop starts.
      @Override
      protected void c(e.q.a.b _db) {
        if (NxDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = NxDatabase_Impl.this.h.size(); _i < _size; _i++) {
            NxDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      // Stores _db in a_4 before calling this.a(_db) and then b(_db) on each element of h, so a_4
      // already holds this _db when those calls run.
      @Override
      public void d(e.q.a.b _db) {
        NxDatabase_Impl.this.a_4 = _db;
        NxDatabase_Impl.this.a(_db);
        if (NxDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = NxDatabase_Impl.this.h.size(); _i < _size; _i++) {
            NxDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      public void e(e.q.a.b _db) {
      }

      @Override
      public void f(e.q.a.b _db) {
        androidx.room.util.DBUtil.a(_db);
      }

      // Compares every table found in the database with the schema this version expects.
      @Override
      protected void g(e.q.a.b _db) {
        // Expected recent_search columns, with the map sized for its ten entries. Each Column
        // takes the name, SQL type, whether it is NOT NULL and its position in the primary key (0
        // when not part of it). For example, id is false, 1 because the CREATE statement declares
        // it PRIMARY KEY AUTOINCREMENT without NOT NULL, while every other column here is true, 0.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsRecentSearch = new HashMap<String, androidx.room.util.TableInfo.Column>(10);
        _columnsRecentSearch.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", false, 1));
        _columnsRecentSearch.put("search", new androidx.room.util.TableInfo.Column("search", "TEXT", true, 0));
        _columnsRecentSearch.put("timestamp", new androidx.room.util.TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsRecentSearch.put("placeId", new androidx.room.util.TableInfo.Column("placeId", "TEXT", true, 0));
        _columnsRecentSearch.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0));
        _columnsRecentSearch.put("address", new androidx.room.util.TableInfo.Column("address", "TEXT", true, 0));
        _columnsRecentSearch.put("latitude", new androidx.room.util.TableInfo.Column("latitude", "REAL", true, 0));
        _columnsRecentSearch.put("longitude", new androidx.room.util.TableInfo.Column("longitude", "REAL", true, 0));
        _columnsRecentSearch.put("atcoCode", new androidx.room.util.TableInfo.Column("atcoCode", "TEXT", true, 0));
        _columnsRecentSearch.put("favourite", new androidx.room.util.TableInfo.Column("favourite", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysRecentSearch = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesRecentSearch = new HashSet<androidx.room.util.TableInfo.Index>(1);
        // The expected index must match the CREATE UNIQUE INDEX statement by name, unique flag and
        // column list, so changing the index there without changing it here fails this check.
        _indicesRecentSearch.add(new androidx.room.util.TableInfo.Index("index_recent_search_placeId", true, Arrays.asList("placeId")));
        final androidx.room.util.TableInfo _infoRecentSearch = new androidx.room.util.TableInfo("recent_search", _columnsRecentSearch, _foreignKeysRecentSearch, _indicesRecentSearch);
        // HashMap equality ignores the order of the put calls, but any column that is added,
        // removed or declared differently, or a changed index or foreign-key set, makes equals
        // false.
        final androidx.room.util.TableInfo _existingRecentSearch = androidx.room.util.TableInfo.a(_db, "recent_search");
        // The first mismatching table throws IllegalStateException carrying the expected and found
        // descriptions, so tables after it are not examined in that run.
        if (!_infoRecentSearch.equals(_existingRecentSearch)) {
          throw new IllegalStateException("Migration didn't properly handle recent_search(com.evvalio.tickets.data.model.RecentSearch).\n"
                  + " Expected:\n" + _infoRecentSearch + "\n"
                  + " Found:\n" + _existingRecentSearch);
        }
        // atcoCode is true, 1 because it is both the primary key and declared NOT NULL, unlike the
        // autoincrement keys of other tables, which are false, 1.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsFavStop = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsFavStop.put("atcoCode", new androidx.room.util.TableInfo.Column("atcoCode", "TEXT", true, 1));
        _columnsFavStop.put("customName", new androidx.room.util.TableInfo.Column("customName", "TEXT", false, 0));
        _columnsFavStop.put("originalName", new androidx.room.util.TableInfo.Column("originalName", "TEXT", true, 0));
        _columnsFavStop.put("latitude", new androidx.room.util.TableInfo.Column("latitude", "REAL", true, 0));
        _columnsFavStop.put("longitude", new androidx.room.util.TableInfo.Column("longitude", "REAL", true, 0));
        _columnsFavStop.put("address", new androidx.room.util.TableInfo.Column("address", "TEXT", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysFavStop = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesFavStop = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoFavStop = new androidx.room.util.TableInfo("fav_stop", _columnsFavStop, _foreignKeysFavStop, _indicesFavStop);
        final androidx.room.util.TableInfo _existingFavStop = androidx.room.util.TableInfo.a(_db, "fav_stop");
        if (!_infoFavStop.equals(_existingFavStop)) {
          throw new IllegalStateException("Migration didn't properly handle fav_stop(com.evvalio.tickets.data.model.FavouriteStop).\n"
                  + " Expected:\n" + _infoFavStop + "\n"
                  + " Found:\n" + _existingFavStop);
        }
        // config_data expects the column config_type with an underscore, matching its CREATE
        // statement rather than the configType spelling of the next two tables.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsConfigData = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsConfigData.put("dbId", new androidx.room.util.TableInfo.Column("dbId", "INTEGER", false, 1));
        _columnsConfigData.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 0));
        _columnsConfigData.put("display", new androidx.room.util.TableInfo.Column("display", "TEXT", true, 0));
        _columnsConfigData.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0));
        _columnsConfigData.put("config_type", new androidx.room.util.TableInfo.Column("config_type", "TEXT", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysConfigData = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesConfigData = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoConfigData = new androidx.room.util.TableInfo("config_data", _columnsConfigData, _foreignKeysConfigData, _indicesConfigData);
        final androidx.room.util.TableInfo _existingConfigData = androidx.room.util.TableInfo.a(_db, "config_data");
        if (!_infoConfigData.equals(_existingConfigData)) {
          throw new IllegalStateException("Migration didn't properly handle config_data(com.evvalio.tickets.data.model.CachedBasicTypeConf).\n"
                  + " Expected:\n" + _infoConfigData + "\n"
                  + " Found:\n" + _existingConfigData);
        }
        // validity_type has the same five columns as config_data, apart from the configType
        // spelling.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsValidityType = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsValidityType.put("dbId", new androidx.room.util.TableInfo.Column("dbId", "INTEGER", false, 1));
        _columnsValidityType.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 0));
        _columnsValidityType.put("display", new androidx.room.util.TableInfo.Column("display", "TEXT", true, 0));
        _columnsValidityType.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0));
        _columnsValidityType.put("configType", new androidx.room.util.TableInfo.Column("configType", "TEXT", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysValidityType = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesValidityType = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoValidityType = new androidx.room.util.TableInfo("validity_type", _columnsValidityType, _foreignKeysValidityType, _indicesValidityType);
        final androidx.room.util.TableInfo _existingValidityType = androidx.room.util.TableInfo.a(_db, "validity_type");
        if (!_infoValidityType.equals(_existingValidityType)) {
          throw new IllegalStateException("Migration didn't properly handle validity_type(com.evvalio.tickets.data.model.CachedValidityTypeConf).\n"
                  + " Expected:\n" + _infoValidityType + "\n"
                  + " Found:\n" + _existingValidityType);
        }
        // zone_type has nine columns, and description and geoFence are the only ones allowed to be
        // NULL.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsZoneType = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        _columnsZoneType.put("dbId", new androidx.room.util.TableInfo.Column("dbId", "INTEGER", false, 1));
        _columnsZoneType.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 0));
        _columnsZoneType.put("display", new androidx.room.util.TableInfo.Column("display", "TEXT", true, 0));
        _columnsZoneType.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0));
        _columnsZoneType.put("configType", new androidx.room.util.TableInfo.Column("configType", "TEXT", true, 0));
        _columnsZoneType.put("gradientStart", new androidx.room.util.TableInfo.Column("gradientStart", "TEXT", true, 0));
        _columnsZoneType.put("gradientEnd", new androidx.room.util.TableInfo.Column("gradientEnd", "TEXT", true, 0));
        _columnsZoneType.put("textColor", new androidx.room.util.TableInfo.Column("textColor", "TEXT", true, 0));
        _columnsZoneType.put("geoFence", new androidx.room.util.TableInfo.Column("geoFence", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysZoneType = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesZoneType = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoZoneType = new androidx.room.util.TableInfo("zone_type", _columnsZoneType, _foreignKeysZoneType, _indicesZoneType);
        final androidx.room.util.TableInfo _existingZoneType = androidx.room.util.TableInfo.a(_db, "zone_type");
        if (!_infoZoneType.equals(_existingZoneType)) {
          throw new IllegalStateException("Migration didn't properly handle zone_type(com.evvalio.tickets.data.model.CachedZoneTypeConf).\n"
                  + " Expected:\n" + _infoZoneType + "\n"
                  + " Found:\n" + _existingZoneType);
        }
        // validity_time_band has nine columns, with activeTo the only nullable one, and no indices
        // or foreign keys.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsValidityTimeBand = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        _columnsValidityTimeBand.put("dbId", new androidx.room.util.TableInfo.Column("dbId", "INTEGER", false, 1));
        _columnsValidityTimeBand.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 0));
        _columnsValidityTimeBand.put("timeBandType", new androidx.room.util.TableInfo.Column("timeBandType", "INTEGER", true, 0));
        _columnsValidityTimeBand.put("activeFrom", new androidx.room.util.TableInfo.Column("activeFrom", "TEXT", true, 0));
        _columnsValidityTimeBand.put("activeTo", new androidx.room.util.TableInfo.Column("activeTo", "TEXT", false, 0));
        _columnsValidityTimeBand.put("dayOfWeek", new androidx.room.util.TableInfo.Column("dayOfWeek", "INTEGER", true, 0));
        _columnsValidityTimeBand.put("startTime", new androidx.room.util.TableInfo.Column("startTime", "INTEGER", true, 0));
        _columnsValidityTimeBand.put("endTime", new androidx.room.util.TableInfo.Column("endTime", "INTEGER", true, 0));
        _columnsValidityTimeBand.put("validityId", new androidx.room.util.TableInfo.Column("validityId", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysValidityTimeBand = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesValidityTimeBand = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoValidityTimeBand = new androidx.room.util.TableInfo("validity_time_band", _columnsValidityTimeBand, _foreignKeysValidityTimeBand, _indicesValidityTimeBand);
        final androidx.room.util.TableInfo _existingValidityTimeBand = androidx.room.util.TableInfo.a(_db, "validity_time_band");
        if (!_infoValidityTimeBand.equals(_existingValidityTimeBand)) {
          throw new IllegalStateException("Migration didn't properly handle validity_time_band(com.evvalio.tickets.data.model.CachedValidityTimeBand).\n"
                  + " Expected:\n" + _infoValidityTimeBand + "\n"
                  + " Found:\n" + _existingValidityTimeBand);
        }
        // ticket has 25 columns, and its primary key is the text id (true, 1). A column added to
        // the CREATE statement must also be added here, or this check fails on the extra column.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTicket = new HashMap<String, androidx.room.util.TableInfo.Column>(25);
        _columnsTicket.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1));
        _columnsTicket.put("ticketTypeId", new androidx.room.util.TableInfo.Column("ticketTypeId", "INTEGER", true, 0));
        _columnsTicket.put("ticketName", new androidx.room.util.TableInfo.Column("ticketName", "TEXT", true, 0));
        _columnsTicket.put("passengerTypeId", new androidx.room.util.TableInfo.Column("passengerTypeId", "INTEGER", true, 0));
        _columnsTicket.put("zoneId", new androidx.room.util.TableInfo.Column("zoneId", "INTEGER", true, 0));
        _columnsTicket.put("validityId", new androidx.room.util.TableInfo.Column("validityId", "INTEGER", true, 0));
        _columnsTicket.put("daysDuration", new androidx.room.util.TableInfo.Column("daysDuration", "INTEGER", true, 0));
        _columnsTicket.put("shortDescription", new androidx.room.util.TableInfo.Column("shortDescription", "TEXT", true, 0));
        _columnsTicket.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", true, 0));
        _columnsTicket.put("price", new androidx.room.util.TableInfo.Column("price", "REAL", true, 0));
        _columnsTicket.put("modeId", new androidx.room.util.TableInfo.Column("modeId", "INTEGER", true, 0));
        _columnsTicket.put("paymentTypeId", new androidx.room.util.TableInfo.Column("paymentTypeId", "INTEGER", true, 0));
        _columnsTicket.put("paymentType", new androidx.room.util.TableInfo.Column("paymentType", "TEXT", true, 0));
        _columnsTicket.put("journeyTypeId", new androidx.room.util.TableInfo.Column("journeyTypeId", "INTEGER", true, 0));
        _columnsTicket.put("journeyType", new androidx.room.util.TableInfo.Column("journeyType", "TEXT", true, 0));
        _columnsTicket.put("termsAndConditionsList", new androidx.room.util.TableInfo.Column("termsAndConditionsList", "TEXT", true, 0));
        _columnsTicket.put("isAvailableAsMTicket", new androidx.room.util.TableInfo.Column("isAvailableAsMTicket", "INTEGER", true, 0));
        _columnsTicket.put("isAvailableAsSwiftTicket", new androidx.room.util.TableInfo.Column("isAvailableAsSwiftTicket", "INTEGER", true, 0));
        _columnsTicket.put("status", new androidx.room.util.TableInfo.Column("status", "TEXT", true, 0));
        _columnsTicket.put("purchaseDate", new androidx.room.util.TableInfo.Column("purchaseDate", "TEXT", true, 0));
        _columnsTicket.put("expiresDate", new androidx.room.util.TableInfo.Column("expiresDate", "TEXT", true, 0));
        _columnsTicket.put("activatedDate", new androidx.room.util.TableInfo.Column("activatedDate", "TEXT", false, 0));
        _columnsTicket.put("shareState", new androidx.room.util.TableInfo.Column("shareState", "TEXT", true, 0));
        _columnsTicket.put("lastUpdated", new androidx.room.util.TableInfo.Column("lastUpdated", "INTEGER", false, 0));
        _columnsTicket.put("userId", new androidx.room.util.TableInfo.Column("userId", "TEXT", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTicket = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTicket = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoTicket = new androidx.room.util.TableInfo("ticket", _columnsTicket, _foreignKeysTicket, _indicesTicket);
        final androidx.room.util.TableInfo _existingTicket = androidx.room.util.TableInfo.a(_db, "ticket");
        if (!_infoTicket.equals(_existingTicket)) {
          throw new IllegalStateException("Migration didn't properly handle ticket(com.evvalio.tickets.data.model.CachedTicket).\n"
                  + " Expected:\n" + _infoTicket + "\n"
                  + " Found:\n" + _existingTicket);
        }
        // menu_link has just two NOT NULL text columns, with title as the key.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsMenuLink = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsMenuLink.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 1));
        _columnsMenuLink.put("url", new androidx.room.util.TableInfo.Column("url", "TEXT", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysMenuLink = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesMenuLink = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoMenuLink = new androidx.room.util.TableInfo("menu_link", _columnsMenuLink, _foreignKeysMenuLink, _indicesMenuLink);
        final androidx.room.util.TableInfo _existingMenuLink = androidx.room.util.TableInfo.a(_db, "menu_link");
        if (!_infoMenuLink.equals(_existingMenuLink)) {
          throw new IllegalStateException("Migration didn't properly handle menu_link(com.evvalio.tickets.data.model.MenuLink).\n"
                  + " Expected:\n" + _infoMenuLink + "\n"
                  + " Found:\n" + _existingMenuLink);
        }
      }
    }, "b5ecb7cd4030d8ce4a179c6df6b4e43a", "342dcf2225b364ee9d8e0a4818a59993");
    // The builder gets config.c and then _openHelper before a() produces the configuration, and
    // whatever config.a.a returns for it is passed back unchanged.
    final e.q.a.c.b.a _sqliteConfigBuilder = e.q.a.c.b.a(config.b);
    _sqliteConfigBuilder.a(config.c);
    _sqliteConfigBuilder.a(_openHelper);
    final e.q.a.c.b _sqliteConfig = _sqliteConfigBuilder.a();
    final e.q.a.c _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  /**
   * Registers the eight table names with no shadow tables and no views (both maps empty) so
   * changes to them can be observed. A table added to the schema but left out of this list is not
   * tracked.
   */
  @Override
  protected androidx.room.InvalidationTracker d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "recent_search","fav_stop","config_data","validity_type","zone_type","validity_time_band","ticket","menu_link");
  }

  /**
   * Double-checked locking: the unlocked read returns the cached FavouriteStopDaoImpl once it
   * exists. Otherwise the field is checked again under synchronized(this), because another thread
   * may have created it while this one waited, so at most one instance is built per database.
   */
  @Override
  public FavouriteStopDao favStopDao() {
    if (_favouriteStopDao != null) {
      return _favouriteStopDao;
    } else {
      synchronized(this) {
        if(_favouriteStopDao == null) {
          _favouriteStopDao = new FavouriteStopDaoImpl(this);
        }
        return _favouriteStopDao;
      }
    }
  }

  /**
   * Same pattern, building and caching a BasicTypeConfDaoImpl in _basicTypeConfDao.
   */
  @Override
  public BasicTypeConfDao recentSearchDao() {
    if (_basicTypeConfDao != null) {
      return _basicTypeConfDao;
    } else {
      synchronized(this) {
        if(_basicTypeConfDao == null) {
          _basicTypeConfDao = new BasicTypeConfDaoImpl(this);
        }
        return _basicTypeConfDao;
      }
    }
  }

  /**
   * Same pattern for the RecentSearchDaoImpl held in _recentSearchDao.
   */
  @Override
  public RecentSearchDao validityTypeDao() {
    if (_recentSearchDao != null) {
      return _recentSearchDao;
    } else {
      synchronized(this) {
        if(_recentSearchDao == null) {
          _recentSearchDao = new RecentSearchDaoImpl(this);
        }
        return _recentSearchDao;
      }
    }
  }

  /**
   * Same pattern for the TicketDaoImpl held in _ticketDao.
   */
  @Override
  public TicketDao zoneTypeDao() {
    if (_ticketDao != null) {
      return _ticketDao;
    } else {
      synchronized(this) {
        if(_ticketDao == null) {
          _ticketDao = new TicketDaoImpl(this);
        }
        return _ticketDao;
      }
    }
  }

  /**
   * Same pattern for the ZoneTypeConfDaoImpl held in _zoneTypeConfDao.
   */
  @Override
  public ZoneTypeConfDao menuLinkDao() {
    if (_zoneTypeConfDao != null) {
      return _zoneTypeConfDao;
    } else {
      synchronized(this) {
        if(_zoneTypeConfDao == null) {
          _zoneTypeConfDao = new ZoneTypeConfDaoImpl(this);
        }
        return _zoneTypeConfDao;
      }
    }
  }

  /**
   * Same pattern for the ValidityTypeConfDaoImpl held in _validityTypeConfDao.
   */
  @Override
  public ValidityTypeConfDao ticketDao() {
    if (_validityTypeConfDao != null) {
      return _validityTypeConfDao;
    } else {
      synchronized(this) {
        if(_validityTypeConfDao == null) {
          _validityTypeConfDao = new ValidityTypeConfDaoImpl(this);
        }
        return _validityTypeConfDao;
      }
    }
  }

  /**
   * Same pattern for the ValidityTimeBandDaoImpl held in _validityTimeBandDao.
   */
  @Override
  public ValidityTimeBandDao validityTimeBandDao() {
    if (_validityTimeBandDao != null) {
      return _validityTimeBandDao;
    } else {
      synchronized(this) {
        if(_validityTimeBandDao == null) {
          _validityTimeBandDao = new ValidityTimeBandDaoImpl(this);
        }
        return _validityTimeBandDao;
      }
    }
  }

  /**
   * Same pattern for the MenuLinkDaoImpl held in _menuLinkDao. All eight getters lock on this, so
   * first calls to different getters also wait for one another.
   */
  @Override
  public MenuLinkDao configDataDao() {
    if (_menuLinkDao != null) {
      return _menuLinkDao;
    } else {
      synchronized(this) {
        if(_menuLinkDao == null) {
          _menuLinkDao = new MenuLinkDaoImpl(this);
        }
        return _menuLinkDao;
      }
    }
  }
}
