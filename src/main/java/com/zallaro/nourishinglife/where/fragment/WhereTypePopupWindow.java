/*
 * Full-screen popup for choosing how to filter places: free-text search, all, nearby, or one
 * category from a grid. Each choice builds a SearchTypeModel (type 3 with the search key, type 1
 * for nearby, type 2 with a category id, or null for all), passes it with a display name to the
 * ChoiceType listener, and dismisses the popup. The grid's header holds the all and nearby
 * entries, and TypeAdapter draws each entry of mEntities as a WhereTypeModel cell whose icon comes
 * from the supplied ImageLoader. setListener has to be called before the user can choose, because
 * every handler calls the listener directly.
 */
package com.zallaro.nourishinglife.where.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.BaseActivity;
import com.zallaro.nourishinglife.common.view.GridView;
import com.zallaro.nourishinglife.where.model.SearchTypeModel;
import com.zallaro.nourishinglife.where.model.WhereTypeModel;

import java.util.ArrayList;

public class WhereTypePopupWindow extends PopupWindow {

	private BaseActivity mActivity;

	private View mMenuView;

	private InputMethodManager imm;
	/**
	 * The caller's list is stored as given; the adapter and the click handler cast each element to
	 * WhereTypeModel.
	 */
	private ArrayList<Parcelable> mEntities;
	private ImageLoader imageLoader;
	/**
	 * Icons have no placeholders, are decoded as RGB_565 and are cached on disk only, not in
	 * memory.
	 */
	private DisplayImageOptions options;

	private ChoiceType listener;

	public void setListener(ChoiceType listener) {
		this.listener = listener;
	}

	/**
	 * Row views cached in each convertView's tag, so recycled cells skip the findViewById calls.
	 */
	static class ViewHolder {
		ImageView ico;
		TextView title;
		View horizontalLine;
		View verticalLine;

	}

	/**
	 * padding becomes the grid's bottom margin.
	 */
	@SuppressWarnings("deprecation")
	public WhereTypePopupWindow(final BaseActivity context,
			ArrayList<Parcelable> entities, ImageLoader imageLoader,
			int padding) {
		super(context);
		this.mActivity = context;
		this.mEntities = entities;

		this.imageLoader = imageLoader;
		this.imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Pan mode and INPUT_METHOD_NEEDED let the keyboard open over the popup for the search
		// field.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setInputMethodMode(INPUT_METHOD_NEEDED);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null).showImageForEmptyUri(null)
				.showImageOnFail(null).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.build();

		// 加载视图
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.fragment_where_type, null);

		final EditText editText = (EditText) mMenuView
				.findViewById(R.id.where_type_input);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A send or done action, or an Enter key-down event, submits the search.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null
								&& KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event
								.getAction() == KeyEvent.ACTION_DOWN)) {
					String textString = editText.getText().toString().trim();
					// Input is trimmed, and empty text or more than 10 characters is ignored while
					// the popup stays open, e.g. "  yoga  " becomes "yoga" with length 4 and is
					// accepted.
					if (TextUtils.isEmpty(textString) || textString.length() > 10) {
						return false;
					}

					SearchTypeModel searchTypeModel = new SearchTypeModel();
					searchTypeModel.setSearchType(3);
					searchTypeModel.setSearchkey(textString);
					listener.onOver(searchTypeModel, "活动查找");
					dismiss();
				}
				// Always returns false, so the editor's default action handling still runs.
				return false;
			}
		});

		View top = View.inflate(mActivity, R.layout.item_where_type_top, null);
		View whereTypeAll = top.findViewById(R.id.where_type_all);
		whereTypeAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOver(null, "全部");
				dismiss();
			}
		});

		View whereTypeNear = top.findViewById(R.id.where_type_near);
		whereTypeNear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchTypeModel searchTypeModel = new SearchTypeModel();
				searchTypeModel.setSearchType(1);
				listener.onOver(searchTypeModel, "附近");
				dismiss();
			}
		});

		GridView lv = (GridView) mMenuView.findViewById(R.id.where_type_gv);
		// The header view carries the all and nearby entries above the category cells.
		lv.addHeaderView(top);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The bottom margin keeps the grid clear of the caller-supplied padding area.
		params.setMargins(0, 0, 0, padding);
		lv.setLayoutParams(params);
		TypeAdapter typeAdapter = this.new TypeAdapter();
		lv.setAdapter(typeAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchTypeModel searchTypeModel = new SearchTypeModel();
				searchTypeModel.setSearchType(2);

				WhereTypeModel whereTypeModel = (WhereTypeModel) mEntities
						.get(position);
				searchTypeModel.setCategoryId(whereTypeModel.getId());
				listener.onOver(searchTypeModel, whereTypeModel.getName());
				dismiss();
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable so the popup can receive keyboard input for the search field.
		this.setFocusable(true);

		// Semi-transparent black (alpha 0xb0) dims the screen behind the full-size popup.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	class TypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list shows an empty grid.
			if (mEntities == null) {
				return 0;
			}
			return mEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return mEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_where_type, null);
				holder.ico = (ImageView) convertView
						.findViewById(R.id.type_iv);
				holder.title = (TextView) convertView
						.findViewById(R.id.type_tv);
				holder.horizontalLine = convertView
						.findViewById(R.id.horizontalLine);
				holder.verticalLine = convertView
						.findViewById(R.id.verticalLine);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			WhereTypeModel item = (WhereTypeModel) mEntities.get(position);
			if (item != null) {

				// An OutOfMemoryError while loading an icon clears the loader's memory cache; that
				// cell keeps whatever image it had.
				try {
					imageLoader.displayImage(item.getIcon(),
							holder.ico, options);
				} catch (OutOfMemoryError e) {
					imageLoader.clearMemoryCache();
				}
				holder.title.setText(item.getName());
			}

			// Cells are laid out in rows of three: only positions 0 to 2 show the horizontal line,
			// and the vertical line appears on each row's third cell and on the last item, e.g.
			// with 8 items on positions 2, 5 and 7.
			if (position >= 3) {
				holder.horizontalLine.setVisibility(View.GONE);
			} else {
				holder.horizontalLine.setVisibility(View.VISIBLE);
			}

			if (position % 3 == 2) {
				holder.verticalLine.setVisibility(View.VISIBLE);
			} else {
				holder.verticalLine.setVisibility(View.GONE);
			}

			if (position + 1 == mEntities.size()) {
				holder.verticalLine.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

	/**
	 * model is null when "all" is chosen; typeName is the text describing the choice.
	 */
	public interface ChoiceType {
		void onOver(SearchTypeModel model, String typeName);

	}

}
