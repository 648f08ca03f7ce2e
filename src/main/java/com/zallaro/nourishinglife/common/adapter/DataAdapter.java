/*
 * Supplies an Android list adapter that keeps its items in one list and builds rows through
 * subclass hooks. Each method that changes the list calls notifyDataSetChanged afterwards, unless
 * the caller passes false, so the attached list view redraws. For a new row, getView asks the
 * subclass for a layout, stores the views listed by getFindViewByIDs in a DataViewHolder set as
 * the row's tag, and then calls renderData; a recycled row reuses its tag. The holder of the row
 * rendered last is kept in a field for getView(Class, int).
 */
package com.zallaro.nourishinglife.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zallaro.nourishinglife.activity.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class DataAdapter<T> extends BaseAdapter  {
	/**
	 * Holder of the row most recently passed to renderData, overwritten on each getView call; null
	 * until the first row is built.
	 */
	protected DataViewHolder holder;

	protected Context mContext;

	private List<T> mDataList;

	protected BaseFragment mFragment;

	protected LayoutInflater mInflater = null;

	/**
	 * When true, getSize reports Integer.MAX_VALUE instead of the item count; getCount still
	 * returns the real size.
	 */
	protected boolean mIsCircle;

	public DataAdapter(Context context, BaseFragment fragment) {
		this.mDataList = new ArrayList<T>();
		this.mContext = context;
		this.mFragment = fragment;
		mInflater = LayoutInflater.from(mContext);
	}

	public DataAdapter (Context context,BaseFragment fragment,boolean isCircle){
		this.mDataList = new ArrayList<T>();
		mContext =context;
		mFragment = fragment;
		mIsCircle =isCircle;
		mInflater =LayoutInflater.from(mContext);
	}

	public void append(T item) {
		this.mDataList.add(item);

		notifyDataSetChanged();

	}


	public void append(List<? extends T> items) {
		append(items, true);
	}

	/**
	 * Passing false lets a caller make several changes and then call notifyDataSetChanged once.
	 */
	public void append(List<? extends T> items, boolean notifaction) {
		this.mDataList.addAll(items);

		if (notifaction) {
			notifyDataSetChanged();
		}
	}


	public void clear() {
		mDataList.clear();

		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return mDataList.size();

	}

	/**
	 * Returns the adapter's own list, so edits made through it do not notify the list view.
	 */
	public List<T> getDataList(){
		return mDataList;
	}


	public abstract int[] getFindViewByIDs();

	public BaseFragment getFragment() {
		return mFragment;
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
				return position;
	}

	public T getItemT(int position) {
		return mDataList.get(position);
	}


	public List<T> getItems() {
		return mDataList;
	}


	public abstract View getLayout(int i, DataViewHolder holder,
			ViewGroup viewgroup);


	public final View getResourceView(int resource) {
		// With a null root, the layout's own layout_ attributes get no parent layout params.
		return mInflater.inflate(resource, null);
	}


	public final View getResourceView(int resource, ViewGroup root) {
		// The root is used only to build layout params; the view is not attached, so the list view
		// can add it itself.
		return mInflater.inflate(resource, root, false);
	}

	public int getSize(){
		return mIsCircle?Integer.MAX_VALUE:mDataList.size();
	}

	public View getView(int position,View convertView,ViewGroup parent){
		DataViewHolder dataviewholder = null;
		if (convertView == null){
			dataviewholder = new DataViewHolder();
			convertView = getLayout(position, dataviewholder, parent);
			// If getLayout returns null, this row also returns null and no holder is stored.
			if(convertView == null)
				return null;

			int ai[] = getFindViewByIDs();
			if(ai == null)
				ai = new int[0];

			int i = 0;
			for(int j = ai.length;i < j; i++){
				int id = ai[i];

				dataviewholder.setView(id, convertView.findViewById(id));
			}

			convertView.setTag(dataviewholder);

		}else{
			dataviewholder = (DataViewHolder)convertView.getTag();
		}

		// Set before renderData so that getView(Class, int) reads views from this row.
		holder = dataviewholder;

		renderData(position,dataviewholder);

		return convertView;

	}

	public final <T> T getView(Class<T> mclass, int id) {
		return holder.getView(mclass, id);
	}

	public void insert(int position, T item) {
		this.mDataList.add(position, item);

		notifyDataSetChanged();



	}

	public void insert(T item) {
		this.mDataList.add(0, item);


		notifyDataSetChanged();

	}

	public void insertList(int position, List<? extends T> ServicesDetailViewModelS){
		insertList(position,ServicesDetailViewModelS,true);
	}


	public void insertList(int position, List<? extends T>list,boolean notifaction ){
		// Does nothing for a negative position or for a null or empty list.
		if(position < 0||list == null || list.size() <= 0 ||list == null ||list.size()<= 0){
			return;
		}
		if(!mDataList.isEmpty()){
			// With 3 items, position 3 appends after the last item, while position 4 inserts
			// nothing; on an empty list only position 0 inserts, yet notification still runs in
			// every case.
			if(position <=this.getCount()){
				mDataList.addAll(position,list);
			}
		}else if(position==0){
			mDataList.addAll(position,list);

		}

		if(notifaction){
			notifyDataSetChanged();
		}

	}

	public void removeItem(int position) {
		// Positions outside 0 to size minus 1 are ignored, and no notification is sent.
		if(mDataList.size() <=0||position< 0 || position > (mDataList.size()-1)){
			return;
		}

		mDataList.remove(position);


		notifyDataSetChanged();
	}


	public void removeItems(List<T> list){
		removeItems(list,true);
	}

	public void removeItems(List<T> list, boolean notifaction) {

		if(mDataList.size() <=0||list == null ||list.size()<= 0){
			return;
		}
		// removeAll compares by equals, so every matching element is removed, including
		// duplicates.
		mDataList.removeAll(list);
		if(notifaction){
			notifyDataSetChanged();
		}


	}

	/**
	 * 每一项数据
	 *
	 * @param i
	 * @param holder
	 */
	public abstract void renderData(int i, DataViewHolder holder);

	public void replace(int position, T item) {

		if(position < 0||position > (mDataList.size()-1)){
			return;
		}

		mDataList.set(position, item);
		notifyDataSetChanged();

	}

	public void replace(T item){
		// If the item is absent, indexOf gives -1 and replace returns without change; otherwise
		// the first equal element is replaced.
		replace(mDataList.indexOf(item),item);
	}

	public void setDataList(List<? extends T> dataList){
		// Unchecked cast; the adapter then works on the caller's list itself, so later changes to
		// that list show after the next notification.
		mDataList = (List<T>) dataList;
		notifyDataSetChanged();
	}


	public void setFragment(BaseFragment fragment) {
		mFragment = fragment;
	}





}
