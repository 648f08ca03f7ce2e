/*
 * Generic base for data-access classes. The first constructor call gets one OrmDBHelper through
 * OrmLite's OpenHelperManager and stores it in a static field that every subclass instance shares.
 * Each operation then builds a Dao for the entity class passed in, using that helper's connection
 * source. The class is passed on every call because T is erased at runtime.
 */
package com.zallaro.nourishinglife.common.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import java.sql.SQLException;
import java.util.List;

/**
 * Description:Dao基类
 */
public abstract class BaseDao<T> {

    /**
     * Set by the first BaseDao constructed and reused by all later instances; nothing here
     * releases it.
     */
    public static OrmDBHelper mDBhelper = null;

    public BaseDao(Context context) {
        // Only the first construction opens the helper, so the contexts passed to later instances
        // are ignored.
        if (mDBhelper == null) {
            mDBhelper = OpenHelperManager.getHelper(context,
                    OrmDBHelper.class);
        }
    }

    // region 基本操作
    public <ID> Dao<T, ID> getDataDao(Class<T> tClass) throws SQLException {
        // Stays null when tClass is null, so the callers below then fail on the returned Dao.
        Dao<T, ID> simpleDataDao = null;
        if (tClass != null) {
            simpleDataDao = DaoManager.createDao(
                    mDBhelper.getConnectionSource(), tClass);
        }
        return simpleDataDao;
    }

    /**
     * 添加或更新对象
     *
     * @param t
     * @throws SQLException
     */
    public void newOrUpdate(T t, Class<T> tClass) throws SQLException {
        if (t != null) {
            getDataDao(tClass).createOrUpdate(t);
        }
    }

    /**
     * 添加列表
     *
     * @param t
     * @throws SQLException
     */
    public void newOrUpdate(List<T> t, Class<T> tClass) throws SQLException {

        // A null list is a no-op. Each element goes through the single-object overload, which
        // skips null elements and builds a new Dao per element.
        if (t != null) {
            for (T data : t) {
                newOrUpdate(data, tClass);
            }
        }
    }

    public void deleteAll(Class<T> tClass) throws SQLException {
        // Loads every row first, then deletes that loaded collection.
        getDataDao(tClass).delete(queryAll(tClass));
    }

    /**
     * 返回所有记录
     *
     * @return
     * @throws SQLException
     */
    public List<T> queryAll(Class<T> tClass) throws SQLException {
        List<T> ret = null;

        if (tClass != null) {
            ret = getDataDao(tClass).queryForAll();
        }
        return ret;
    }
}
