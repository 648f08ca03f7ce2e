/*
 * Grid that puts each added header on its own full row above the caller's items. HeaderAdapter
 * wraps the caller's adapter and puts header count times columns cells in front of it. In each
 * header row the first cell returns the header and the rest return Placeholders of the same
 * height. Clicks, getItem and getItemId all shift positions by that cell count, so the caller sees
 * only its own positions.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可加头部的GridView：每个头部独占一整行，排在所有格子之前。
 * The header rows are not counted in the positions handed to the OnItemClickListener: position 0
 * is the caller's first item, as in the caller's adapter.
 */
public class GridView extends android.widget.GridView {

	private final ArrayList<HeaderLayout> mHeaderViews = new ArrayList<HeaderLayout>();
	private HeaderAdapter mHeaderAdapter;
	/** 最近一次测量的可用宽度，头部按它撑满一行 */
	private int mWidthSize;

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		HeaderLayout header = new HeaderLayout(getContext());
		header.addView(v);
		mHeaderViews.add(header);
		// Headers added before setAdapter are counted anyway; after it, the grid must be told the
		// count changed.
		if (mHeaderAdapter != null) {
			mHeaderAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mHeaderAdapter = new HeaderAdapter(adapter);
		super.setAdapter(mHeaderAdapter);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With 2 headers and 3 columns, 6 cells come first, so a click on grid position 7
				// reaches the listener as 1.
				listener.onItemClick(parent, view, position - getHeaderCellCount(), id);
			}
		});
	}

	private int getColumns() {
		// Clamping to 1 covers a non-positive value before the columns are resolved, keeping the
		// header cell count and the division in getView valid.
		return Math.max(1, getNumColumns());
	}

	/** 头部占用的格子数：每个头部一行 */
	private int getHeaderCellCount() {
		return mHeaderViews.size() * getColumns();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Stored before super.onMeasure because HeaderLayout reads it while the grid measures its
		// children.
		mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int columns = getColumns();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 自动列数在测量时才确定，列数变了头部占的格子数也跟着变
		if (mHeaderAdapter != null && !mHeaderViews.isEmpty() && columns != getColumns()) {
			mHeaderAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 头部的容器：不管列宽，宽度撑满整行
	 */
	private class HeaderLayout extends FrameLayout {

		HeaderLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = mWidthSize - GridView.this.getPaddingLeft() - GridView.this.getPaddingRight();
			// Forces the grid's inner width on the header so it spans the whole row rather than
			// one column.
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * 头部行里其余列的空格子，高度和头部一样，行高才对
	 */
	private static class Placeholder extends View {

		private final View mHeader;

		Placeholder(Context context, View header) {
			super(context);
			mHeader = header;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Copies the header's measured height so every cell in the header row gets the same
			// height.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
		}
	}

	/**
	 * 在调用者的适配器前面加上头部行的格子
	 */
	private class HeaderAdapter extends BaseAdapter {

		private final ListAdapter mAdapter;

		HeaderAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// Forwards the caller's change notifications so the grid refreshes with the caller's
			// data.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return getHeaderCellCount() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int headerCells = getHeaderCellCount();
			return position < headerCells ? null : mAdapter.getItem(position - headerCells);
		}

		@Override
		public long getItemId(int position) {
			int headerCells = getHeaderCellCount();
			return position < headerCells ? -1 : mAdapter.getItemId(position - headerCells);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header cells are disabled in isEnabled, so with any header present not all items are
			// enabled.
			return mHeaderViews.isEmpty() && mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			int headerCells = getHeaderCellCount();
			return position >= headerCells && mAdapter.isEnabled(position - headerCells);
		}

		@Override
		public int getViewTypeCount() {
			// Header cells return ITEM_VIEW_TYPE_IGNORE, so they need no extra type in this count.
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int headerCells = getHeaderCellCount();
			// 头部格子不参与复用
			return position < headerCells ? AdapterView.ITEM_VIEW_TYPE_IGNORE
					: mAdapter.getItemViewType(position - headerCells);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				// With 3 columns, cells 0 to 2 belong to header 0 and cells 3 to 5 to header 1;
				// cells 0 and 3 return the header itself.
				HeaderLayout header = mHeaderViews.get(position / getColumns());
				if (position % getColumns() == 0) {
					return header;
				}
				return new Placeholder(getContext(), header);
			}
			return mAdapter.getView(position - headerCells, convertView, parent);
		}
	}
}
