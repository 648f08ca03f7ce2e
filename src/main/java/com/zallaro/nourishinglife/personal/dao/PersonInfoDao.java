/*
 * Wraps the generic BaseDao operations for PersonInfoModel rows, passing the model class to each
 * call. Every method catches SQLException and only prints it, so callers never see database
 * errors.
 */
package com.zallaro.nourishinglife.personal.dao;

import android.content.Context;

import com.zallaro.nourishinglife.common.db.BaseDao;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PersonInfoDao extends BaseDao<PersonInfoModel> {

	public PersonInfoDao(Context context) {
		super(context);
	}

	public void deleteAll() {
		try {
			// Removes every stored PersonInfoModel row; on failure the table is left as it was.
			deleteAll(PersonInfoModel.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void newOrUpdate(ArrayList<PersonInfoModel> personInfoModels) {
		// A null list is ignored. Otherwise each element is inserted or updated through the
		// BaseDao call.
		if (personInfoModels != null) {
			try {
				newOrUpdate(personInfoModels, PersonInfoModel.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public List<PersonInfoModel> queryAll() {
		// Returns null, not an empty list, when the query throws, so callers must check for null.
		List<PersonInfoModel> result = null;
		try {
			result = queryAll(PersonInfoModel.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
