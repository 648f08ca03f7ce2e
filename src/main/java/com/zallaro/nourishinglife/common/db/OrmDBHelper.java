/*
 * OrmLite SQLite helper for the app database that fixes the file name and schema version. When the
 * database is first made, it creates a table for each model class in CLASSES. On a version change
 * it drops all those tables and recreates them, so stored rows do not survive an upgrade. It also
 * caches a RuntimeExceptionDao for PersonInfoModel.
 */
package com.zallaro.nourishinglife.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.tickets.model.TicketDetailModel;
import com.zallaro.nourishinglife.where.model.AddressModel;
import com.zallaro.nourishinglife.where.model.WhereModel;

import java.sql.SQLException;

public class OrmDBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * 用户表
     */
    private RuntimeExceptionDao<PersonInfoModel, Integer> personRuntimeDao = null;

    public static final String DB_NAME = "runlife.db";

    /**
     * 所有数据表对应的model类，每次新建一个model的时候，都需要把该类添加进该数组
     */

    public static final Class<?>[] CLASSES = new Class[]{
            PersonInfoModel.class,
            WhereModel.class,
            AddressModel.class,
            TicketDetailModel.class
    };

    /**
     * Raising this makes the next open call onUpgrade; for example, a database stored at 3 and
     * opened with 4 is rebuilt.
     */
    public static final int DB_VERSION = 3;// 当数据库有更改时，手动把此数值加1，可实现在onUpgrade()内部对数据库进行更新

    // 传入的数据库名和版本号被忽略，始终使用DB_NAME和DB_VERSION
    public OrmDBHelper(Context context, String databaseName,
                       SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        // The databaseName and databaseVersion arguments are not used; the constants always win.
        super(context, DB_NAME, factory, DB_VERSION);
    }

    public OrmDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public RuntimeExceptionDao<PersonInfoModel, Integer> getSimpleDataDao() {
        // Created on first request and reused afterwards.
        if (personRuntimeDao == null) {
            personRuntimeDao = getRuntimeExceptionDao(PersonInfoModel.class);
        }
        return personRuntimeDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // The first table that fails to create ends the loop; the error is only printed, so
            // the tables after it are not created.
            for (Class clazz : CLASSES) {
                if (clazz != null) {
                    TableUtils.createTable(connectionSource, clazz);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class clazz2 : CLASSES) {
                if (clazz2 != null) {
                    // Passing true ignores drop errors, so a table that does not exist yet does
                    // not abort the upgrade.
                    TableUtils.dropTable(connectionSource, clazz2, true);
                }
            }
            // Recreates every table, empty.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            // Unlike onCreate, failures here surface as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }
}
