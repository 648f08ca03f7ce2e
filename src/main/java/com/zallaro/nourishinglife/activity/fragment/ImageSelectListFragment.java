/*
 * Grid picker for images on external storage. initView reads the count argument and starts a
 * worker thread that queries MediaStore for JPEG, PNG and GIF rows, newest modified first. The
 * worker groups the paths by parent folder name and posts SCAN_OK; the Handler then flattens the
 * groups and builds the grid on its own thread. Position 0 is a take-photo tile. Other tiles
 * either toggle a selection, tracked by position and capped at nine, or, when the count argument
 * is negative, open ClipFragment for one image. The finish button hands the chosen paths back
 * through backFragment, and a PHOTORESOULT result moves on to PreviewImageFragment.
 */
package com.zallaro.nourishinglife.activity.fragment;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.common.view.PictureImageView;
import com.zallaro.nourishinglife.personal.fragment.ClipFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 照片选择页面
 */
@SuppressLint("NewApi")
public class ImageSelectListFragment extends BaseFragment
{

    public static final int REQUEST_CODE_PICK_IMAGE = 0;

    private GridView mImgGridview;

    public static final int SCAN_OK = 1;
    public static final int SCALE = 4;

    public static final String[] STORE_IMAGES =
            {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE
            };

    /**
     * Together with SELECTION_ARG this selection matches only image/jpeg rows.
     */
    public static final String SELECTION = MediaStore.Images.Media.MIME_TYPE + "=?";
    public static final String[] SELECTION_ARG =
            {
                    "image/jpeg"
            };
    // 按修改时间排序
    public final static String DESC = MediaStore.Images.Media.DATE_MODIFIED + " desc";

    private TextView mTvFinish;

    private TextView mTvNumber;


    //选中位置与图片路径的对应关系
    public final Map<Integer, String> mMapPath = new LinkedHashMap<Integer, String>();

    //按文件夹名分组的图片路径
    public final Map<String, List<String>> groupMap = new LinkedHashMap<String, List<String>>();

    /**
     * Flattened scan result. The adapter keeps this same list, not a copy, so inserting the
     * take-photo marker into the adapter's data also changes it.
     */
    private List<String> mSelectedList = new ArrayList<String>();

    /**
     * Copied from the com.selected.img.count argument. A negative value hides the select marks and
     * makes a tap open ClipFragment for that single image instead of selecting it.
     */
    private Integer mSelectedCount = 0;


    @Override
    protected int getViewId()
    {
        return R.layout.fragment_herparty_select_img;
    }


    @Override
    protected void initView(View view)
    {
        mSelectedCount = mFragmentArguments.getInt("com.selected.img.count");

        // The query runs off the main thread; the grid is built only when the Handler receives
        // SCAN_OK.
        getImages();
    }

