/*
 * Looks up stored TopicModel records by id through the data access object that BaseDao supplies
 * for that class.
 */
package com.zallaro.nourishinglife.social.dao;

import android.content.Context;

import com.zallaro.nourishinglife.common.db.BaseDao;
import com.zallaro.nourishinglife.social.model.TopicModel;

import java.sql.SQLException;

public class TopicDao extends BaseDao<TopicModel> {

	public TopicDao(Context context) {
		super(context);
	}

	/**
	 * 根据id查询对象
	 * 
	 * @param id
	 * @return 查询失败时为null
	 */
	public TopicModel getTopicById(long id) {
		TopicModel result = null;
		try {
			// A SQLException is printed and swallowed, so null means either no row with that id or
			// a failed query.
			result = getDataDao(TopicModel.class).queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

}
