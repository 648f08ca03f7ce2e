/*
 * Keeps a local ORMLite table of ticket detail rows through the DAO obtained from BaseDao. Each
 * write runs inside callBatchTasks, so a replace or a clear goes through as one batch. batchAdd
 * swaps the whole table for the given list, and deleteTicket empties it.
 */
package com.zallaro.nourishinglife.tickets.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zallaro.nourishinglife.common.db.BaseDao;
import com.zallaro.nourishinglife.tickets.model.TicketDetailModel;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 抽奖
 * 
 */
public class TicketDao extends BaseDao<TicketDetailModel> {

	private static TicketDao instance;

	public TicketDao(Context context) {
		super(context);
	}

	/**
	 * Lazily creates one shared instance. The Context from the first call is kept, and contexts
	 * passed on later calls are ignored.
	 */
	public static TicketDao getInstance(Context context) {
		if (instance == null) {
			instance = new TicketDao(context);
		}
		return instance;
	}

	/**
	 * 存入数据库
	 * 
	 * @param list
	 * @throws Exception
	 */
	public void batchAdd(final List<TicketDetailModel> list) throws Exception {
		final Dao<TicketDetailModel, Integer> dao = getDataDao(TicketDetailModel.class);
		dao.callBatchTasks(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Existing rows are read and deleted before inserting, so afterwards the table
				// holds just the given list; an empty list leaves the table empty.
				List<TicketDetailModel> results = dao.queryForAll();
				dao.delete(results);
				for (TicketDetailModel TicketEntity : list) {
					dao.create(TicketEntity);
				}
				return true;
			}
		});
	}

	/**
	 * 删除表中所有数据
	 * 
	 * @throws Exception
	 */
	public void deleteTicket() throws Exception {
		final Dao<TicketDetailModel, Integer> dao = getDataDao(TicketDetailModel.class);
		dao.callBatchTasks(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				List<TicketDetailModel> results = dao.queryForAll();
				dao.delete(results);
				return true;
			}
		});
	}

}
