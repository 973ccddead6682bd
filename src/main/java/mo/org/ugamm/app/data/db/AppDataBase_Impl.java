/*
 * Defines the Room database behind the app's nine local tables: it creates them, checks their
 * layout each time the file opens, empties them on request and hands out one data-access object
 * per table type. createOpenHelper wires a RoomOpenHelper delegate into the SQLite helper factory
 * taken from the DatabaseConfiguration, so the delegate's callbacks run when the file is first
 * opened, created or upgraded. onOpen stores the opened database and starts invalidation tracking
 * before any registered callbacks see it. The DAO getters build each implementation lazily, once,
 * and pass it this database, so every DAO shares the same connection and invalidation tracker. The
 * same nine table names appear in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, and any table change must be made in all five
 * places.
 */
package mo.org.ugamm.app.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.data.dao.AdvertisementDao;
import app.data.dao.AdvertisementDaoImpl;
import app.data.dao.AppWebInfoDao;
import app.data.dao.AppWebInfoDaoImpl;
import app.data.dao.MemberShipDao;
import app.data.dao.MemberShipDaoImpl;
import app.data.dao.MiniAppInfoDao;
import app.data.dao.MiniAppInfoDaoImpl;
import app.data.dao.NewsContentDao;
import app.data.dao.NewsContentDaoImpl;
import app.data.dao.ProjectInfoDao;
import app.data.dao.ProjectInfoDaoImpl;
import app.data.dao.ProjectSessionDao;
import app.data.dao.ProjectSessionDaoImpl;
import app.data.dao.ProjectTypeDao;
import app.data.dao.ProjectTypeDaoImpl;
import app.data.dao.SearchKeyInfoDao;
import app.data.dao.SearchKeyInfoDaoImpl;

