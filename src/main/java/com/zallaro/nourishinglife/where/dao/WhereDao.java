/*
 * Keeps the locally stored place list and its addresses in step as one whole. batchAdd empties
 * both tables and writes the new list. deleteWhere only empties them. Each runs its steps as one
 * ORMLite batch task on the place DAO, handling addresses before places.
 */
package com.zallaro.nourishinglife.where.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zallaro.nourishinglife.common.db.BaseDao;
import com.zallaro.nourishinglife.where.model.AddressModel;
import com.zallaro.nourishinglife.where.model.WhereModel;

import java.util.List;
import java.util.concurrent.Callable;

public class WhereDao extends BaseDao<WhereModel> {

	public WhereDao(Context context) {
		super(context);
	}

	public void batchAdd(final List<WhereModel> list) throws Exception {

		final Dao dao = getDataDao(WhereModel.class);
		final Dao addressDao = mDBhelper.getDao(AddressModel.class);
		dao.callBatchTasks(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Every stored row is removed before writing, so the tables end up holding exactly
				// the given list and nothing from earlier calls.
				addressDao.delete(addressDao.queryForAll());
				dao.delete(dao.queryForAll());
				for (WhereModel whereModel : list) {
					// Each address is created just before its place, so the address row already
					// exists when the place row is written.
					addressDao.create(whereModel.getAddress());
					dao.create(whereModel);
				}
				return true;
			}
		});
	}

	public void deleteWhere() throws Exception {
		final Dao dao = getDataDao(WhereModel.class);
		final Dao addressDao = mDBhelper.getDao(AddressModel.class);
		dao.callBatchTasks(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				addressDao.delete(addressDao.queryForAll());
				dao.delete(dao.queryForAll());
				return true;
			}
		});
	}
}
