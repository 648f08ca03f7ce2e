/*
 * Previews one local image file, named by the filename argument, and confirms it. The finish
 * button packs that path in the same bundle shape the image picker returns: a count of 1 and a
 * one-element list. It then routes by the com.back.fragment.key class. PersonCenterFragment leads
 * to ClipFragment with the path stored under img_path, any other class receives the bundle through
 * backFragment, and no class means the tap does nothing.
 */
package com.zallaro.nourishinglife.activity.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.personal.fragment.ClipFragment;
import com.zallaro.nourishinglife.personal.fragment.PersonCenterFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreviewImageFragment extends BaseFragment
{
	private ImageView mImgPreview;

	private String mFilename;

	private ImageView mBack;

	private TextView mTvFinish;

	@Override
	protected int getViewId()
	{
		return R.layout.fragment_preview_image;
	}

	@Override
	protected void initView(View view)
	{
		// Defaults to an empty string, in which case no image is loaded.
		mFilename = mFragmentArguments.getString("filename", "");

		mBack = (ImageView) view.findViewById(R.id.img_back);
		mTvFinish = (TextView) view.findViewById(R.id.txt_finish);
		mImgPreview = (ImageView) view.findViewById(R.id.preview_img_preview);

		mBack.setOnClickListener(this);
		mTvFinish.setOnClickListener(this);
		if (!TextUtils.isEmpty(mFilename))
		{
			final ImageLoader imageLoader = mOwnerActivity.getImageLoader();
			imageLoader.displayImage("file://" + mFilename, mImgPreview, new ImageLoadingListener()
			{

				@Override
				public void onLoadingStarted(String imageUri, View loadingView)
				{
					ImageView imgView = (ImageView) loadingView;
					imgView.setImageResource(R.drawable.loading_started);
				}

				@Override
				public void onLoadingFailed(String imageUri, View loadingView, FailReason failReason)
				{
					ImageView imgView = (ImageView) loadingView;
					imgView.setImageResource(R.drawable.loading_failed);

				}

				@Override
				public void onLoadingComplete(String imageUri, View loadingView, Bitmap loadedImage)
				{
					readPictureDegree(mFilename);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View loadingView)
				{
				}
			});
		}

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.img_back:
			backFragment();
			break;
		case R.id.txt_finish:
			// The one-entry map yields listPath [mFilename] and a count of 1; an empty filename
			// still gives one empty path.
			final Map<Integer, String> mapPath = new HashMap<Integer, String>();
			mapPath.put(0, mFilename);

			Iterator it = mapPath.entrySet().iterator();
			List<String> listPath = new ArrayList<String>();
			while (it.hasNext())
			{
				Map.Entry entry = (Map.Entry) it.next();
				listPath.add((String) entry.getValue());
			}
			Bundle args = new Bundle();
			args.putInt("com.selected.img.count", mapPath.size());
			args.putStringArrayList("com.selected.imgs", (ArrayList<String>) listPath);
			Class klass = (Class) mFragmentArguments.getSerializable("com.back.fragment.key");
			if (klass != null)
			{
				if (klass.getName().equals(PersonCenterFragment.class.getName()))
				{
					put("img_path", mFilename);
					forwardFragment(new ClipFragment());
				}
				else
				{
					backFragment(klass, args);
				}
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