/**
 * Concrete database class that supplies the schema-specific hooks the Room base class calls: the
 * open helper, the invalidation tracker, table clearing, the converter and auto-migration lists,
 * and the DAO getters declared in AppDataBase.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
    // Cached Advertisement DAO, null until getAdvertisementDao first runs. It is volatile because
    // the getter reads it without a lock; volatile ensures that a thread which sees a non-null
    // value also sees the fully constructed object.
    public volatile AdvertisementDao advertisementDao;

    // Cached AppWebInfo DAO, filled lazily by getAppWebInfoDao under the same double-checked
    // scheme as the other DAO fields.
    public volatile AppWebInfoDao appWebInfoDao;

    // Cached MemberShip DAO; stays null until getMemberShipDao is called, then holds the single
    // instance for the life of this database.
    public volatile MemberShipDao memberShipDao;

    // Cached MiniAppInfo DAO, created on first request by getMiniAppInfoDao.
    public volatile MiniAppInfoDao miniAppInfoDao;

    // Cached NewsContent DAO, created on first request by getNewsContentDao.
    public volatile NewsContentDao newsContentDao;

    // Cached ProjectInfo DAO, created on first request by getProjectInfoDao.
    public volatile ProjectInfoDao projectInfoDao;

    // Cached ProjectSession DAO, created on first request by getProjectSessionDao.
    public volatile ProjectSessionDao projectSessionDao;

    // Cached ProjectType DAO, created on first request by getProjectTypeDao.
    public volatile ProjectTypeDao projectTypeDao;

    // Cached SearchKeyInfo DAO, created on first request by getSearchKeyInfoDao.
    public volatile SearchKeyInfoDao searchKeyInfoDao;

    // Builds the SQLite helper used for every connection to this database. The returned helper
    // does not open the file itself. The delegate callbacks below run only when a readable or
    // writable database is first requested, which is when creation, migration and validation
    // happen.
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The number 11 is the schema version that RoomOpenHelper compares with the version stored
        // in the file to choose between create, migrate or plain open. The first hash string after
        // the delegate must equal the value written into room_master_table by createAllTables,
        // otherwise the identity check on open fails.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
            // Runs on a brand-new file, and again after dropAllTables during a destructive
            // migration. IF NOT EXISTS keeps a repeated call from failing on tables that are
            // already present.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // MemberShip is keyed by a text id. Every other column is NOT NULL with an
                // empty-string default, so an insert that omits one of them stores '' rather than
                // failing the constraint.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MemberShip` (`id` TEXT NOT NULL, `memberCode` TEXT NOT NULL DEFAULT '', `memberType` TEXT NOT NULL DEFAULT '', `status` TEXT NOT NULL DEFAULT '', `entryDate` TEXT NOT NULL DEFAULT '', `modifiedTime` TEXT NOT NULL DEFAULT '', `jsonData` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))");
                // The column named index is backtick-quoted because INDEX is an SQL keyword. The
                // INTEGER columns index and needAuth are NOT NULL with no default, so every insert
                // must supply them.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MiniAppInfo` (`id` TEXT NOT NULL, `code` TEXT NOT NULL DEFAULT '', `nameCn` TEXT NOT NULL DEFAULT '', `nameEn` TEXT NOT NULL DEFAULT '', `shortNameCn` TEXT NOT NULL DEFAULT '', `shortNameEn` TEXT NOT NULL DEFAULT '', `index` INTEGER NOT NULL, `urlCn` TEXT NOT NULL DEFAULT '', `urlPt` TEXT NOT NULL DEFAULT '', `status` TEXT NOT NULL DEFAULT '', `needAuth` INTEGER NOT NULL, `authCode` TEXT NOT NULL DEFAULT '', `modifiedTime` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))");
                // AppWebInfo stores only text columns, all of them NOT NULL with '' defaults apart
                // from the id key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AppWebInfo` (`id` TEXT NOT NULL, `code` TEXT NOT NULL DEFAULT '', `nameCn` TEXT NOT NULL DEFAULT '', `nameEn` TEXT NOT NULL DEFAULT '', `urlCn` TEXT NOT NULL DEFAULT '', `urlPt` TEXT NOT NULL DEFAULT '', `status` TEXT NOT NULL DEFAULT '', `modifiedTime` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))");
                // ProjectType follows the same pattern: text columns defaulting to '', plus a
                // required INTEGER index column with no default.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ProjectType` (`id` TEXT NOT NULL, `nameCn` TEXT NOT NULL DEFAULT '', `nameEn` TEXT NOT NULL DEFAULT '', `shortNameCn` TEXT NOT NULL DEFAULT '', `shortNameEn` TEXT NOT NULL DEFAULT '', `index` INTEGER NOT NULL, `code` TEXT NOT NULL DEFAULT '', `shortCode` TEXT NOT NULL DEFAULT '', `status` TEXT NOT NULL DEFAULT '', `modifiedTime` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))");
                // ProjectSession mixes required and optional columns. location, the three INTEGER
                // date-time columns, checkInChannel and dateTimeStr omit NOT NULL and may hold
                // null. This must stay in step with the notNull=false entries in onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ProjectSession` (`id` TEXT NOT NULL, `nameCn` TEXT NOT NULL DEFAULT '', `nameEn` TEXT NOT NULL DEFAULT '', `index` INTEGER NOT NULL, `modifiedTime` TEXT NOT NULL DEFAULT '', `location` TEXT, `content` TEXT NOT NULL DEFAULT '', `projectId` TEXT NOT NULL DEFAULT '', `projectTypeId` TEXT NOT NULL DEFAULT '', `inProgress` INTEGER NOT NULL, `startDateTime` INTEGER, `endDateTime` INTEGER, `attendanceDateTime` INTEGER, `checkInChannel` TEXT, `dateTimeStr` TEXT, PRIMARY KEY(`id`))");
                // authCode here is declared DEFAULT '' but without NOT NULL, unlike
                // MiniAppInfo.authCode. Validation at the Advertisement block expects exactly this
                // nullable-with-default shape.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Advertisement` (`id` TEXT NOT NULL, `title` TEXT NOT NULL DEFAULT '', `urlCn` TEXT NOT NULL DEFAULT '', `cover` TEXT NOT NULL DEFAULT '', `index` INTEGER NOT NULL, `published` INTEGER NOT NULL, `status` TEXT NOT NULL DEFAULT '', `position` TEXT NOT NULL DEFAULT '', `needAuth` INTEGER NOT NULL, `authCode` TEXT DEFAULT '', `modifiedTime` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))");
                // issueDate is the only nullable column in NewsContent. It is stored as INTEGER,
                // while the other time-like columns here are NOT NULL TEXT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `NewsContent` (`id` TEXT NOT NULL, `title` TEXT NOT NULL DEFAULT '', `content` TEXT NOT NULL DEFAULT '', `cover` TEXT NOT NULL DEFAULT '', `issueDate` INTEGER, `issuer` TEXT NOT NULL DEFAULT '', `publishTime` TEXT NOT NULL DEFAULT '', `published` INTEGER NOT NULL, `offTime` TEXT NOT NULL DEFAULT '', `status` TEXT NOT NULL DEFAULT '', `modifiedTime` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))");
                // ProjectInfo keeps its dates as TEXT. startDate, endDate, applyStartDate,
                // applyEndDate, location and dateStr are nullable, while publishStartDate and
                // publishEndDate are NOT NULL with '' defaults.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ProjectInfo` (`id` TEXT NOT NULL, `code` TEXT NOT NULL DEFAULT '', `nameCn` TEXT NOT NULL DEFAULT '', `nameEn` TEXT NOT NULL DEFAULT '', `modifiedTime` TEXT NOT NULL DEFAULT '', `organizer` TEXT NOT NULL DEFAULT '', `location` TEXT, `address` TEXT NOT NULL DEFAULT '', `startDate` TEXT, `endDate` TEXT, `applyStartDate` TEXT, `applyEndDate` TEXT, `publishStartDate` TEXT NOT NULL DEFAULT '', `publishEndDate` TEXT NOT NULL DEFAULT '', `dateStr` TEXT, PRIMARY KEY(`id`))");
                // SearchKeyInfo pairs a text key with a required INTEGER searchTime and has no
                // other columns.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchKeyInfo` (`id` TEXT NOT NULL, `searchKey` TEXT NOT NULL DEFAULT '', `searchTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Room's bookkeeping table, which holds the schema identity hash checked each time
                // the file is opened.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // A fixed row id of 42 combined with INSERT OR REPLACE keeps exactly one hash row,
                // overwriting any earlier one instead of adding a duplicate.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '87519dcb28958cbeb81a24767a2f8f19')");
            }

            // Used when a version change has no migration path and destructive fallback applies.
            // All nine tables are removed, and registered callbacks are told through
            // onDestructiveMigration so they can react to the lost data.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // The drop order does not matter: every table declares an empty foreign-key set,
                // so no drop is blocked by a reference from another table.
                _db.execSQL("DROP TABLE IF EXISTS `MemberShip`");
                _db.execSQL("DROP TABLE IF EXISTS `MiniAppInfo`");
                _db.execSQL("DROP TABLE IF EXISTS `AppWebInfo`");
                _db.execSQL("DROP TABLE IF EXISTS `ProjectType`");
                _db.execSQL("DROP TABLE IF EXISTS `ProjectSession`");
                _db.execSQL("DROP TABLE IF EXISTS `Advertisement`");
                _db.execSQL("DROP TABLE IF EXISTS `NewsContent`");
                _db.execSQL("DROP TABLE IF EXISTS `ProjectInfo`");
                _db.execSQL("DROP TABLE IF EXISTS `SearchKeyInfo`");
                // mCallbacks is null when no callbacks were registered on the builder, so the loop
                // is skipped rather than failing. The indexed loop walks them in registration
                // order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Only forwards to registered callbacks. The tables already exist at this point,
            // because the open helper calls createAllTables before this hook.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // The order matters here. mDatabase is set first so that the base class and the
            // invalidation tracker use this connection, and the tracker is initialised before user
            // callbacks run, so writes made inside a callback are tracked.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                // Prepares the invalidation tracker on this connection so that later writes to the
                // nine tracked tables can be reported to observers.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Runs before migrations. Dropping the FTS content-sync triggers keeps migration SQL
            // from firing them. This schema declares no shadow tables, so the call has nothing of
            // its own to remove.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Left empty. With no FTS tables there are no sync triggers to recreate after a
            // migration.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Rebuilds the expected layout of each table and compares it with the layout read from
            // the file, table by table. It returns at the first mismatch, so later tables are not
            // checked. A false result makes the open helper raise an error that carries the
            // Expected and Found text.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase _db) {
                // The map's initial capacity matches the column count, 7 for MemberShip. The
                // arguments to each Column are name, type, notNull, primary-key position (1 for
                // the first key column, 0 for none) and default SQL text.
                final HashMap<String, TableInfo.Column> _columnsMemberShip = new HashMap<String, TableInfo.Column>(7);
                // id is the sole key column, so its position is 1 and it has no default. All the
                // other MemberShip columns use position 0 and the default "''" to mirror the
                // CREATE statement.
                _columnsMemberShip.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMemberShip.put("memberCode", new TableInfo.Column("memberCode", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsMemberShip.put("memberType", new TableInfo.Column("memberType", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsMemberShip.put("status", new TableInfo.Column("status", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsMemberShip.put("entryDate", new TableInfo.Column("entryDate", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsMemberShip.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsMemberShip.put("jsonData", new TableInfo.Column("jsonData", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                // Both sets are empty because the MemberShip CREATE statement declares no foreign
                // keys and no indices.
                final HashSet<TableInfo.ForeignKey> _foreignKeysMemberShip = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMemberShip = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMemberShip = new TableInfo("MemberShip", _columnsMemberShip, _foreignKeysMemberShip, _indicesMemberShip);
                // Reads the live table definition from the opened file; this is what the expected
                // layout is compared against.
                final TableInfo _existingMemberShip = TableInfo.read(_db, "MemberShip");
                // A single changed type, nullability, key position or default in any column makes
                // this comparison fail and stops the whole open.
                if (!_infoMemberShip.equals(_existingMemberShip)) {
                    return new RoomOpenHelper.ValidationResult(false, "MemberShip(mo.org.ugamm.app.data.domain.MemberShip).\n"
                            + " Expected:\n" + _infoMemberShip + "\n"
                            + " Found:\n" + _existingMemberShip);
                }
                // Capacity 13 matches the thirteen MiniAppInfo columns in its CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsMiniAppInfo = new HashMap<String, TableInfo.Column>(13);
                _columnsMiniAppInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMiniAppInfo.put("code", new TableInfo.Column("code", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsMiniAppInfo.put("nameCn", new TableInfo.Column("nameCn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsMiniAppInfo.put("nameEn", new TableInfo.Column("nameEn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsMiniAppInfo.put("shortNameCn", new TableInfo.Column("shortNameCn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsMiniAppInfo.put("shortNameEn", new TableInfo.Column("shortNameEn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                // The INTEGER columns carry a null default here because their CREATE text gives no
                // DEFAULT clause, while they are still marked notNull.
                _columnsMiniAppInfo.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMiniAppInfo.put("urlCn", new TableInfo.Column("urlCn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsMiniAppInfo.put("urlPt", new TableInfo.Column("urlPt", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsMiniAppInfo.put("status", new TableInfo.Column("status", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsMiniAppInfo.put("needAuth", new TableInfo.Column("needAuth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // authCode is notNull=true in this table, which matches its NOT NULL DEFAULT ''
                // declaration in the MiniAppInfo CREATE statement.
                _columnsMiniAppInfo.put("authCode", new TableInfo.Column("authCode", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsMiniAppInfo.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMiniAppInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMiniAppInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMiniAppInfo = new TableInfo("MiniAppInfo", _columnsMiniAppInfo, _foreignKeysMiniAppInfo, _indicesMiniAppInfo);
                final TableInfo _existingMiniAppInfo = TableInfo.read(_db, "MiniAppInfo");
                if (!_infoMiniAppInfo.equals(_existingMiniAppInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "MiniAppInfo(mo.org.ugamm.app.data.domain.MiniAppInfo).\n"
                            + " Expected:\n" + _infoMiniAppInfo + "\n"
                            + " Found:\n" + _existingMiniAppInfo);
                }
                // AppWebInfo expects 8 columns: id plus seven text columns, each carrying the ''
                // default.
                final HashMap<String, TableInfo.Column> _columnsAppWebInfo = new HashMap<String, TableInfo.Column>(8);
                _columnsAppWebInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAppWebInfo.put("code", new TableInfo.Column("code", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsAppWebInfo.put("nameCn", new TableInfo.Column("nameCn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsAppWebInfo.put("nameEn", new TableInfo.Column("nameEn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsAppWebInfo.put("urlCn", new TableInfo.Column("urlCn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsAppWebInfo.put("urlPt", new TableInfo.Column("urlPt", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsAppWebInfo.put("status", new TableInfo.Column("status", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsAppWebInfo.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAppWebInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAppWebInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAppWebInfo = new TableInfo("AppWebInfo", _columnsAppWebInfo, _foreignKeysAppWebInfo, _indicesAppWebInfo);
                final TableInfo _existingAppWebInfo = TableInfo.read(_db, "AppWebInfo");
                if (!_infoAppWebInfo.equals(_existingAppWebInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "AppWebInfo(mo.org.ugamm.app.data.domain.AppWebInfo).\n"
                            + " Expected:\n" + _infoAppWebInfo + "\n"
                            + " Found:\n" + _existingAppWebInfo);
                }
                // ProjectType expects 10 columns; index is the only INTEGER among them.
                final HashMap<String, TableInfo.Column> _columnsProjectType = new HashMap<String, TableInfo.Column>(10);
                _columnsProjectType.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectType.put("nameCn", new TableInfo.Column("nameCn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectType.put("nameEn", new TableInfo.Column("nameEn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectType.put("shortNameCn", new TableInfo.Column("shortNameCn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectType.put("shortNameEn", new TableInfo.Column("shortNameEn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectType.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectType.put("code", new TableInfo.Column("code", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectType.put("shortCode", new TableInfo.Column("shortCode", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectType.put("status", new TableInfo.Column("status", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectType.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProjectType = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesProjectType = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoProjectType = new TableInfo("ProjectType", _columnsProjectType, _foreignKeysProjectType, _indicesProjectType);
                final TableInfo _existingProjectType = TableInfo.read(_db, "ProjectType");
                if (!_infoProjectType.equals(_existingProjectType)) {
                    return new RoomOpenHelper.ValidationResult(false, "ProjectType(mo.org.ugamm.app.data.domain.ProjectType).\n"
                            + " Expected:\n" + _infoProjectType + "\n"
                            + " Found:\n" + _existingProjectType);
                }
                // ProjectSession expects 15 columns, seven of which are marked notNull=false below
                // to match the optional columns in its CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsProjectSession = new HashMap<String, TableInfo.Column>(15);
                _columnsProjectSession.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectSession.put("nameCn", new TableInfo.Column("nameCn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectSession.put("nameEn", new TableInfo.Column("nameEn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectSession.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectSession.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                // location is nullable with no default. Adding NOT NULL to the CREATE text without
                // changing this entry would make validation fail for newly created files.
                _columnsProjectSession.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectSession.put("content", new TableInfo.Column("content", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectSession.put("projectId", new TableInfo.Column("projectId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectSession.put("projectTypeId", new TableInfo.Column("projectTypeId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectSession.put("inProgress", new TableInfo.Column("inProgress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The three date-time columns are INTEGER and nullable, so a session may have no
                // start, end or attendance time recorded.
                _columnsProjectSession.put("startDateTime", new TableInfo.Column("startDateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectSession.put("endDateTime", new TableInfo.Column("endDateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectSession.put("attendanceDateTime", new TableInfo.Column("attendanceDateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectSession.put("checkInChannel", new TableInfo.Column("checkInChannel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectSession.put("dateTimeStr", new TableInfo.Column("dateTimeStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProjectSession = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesProjectSession = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoProjectSession = new TableInfo("ProjectSession", _columnsProjectSession, _foreignKeysProjectSession, _indicesProjectSession);
                final TableInfo _existingProjectSession = TableInfo.read(_db, "ProjectSession");
                if (!_infoProjectSession.equals(_existingProjectSession)) {
                    return new RoomOpenHelper.ValidationResult(false, "ProjectSession(mo.org.ugamm.app.data.domain.ProjectSession).\n"
                            + " Expected:\n" + _infoProjectSession + "\n"
                            + " Found:\n" + _existingProjectSession);
                }
                // Advertisement expects 11 columns.
                final HashMap<String, TableInfo.Column> _columnsAdvertisement = new HashMap<String, TableInfo.Column>(11);
                _columnsAdvertisement.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAdvertisement.put("title", new TableInfo.Column("title", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsAdvertisement.put("urlCn", new TableInfo.Column("urlCn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsAdvertisement.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsAdvertisement.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAdvertisement.put("published", new TableInfo.Column("published", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAdvertisement.put("status", new TableInfo.Column("status", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsAdvertisement.put("position", new TableInfo.Column("position", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsAdvertisement.put("needAuth", new TableInfo.Column("needAuth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // notNull=false together with a '' default reproduces the CREATE text exactly:
                // `authCode` TEXT DEFAULT ''. Changing either part alone breaks the equality
                // check.
                _columnsAdvertisement.put("authCode", new TableInfo.Column("authCode", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsAdvertisement.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAdvertisement = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAdvertisement = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAdvertisement = new TableInfo("Advertisement", _columnsAdvertisement, _foreignKeysAdvertisement, _indicesAdvertisement);
                final TableInfo _existingAdvertisement = TableInfo.read(_db, "Advertisement");
                if (!_infoAdvertisement.equals(_existingAdvertisement)) {
                    return new RoomOpenHelper.ValidationResult(false, "Advertisement(mo.org.ugamm.app.data.domain.Advertisement).\n"
                            + " Expected:\n" + _infoAdvertisement + "\n"
                            + " Found:\n" + _existingAdvertisement);
                }
                // NewsContent expects 11 columns; published is a required INTEGER and issueDate an
                // optional one.
                final HashMap<String, TableInfo.Column> _columnsNewsContent = new HashMap<String, TableInfo.Column>(11);
                _columnsNewsContent.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNewsContent.put("title", new TableInfo.Column("title", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsNewsContent.put("content", new TableInfo.Column("content", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsNewsContent.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsNewsContent.put("issueDate", new TableInfo.Column("issueDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNewsContent.put("issuer", new TableInfo.Column("issuer", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsNewsContent.put("publishTime", new TableInfo.Column("publishTime", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsNewsContent.put("published", new TableInfo.Column("published", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNewsContent.put("offTime", new TableInfo.Column("offTime", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsNewsContent.put("status", new TableInfo.Column("status", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsNewsContent.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNewsContent = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNewsContent = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNewsContent = new TableInfo("NewsContent", _columnsNewsContent, _foreignKeysNewsContent, _indicesNewsContent);
                final TableInfo _existingNewsContent = TableInfo.read(_db, "NewsContent");
                if (!_infoNewsContent.equals(_existingNewsContent)) {
                    return new RoomOpenHelper.ValidationResult(false, "NewsContent(mo.org.ugamm.app.data.domain.NewsContent).\n"
                            + " Expected:\n" + _infoNewsContent + "\n"
                            + " Found:\n" + _existingNewsContent);
                }
                // ProjectInfo expects 15 columns, six of them nullable text.
                final HashMap<String, TableInfo.Column> _columnsProjectInfo = new HashMap<String, TableInfo.Column>(15);
                _columnsProjectInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectInfo.put("code", new TableInfo.Column("code", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectInfo.put("nameCn", new TableInfo.Column("nameCn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectInfo.put("nameEn", new TableInfo.Column("nameEn", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectInfo.put("modifiedTime", new TableInfo.Column("modifiedTime", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectInfo.put("organizer", new TableInfo.Column("organizer", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectInfo.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectInfo.put("address", new TableInfo.Column("address", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectInfo.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectInfo.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectInfo.put("applyStartDate", new TableInfo.Column("applyStartDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectInfo.put("applyEndDate", new TableInfo.Column("applyEndDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectInfo.put("publishStartDate", new TableInfo.Column("publishStartDate", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectInfo.put("publishEndDate", new TableInfo.Column("publishEndDate", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsProjectInfo.put("dateStr", new TableInfo.Column("dateStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProjectInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesProjectInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoProjectInfo = new TableInfo("ProjectInfo", _columnsProjectInfo, _foreignKeysProjectInfo, _indicesProjectInfo);
                final TableInfo _existingProjectInfo = TableInfo.read(_db, "ProjectInfo");
                if (!_infoProjectInfo.equals(_existingProjectInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "ProjectInfo(mo.org.ugamm.app.data.domain.ProjectInfo).\n"
                            + " Expected:\n" + _infoProjectInfo + "\n"
                            + " Found:\n" + _existingProjectInfo);
                }
                // SearchKeyInfo expects 3 columns.
                final HashMap<String, TableInfo.Column> _columnsSearchKeyInfo = new HashMap<String, TableInfo.Column>(3);
                _columnsSearchKeyInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSearchKeyInfo.put("searchKey", new TableInfo.Column("searchKey", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsSearchKeyInfo.put("searchTime", new TableInfo.Column("searchTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSearchKeyInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSearchKeyInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSearchKeyInfo = new TableInfo("SearchKeyInfo", _columnsSearchKeyInfo, _foreignKeysSearchKeyInfo, _indicesSearchKeyInfo);
                final TableInfo _existingSearchKeyInfo = TableInfo.read(_db, "SearchKeyInfo");
                if (!_infoSearchKeyInfo.equals(_existingSearchKeyInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "SearchKeyInfo(mo.org.ugamm.app.data.domain.SearchKeyInfo).\n"
                            + " Expected:\n" + _infoSearchKeyInfo + "\n"
                            + " Found:\n" + _existingSearchKeyInfo);
                }
                // Reached only when all nine tables matched their expected layouts.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "87519dcb28958cbeb81a24767a2f8f19", "cc58d73ce32d8273bc4b9a148484e299");
        // Passes the database name from the configuration together with the callback above. A null
        // name gives an in-memory database in SupportSQLiteOpenHelper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
        // The factory chosen in the configuration decides which SQLite implementation backs the
        // helper. The delegate callbacks run through this helper whichever factory is used.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    // Builds the tracker that reports which tables changed, so that observing queries can rerun
    // when those tables are written.
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Empty because there are no FTS tables whose content lives in shadow tables.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        // Empty because the schema defines no database views that would map back to underlying
        // tables.
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the CREATE TABLE names exactly. An observer registered for a
        // table missing from this list is rejected by the tracker.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MemberShip","MiniAppInfo","AppWebInfo","ProjectType","ProjectSession","Advertisement","NewsContent","ProjectInfo","SearchKeyInfo");
    }

    // Deletes every row in all nine tables but keeps the tables themselves, then compacts the
    // file.
    @Override
    public void clearAllTables() {
        // Fails if called on the main thread, unless the configuration allows main-thread queries,
        // since the deletes and the VACUUM can block for a long time.
        super.assertNotMainThread();
        // Opening the writable database here also triggers creation or migration if the file has
        // not been opened yet.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Goes through the base class rather than calling the connection directly, so Room's
            // own transaction bookkeeping, including invalidation tracking, covers the deletes.
            super.beginTransaction();
            // The nine deletes form one transaction. Either every table is emptied or, after a
            // failure, none of them is.
            _db.execSQL("DELETE FROM `MemberShip`");
            _db.execSQL("DELETE FROM `MiniAppInfo`");
            _db.execSQL("DELETE FROM `AppWebInfo`");
            _db.execSQL("DELETE FROM `ProjectType`");
            _db.execSQL("DELETE FROM `ProjectSession`");
            _db.execSQL("DELETE FROM `Advertisement`");
            _db.execSQL("DELETE FROM `NewsContent`");
            _db.execSQL("DELETE FROM `ProjectInfo`");
            _db.execSQL("DELETE FROM `SearchKeyInfo`");
            // If an earlier delete throws, this line is skipped and endTransaction rolls back
            // every delete made so far.
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete failed, so the transaction is always closed.
            super.endTransaction();
            // Writes the write-ahead log back into the main file before compaction. The returned
            // cursor is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If the caller wrapped this call in its own
            // outer transaction, compaction is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    // Maps each DAO interface to the type converters its implementation needs, so Room can check
    // at build time that the required converters were supplied.
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // There are nine entries, one per DAO. The lists come from each implementation class, so a
        // DAO whose queries use no converters yields an empty list.
        _typeConvertersMap.put(MemberShipDao.class, MemberShipDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(MiniAppInfoDao.class, MiniAppInfoDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(AppWebInfoDao.class, AppWebInfoDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ProjectTypeDao.class, ProjectTypeDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ProjectSessionDao.class, ProjectSessionDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(AdvertisementDao.class, AdvertisementDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(NewsContentDao.class, NewsContentDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ProjectInfoDao.class, ProjectInfoDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(SearchKeyInfoDao.class, SearchKeyInfoDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    // No auto-migration specs are declared, so the returned set is empty and callers may safely
    // add to it.
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    // Returns an empty list: no version step is handled automatically here, so upgrades depend on
    // migrations or fallback settings supplied through the configuration.
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList();
    }

    // Double-checked lazy creation. The unlocked read serves every call after the first, and the
    // locked recheck keeps two racing threads from building two instances.
    @Override
    public AdvertisementDao getAdvertisementDao() {
        if (advertisementDao != null) {
            return advertisementDao;
        } else {
            // Every DAO getter locks on this same object. They contend only during first creation,
            // because afterwards the unlocked check returns early.
            synchronized(this) {
                if(advertisementDao == null) {
                    // The DAO receives this database, so its queries use the shared connection and
                    // the invalidation tracker.
                    advertisementDao = new AdvertisementDaoImpl(this);
                }
                // Returned inside the lock, so a thread that lost the race gets the instance the
                // winning thread built.
                return advertisementDao;
            }
        }
    }

    // Follows the same lazy pattern as getAdvertisementDao, backed by the appWebInfoDao field.
    @Override
    public AppWebInfoDao getAppWebInfoDao() {
        if (appWebInfoDao != null) {
            return appWebInfoDao;
        } else {
            synchronized(this) {
                if(appWebInfoDao == null) {
                    // Created at most once. Later calls return this instance without taking the
                    // lock.
                    appWebInfoDao = new AppWebInfoDaoImpl(this);
                }
                return appWebInfoDao;
            }
        }
    }

    // Lazily supplies the single SearchKeyInfo DAO, using the lock-free fast path once the field
    // is set.
    @Override
    public SearchKeyInfoDao getSearchKeyInfoDao() {
        if (searchKeyInfoDao != null) {
            return searchKeyInfoDao;
        } else {
            synchronized(this) {
                if(searchKeyInfoDao == null) {
                    // Built only when the field is still null after acquiring the lock, which
                    // prevents a duplicate instance under concurrent first calls.
                    searchKeyInfoDao = new SearchKeyInfoDaoImpl(this);
                }
                return searchKeyInfoDao;
            }
        }
    }

    // Lazily supplies the single MemberShip DAO.
    @Override
    public MemberShipDao getMemberShipDao() {
        if (memberShipDao != null) {
            return memberShipDao;
        } else {
            synchronized(this) {
                if(memberShipDao == null) {
                    // Bound to this database instance; it does not outlive it.
                    memberShipDao = new MemberShipDaoImpl(this);
                }
                return memberShipDao;
            }
        }
    }

    // Lazily supplies the single MiniAppInfo DAO.
    @Override
    public MiniAppInfoDao getMiniAppInfoDao() {
        if (miniAppInfoDao != null) {
            return miniAppInfoDao;
        } else {
            synchronized(this) {
                if(miniAppInfoDao == null) {
                    // Constructed once under the shared lock.
                    miniAppInfoDao = new MiniAppInfoDaoImpl(this);
                }
                return miniAppInfoDao;
            }
        }
    }

    // Lazily supplies the single NewsContent DAO.
    @Override
    public NewsContentDao getNewsContentDao() {
        if (newsContentDao != null) {
            return newsContentDao;
        } else {
            synchronized(this) {
                if(newsContentDao == null) {
                    // Constructed once under the shared lock.
                    newsContentDao = new NewsContentDaoImpl(this);
                }
                return newsContentDao;
            }
        }
    }

    // Lazily supplies the single ProjectInfo DAO.
    @Override
    public ProjectInfoDao getProjectInfoDao() {
        if (projectInfoDao != null) {
            return projectInfoDao;
        } else {
            synchronized(this) {
                if(projectInfoDao == null) {
                    // Constructed once under the shared lock.
                    projectInfoDao = new ProjectInfoDaoImpl(this);
                }
                return projectInfoDao;
            }
        }
    }

    // Lazily supplies the single ProjectSession DAO.
    @Override
    public ProjectSessionDao getProjectSessionDao() {
        if (projectSessionDao != null) {
            return projectSessionDao;
        } else {
            synchronized(this) {
                if(projectSessionDao == null) {
                    // Constructed once under the shared lock.
                    projectSessionDao = new ProjectSessionDaoImpl(this);
                }
                return projectSessionDao;
            }
        }
    }

    // Lazily supplies the single ProjectType DAO.
    @Override
    public ProjectTypeDao getProjectTypeDao() {
        if (projectTypeDao != null) {
            return projectTypeDao;
        } else {
            synchronized(this) {
                if(projectTypeDao == null) {
                    // Constructed once under the shared lock.
                    projectTypeDao = new ProjectTypeDaoImpl(this);
                }
                return projectTypeDao;
            }
        }
    }
}
