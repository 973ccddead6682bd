/*
 * Defines the Room database that holds nine entity tables and hands out one shared instance, with
 * a DAO for each table. Callers go through getInstance or initialize, and the first call builds
 * the database from the application context. Date fields are converted by DateConverter. When the
 * stored schema version differs and no migration matches, Room drops and recreates the tables, so
 * stored rows are lost.
 */
package mo.org.ugamm.app.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.converter.DateConverter
import app.data.dao.AdvertisementDao
import app.data.dao.AppWebInfoDao
import app.data.dao.MemberShipDao
import app.data.dao.MiniAppInfoDao
import app.data.dao.NewsContentDao
import app.data.dao.ProjectInfoDao
import app.data.dao.ProjectSessionDao
import app.data.dao.ProjectTypeDao
import app.data.dao.SearchKeyInfoDao
import mo.org.ugamm.app.data.domain.Advertisement
import mo.org.ugamm.app.data.domain.AppWebInfo
import mo.org.ugamm.app.data.domain.MemberShip
import mo.org.ugamm.app.data.domain.MiniAppInfo
import mo.org.ugamm.app.data.domain.NewsContent
import mo.org.ugamm.app.data.domain.ProjectInfo
import mo.org.ugamm.app.data.domain.ProjectSession
import mo.org.ugamm.app.data.domain.ProjectType
import mo.org.ugamm.app.data.domain.SearchKeyInfo

/**
 * The entity list and version must change together; raising the version without a migration lets
 * the destructive fallback below wipe existing rows.
 */
@Database(
    entities = [MemberShip::class, MiniAppInfo::class, AppWebInfo::class, ProjectType::class,ProjectSession::class,
        Advertisement::class, NewsContent::class, ProjectInfo::class, SearchKeyInfo::class],
    version = 11
)
@TypeConverters(DateConverter::class)
abstract class AppDataBase : RoomDatabase() {
    companion object {
        /**
         * Shared instance, built lazily by getInstance under the companion's lock so concurrent
         * first calls create only one.
         */
        private var instance: AppDataBase? = null

        @Synchronized
        fun getInstance(context: Context): AppDataBase {
            if (instance == null) {
                // The application context is used so that the long-lived singleton does not keep
                // an Activity alive, and allowMainThreadQueries stops Room from throwing when DAOs
                // are called on the UI thread.
                instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDataBase::class.java, "mo.org.ugamm.db_1.11"
                ).allowMainThreadQueries().addCallback(DatabaseCallback)
                    .addMigrations()
                    .fallbackToDestructiveMigration()
                    .build()
            }
            // The branch above assigns instance while the lock is held, so the non-null assertion
            // cannot fail here.
            return instance!!
        }


        /**
         * The result is discarded, and calling this early only makes sure the shared instance
         * exists before later getInstance calls.
         */
        fun initialize(context: Context) {
            getInstance(context)
        }
    }

    /**
     * Room's generated subclass implements each DAO property, one for each entity table.
     */
    abstract val memberShipDao: MemberShipDao
    abstract val miniAppInfoDao: MiniAppInfoDao
    abstract val appWebInfoDao: AppWebInfoDao
    abstract val projectTypeDao: ProjectTypeDao
    abstract val projectSessionDao: ProjectSessionDao
    abstract val advertisementDao: AdvertisementDao
    abstract val newsContentDao: NewsContentDao
    abstract val projectInfoDao: ProjectInfoDao
    abstract val searchKeyInfoDao: SearchKeyInfoDao

    /**
     * Room calls onCreate once, when the database file is first created, and this override only
     * delegates to the base callback.
     */
    object DatabaseCallback : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
        }
    }
}
