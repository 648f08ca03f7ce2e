/*
 * Pairs a HeaderModel with an untyped Object payload; callers cast what getB returns to the type
 * they stored.
 */
package com.zallaro.nourishinglife.personal.model;

import com.zallaro.nourishinglife.model.HeaderModel;

public class BaseModel {

	private HeaderModel h;

	private Object b;

	public Object getB() {
		return b;
	}

	public HeaderModel getH() {
		return h;
	}

	public void setB(Object b) {
		this.b = b;
	}

	public void setH(HeaderModel h) {
		this.h = h;
	}

}