    /**
     * 扫描媒体库中的图片
     */
    private void getImages()
    {
        new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Uri mImageUri =
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        ContentResolver mContentResolver = mOwnerActivity.getContentResolver();
                        //只查询jpeg、png和gif的图片
                        Cursor mCursor =
                                mContentResolver.query(
                                        mImageUri,
                                        null,
                                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                                        new String[]
                                                {
                                                        "image/jpeg", "image/png",
                                                        "image/gif"
                                                }, DESC);
                        // A null cursor means SCAN_OK is never sent, so the grid is never built.
                        if (mCursor != null)
                        {
                            while (mCursor.moveToNext())
                            {
                                //获取图片的路径
                                String path =
                                        mCursor.getString(
                                                mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

                                //获取该图片的父路径名
                                File parentFile = new File(path).getParentFile();
                                // Groups use only the folder's own name, so same-named folders
                                // under different parents share one group. Because groupMap is a
                                // LinkedHashMap, groups keep the order in which each folder first
                                // appears: rows a/1, b/2, a/3 give {a:[a/1, a/3], b:[b/2]}.
                                String parentName = parentFile.getName();

                                //根据父路径名将图片放入对应分组
                                if (!groupMap.containsKey(parentName))
                                {
                                    List<String> data = new ArrayList<String>();
                                    data.add(path);

                                    groupMap.put(parentName, data);
                                }
                                else
                                {
                                    groupMap.get(parentName).add(path);
                                }
                            }
                            // Sent only after every row has been added to groupMap, so the Handler
                            // reads a complete map.
                            mHandler.sendEmptyMessage(SCAN_OK);
                            mCursor.close();
                        }


                    }


                }

        ).start();

    }

    /**
     * Created without a Looper argument, so handleMessage runs on the thread that constructs the
     * fragment, not on the scan thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case SCAN_OK:
                    //获取list图片
                    mSelectedList = subGroupOfImage(groupMap);
                    // The fragment's view may be gone by the time the scan finishes; the list is
                    // still kept but nothing is drawn.
                    if (mView != null)
                    {
                        initView2(mView);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Stored as the tile's tag so a recycled tile reuses its two image views without looking them
     * up again.
     */
    static class ImageItemHolder
    {
        public ImageView imgItem;

        public ImageView imgSelect;
    }

    /**
     * Can run again after a later scan, so it reuses an adapter already on the grid and guards
     * against adding the take-photo marker twice.
     */
    private void initView2(View view)
    {
        mTvFinish = (TextView) view.findViewById(R.id.selectimg_tv_submit);
        mTvNumber = (TextView) view.findViewById(R.id.selectimg_tv_number);
        mImgGridview = (GridView) view.findViewById(R.id.selectimg_gridview);

        // A tap on the grid itself only shows a hint; the per-tile listeners set on each tile's
        // image views handle taps on the tiles.
        mImgGridview.setOnItemClickListener(
                new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
                    {
                        tipShort("请选择图片");
                    }
                });

        mTvFinish.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mMapPath.isEmpty())
                        {
                            tipShort("请选择图片");
                        }
                        else
                        {
                            // mMapPath is a LinkedHashMap, so paths come out in the order they
                            // were selected; the count goes back under the same key that initView
                            // reads.
                            Iterator it = mMapPath.entrySet().iterator();
                            List<String> listPath = new ArrayList<String>();
                            while (it.hasNext())
                            {
                                Map.Entry entry = (Map.Entry) it.next();
                                listPath.add((String) entry.getValue());
                            }
                            Bundle args = new Bundle();
                            args.putInt("com.selected.img.count", mMapPath.size());
                            // The cast holds because listPath is created as an ArrayList.
                            args.putStringArrayList("com.selected.imgs", (ArrayList<String>) listPath);

                            backFragment(args);
                            mTvNumber.setVisibility(View.GONE);
                        }
                    }
                });

        ImageListAdapter adapter = (ImageListAdapter) mImgGridview.getAdapter();
        if (adapter == null)
        {
            //创建GridView的adapter
            adapter = new ImageListAdapter(mInflater, mSelectedList);
            mImgGridview.setAdapter(adapter);
        }

        // Null or empty data gets no marker; in that case getCount and getItem supply a single
        // take-photo tile on their own.
        List<String> list = adapter.getDataList();
        if (list != null && list.size() > 0)
        {
            String strImg = mSelectedList.get(0);
            // Because the adapter's list is mSelectedList, its first element is the marker after
            // the first insert, so later runs skip the insert.
            if (TextUtils.isEmpty(strImg) || !strImg.equals("R.drawable.take_photo_normal"))
            {
                list.add(0, "R.drawable.take_photo_normal");
            }

            adapter.notifyDataSetChanged();
        }

        view.findViewById(R.id.img_back).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        backFragment();
                        mTvNumber.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * 把分组后的图片合并成一个列表
     */
    private List<String> subGroupOfImage(Map<String, List<String>> groupMap)
    {
        // Returns null rather than an empty list when nothing was found; the adapter treats null
        // as a lone take-photo tile.
        if (groupMap.size() == 0)
        {
            return null;
        }

        // Concatenates the groups in map order, e.g. {a:[a/1, a/3], b:[b/2]} gives [a/1, a/3,
        // b/2].
        List<String> list = new ArrayList<String>();
        Iterator<Map.Entry<String, List<String>>> it = groupMap.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, List<String>> entry = it.next();
            List<String> value = entry.getValue();
            for (String str : value)
            {
                list.add(str);
            }
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == PHOTOHRAPH)
        {
            Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "zjcs/imgs/" + System.currentTimeMillis() + ".jpg"));
        }
        // The filename comes from the fragment arguments. It is passed to scannerFile when
        // non-empty, and PreviewImageFragment receives it along with the com.back.fragment.key
        // class when present.
        if (requestCode == PHOTORESOULT)
        {
            String filename = mFragmentArguments.getString("filename");
            if (!TextUtils.isEmpty(filename))
            {
                scannerFile(new File(filename));
            }
            Bundle args = new Bundle();
            args.putString("filename", filename);
            Class klass = (Class) mFragmentArguments.getSerializable("com.back.fragment.key");
            if (klass != null)
            {
                args.putSerializable("com.back.fragment.key", klass);
            }
            forwardFragment(new PreviewImageFragment(), args);
        }
        // The superclass is called for every request code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (mImgGridview != null)
        {
            // The grid stops referring to the adapter, and the counter is hidden as the view goes
            // away.
            mImgGridview.setAdapter(null);
        }
        if (mTvNumber != null)
        {
            mTvNumber.setVisibility(View.GONE);
        }
    }

    /**
     * State is keyed by adapter position: mSelectMap says whether a position's mark is on and
     * mMapPath holds its path. Positions must therefore not shift while any selection exists.
     */
    class ImageListAdapter extends BaseAdapter
    {
        private List<String> list = new ArrayList<String>();
        private Map<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
        private LayoutInflater inflater;

        public ImageListAdapter(LayoutInflater inflater, List<String> imgList)
        {
            this.inflater = inflater;
            list = imgList;
        }

        @Override
        public int getCount()
        {
            // Never reports fewer than one item, so an empty scan still shows one tile.
            return list != null && list.size() >= 1 ? list.size() : 1;
        }

        @Override
        public Object getItem(int position)
        {
            // With no data, the single position returns the marker string that draws the
            // take-photo tile.
            return list != null && list.size() >= 1 ? list.get(position) : "R.drawable.take_photo_normal";
        }

        @Override
        public long getItemId(int position)
        {
            // Every item reports id 0, so ids cannot tell items apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final String path = (String) getItem(position);
            ImageItemHolder holder = null;
            // Two view types keep the position-0 tile from being recycled as an image tile and
            // back.
            int itemViewType = getItemViewType(position);

            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.fragment_image_select_item, null);
                holder = new ImageItemHolder();
                holder.imgItem = (PictureImageView) convertView.findViewById(R.id.img_item);
                holder.imgSelect = (ImageView) convertView.findViewById(R.id.img_select);

                // Tiles are sized square to mImgItemDimension once, on first inflate; recycled
                // views keep that size.
                holder.imgItem.getLayoutParams().width = mImgItemDimension;
                holder.imgItem.getLayoutParams().height = mImgItemDimension;

                convertView.setTag(holder);
            }
            else
            {
                holder = (ImageItemHolder) convertView.getTag();
            }
            // Position 0 is drawn only when it holds the marker: its select mark is hidden and a
            // tap calls takePhoto.
            if (itemViewType == 0)
            {
                if ("R.drawable.take_photo_normal".equals(path))
                {
                    holder.imgItem.setBackgroundResource(R.drawable.take_photo_normal);
                    holder.imgSelect.setVisibility(View.GONE);
                    holder.imgItem.setOnClickListener(
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    takePhoto();
                                }
                            });
                }
            }
            else
            {
                // Each bind resets the mark to img_normal, because a recycled view may still show
                // another position's selected background; mSelectMap then restores this position's
                // state.
                if (mSelectedCount < 0)
                {
                    holder.imgSelect.setVisibility(View.GONE);
                }
                else
                {
                    holder.imgSelect.setVisibility(View.VISIBLE);
                    holder.imgSelect.setBackgroundResource(R.drawable.img_normal);
                }

                if (!TextUtils.isEmpty(path))
                {
                    holder.imgItem.setTag(path);
                    // Listeners are replaced on every bind, so the captured position and mark
                    // always belong to the item the tile currently shows.
                    final ImageView imgSelect = holder.imgSelect;
                    holder.imgSelect.setOnClickListener(
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    imgSelect(position, imgSelect);
                                }
                            });

                    if (mSelectMap.containsKey(position))
                    {
                        if (mSelectMap.get(position))
                        {
                            holder.imgSelect.setBackgroundResource(R.drawable.img_selected);
                        }
                        else
                        {
                            holder.imgSelect.setBackgroundResource(R.drawable.img_normal);
                        }
                    }
                    displayNativeImage(path, holder.imgItem, NORMAL_IMAGE_OPTIONS, null);

                    holder.imgItem.setOnClickListener(
                            new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    // In single-pick mode the path is stored under img_path and
                                    // ClipFragment opens; otherwise a tap on the image toggles
                                    // selection just like a tap on the mark.
                                    if (mSelectedCount < 0)
                                    {
                                        ImageSelectListFragment.this.put("img_path", path);
                                        ImageSelectListFragment.this.forwardFragment(new ClipFragment());
                                    }
                                    else
                                    {
                                        imgSelect(position, imgSelect);
                                    }
                                }
                            });
                }

            }

            return convertView;
        }

        @Override
        public int getItemViewType(int position)
        {
            if (position == 0)
            {
                return 0;
            }
            else
            {
                return 1;
            }
        }

        @Override
        public int getViewTypeCount()
        {
            return 2;
        }

        /**
         * Toggles one position. Selecting plays the animation, marks the position, stores its path
         * and then checks the cap: if mCurrentCount plus the number of selected paths exceeds 9,
         * the selection is undone and a hint is shown. With mCurrentCount 7, a second pick gives 7
         * + 2 = 9 and stays; a third gives 10 and is reverted. Deselecting clears the mark and
         * removes the path.
         */
        private void imgSelect(final int position, final ImageView imgSelect)
        {
            if (!mSelectMap.containsKey(position) || !mSelectMap.get(position))
            {
                addAnimation(imgSelect);
                mSelectMap.put(position, true);
                imgSelect.setBackgroundResource(R.drawable.img_selected);
                String path = (String) getItem(position);
                if (!mMapPath.containsKey(position))
                {
                    mMapPath.put(position, path);
                }
                if (mCurrentCount + mMapPath.size() > 9)
                {
                    mSelectMap.put(position, false);
                    imgSelect.setBackgroundResource(R.drawable.img_normal);
                    if (mMapPath.containsKey(position))
                    {
                        mMapPath.remove(position);
                    }
                    tipShort("最多选择9张照片");
                }
            }
            else
            {
                mSelectMap.put(position, false);
                imgSelect.setBackgroundResource(R.drawable.img_normal);
                if (mMapPath.containsKey(position))
                {
                    mMapPath.remove(position);
                }

            }
            // The counter shows how many paths are selected and is hidden at zero.
            mTvNumber.setVisibility(View.VISIBLE);
            if (mMapPath.size() == 0)
            {
                mTvNumber.setVisibility(View.GONE);
            }
            else
            {
                mTvNumber.setText(String.valueOf(mMapPath.size()));
            }
        }

        /**
         * Null or empty input is ignored; otherwise the list given to the constructor is refilled
         * in place. Selections are not cleared, so they stay tied to their old positions.
         */
        public void replaceDataList(List<String> datalist)
        {
            if (datalist != null && datalist.size() > 0)
            {
                list.clear();
                list.addAll(datalist);
                notifyDataSetChanged();
            }
        }

        /**
         * Appends at the end, so existing positions and selections keep their meaning; null or
         * empty input is ignored.
         */
        public void addDataList(List<String> datalist)
        {
            if (datalist != null && datalist.size() > 0)
            {
                list.addAll(datalist);
                notifyDataSetChanged();
            }
        }

        /**
         * Empties the data without notifyDataSetChanged, so the caller must notify before the grid
         * redraws.
         */
        public void clear()
        {
            list.clear();
        }

        /**
         * Returns positions whose mark is on, in HashMap iteration order rather than the order
         * they were selected.
         */
        public List<Integer> getSelectItems()
        {
            List<Integer> items = new ArrayList<Integer>();
            for (Map.Entry<Integer, Boolean> entrySet : mSelectMap.entrySet())
            {
                if (entrySet.getValue())
                {
                    items.add(entrySet.getKey());
                }
            }
            return items;
        }

        /**
         * Returns the live list; changes made through it show after notifyDataSetChanged.
         */
        public List<String> getDataList()
        {
            return list;
        }

        /**
         * Plays 14 scale keyframes on X and Y together over 150 ms, growing from half size past
         * 1.3 and settling at 1.0, so the mark ends at its normal size.
         */
        private void addAnimation(View view)
        {
            float[] vaules = new float[]
                    {
                            0.5f,
                            0.6f,
                            0.7f,
                            0.8f,
                            0.9f,
                            1.0f,
                            1.1f,
                            1.2f,
                            1.3f,
                            1.25f,
                            1.2f,
                            1.15f,
                            1.1f,
                            1.0f
                    };
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules));
            set.setDuration(150);
            set.start();
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("ImageSelectListFragment"); // 保证 onPageEnd 在onPause
        // The page and the Cirle_PostImageList event are closed here under the same names opened
        // in onResume, so each visible period is counted once.
        MobclickAgent.onEventEnd(getOwnerActivity(), "Cirle_PostImageList");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("ImageSelectListFragment"); // 统计页面
        MobclickAgent.onEventBegin(getOwnerActivity(), "Cirle_PostImageList");
    }
}
