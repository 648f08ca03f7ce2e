/*
 * Holds a list of CollectUserModel entries together with a total count that is kept as its own
 * field, not derived from the list's size.
 */
package com.zallaro.nourishinglife.where.model;

import java.util.ArrayList;

public class CollectUserListModel {
    private ArrayList<CollectUserModel> data;
    private int dataTotal;

    public ArrayList<CollectUserModel> getData() {
        return data;
    }

    public int getDataTotal() {
        return dataTotal;
    }

    public void setData(ArrayList<CollectUserModel> data) {
        this.data = data;
    }

    public void setDataTotal(int dataTotal) {
        this.dataTotal = dataTotal;
    }
}
