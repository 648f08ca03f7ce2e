/*
 * Shows the picture whose path is stored under "img_path" so the user can move and scale it. A
 * background task reads the file's EXIF orientation, decodes a reduced copy through
 * ImageCompressUtil with 800 and 600 as size arguments, and rotates it upright. The result is
 * handed to the ClipImageView. Back and submit clicks are routed to this fragment's onClick.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.util.ImageCompressUtil;
import com.zallaro.nourishinglife.common.util.LogUtil;
import com.zallaro.nourishinglife.common.view.ClipImageView;
import com.zallaro.nourishinglife.personal.fragment.handler.ClipUIHandler;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Random;

/**
 * 图片裁剪
 * 
 */
public class ClipFragment extends BaseFragment {

	public ClipImageView mImageView;

	/** 原始图片路径 */
	public String mPath;

	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return ClipUIHandler.class;
	}

	@Override
	protected int getViewId() {
		return R.layout.person_clip;
	}

	@Override
	protected void initView(View view) {
		TextView title = (TextView) view.findViewById(R.id.header_title);
		title.setText("移动和缩放");

		ImageButton back = (ImageButton) view.findViewById(R.id.header_back);
		back.setImageResource(R.drawable.back);

		view.findViewById(R.id.header_button).setVisibility(View.GONE);

		ImageButton submit = (ImageButton) view
				.findViewById(R.id.header_imagebt);
		submit.setVisibility(View.VISIBLE);
		submit.setImageResource(R.drawable.person_submit_yes);

		mImageView = (ClipImageView) view.findViewById(R.id.src_pic);

		DisplayMetrics dm = new DisplayMetrics();
		mOwnerActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Relies on onCreate having already set mPath. The task receives it as params[0].
		new ClipAsyncTask(mImageView).execute(mPath);

		back.setOnClickListener(this);
		submit.setOnClickListener(this);

	}

	/**
	 * 平移缩放旋转图片
	 * 
	 */
	@SuppressWarnings("deprecation")
	class ClipAsyncTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * Held weakly so a slow decode does not keep the view alive after onDestroyView drops it.
		 * onPostExecute then skips the update.
		 */
		private WeakReference<ClipImageView> imgInputView;
		private WeakReference<Bitmap> rotateBitmap;

		public ClipAsyncTask(ClipImageView ImageView) {

			imgInputView = new WeakReference<ClipImageView>(ImageView);

		}

		@Override
		protected Bitmap doInBackground(String... params) {

			// Orientation must be read from the file itself, because the decoded Bitmap carries no
			// EXIF data.
			int degree = readPictureDegree(mPath);

			rotateBitmap = new WeakReference<Bitmap>(
					ImageCompressUtil.compressBySize(params[0], 800, 600));
			Bitmap rotateBm = rotaingImageView(degree, rotateBitmap.get());

			return rotateBm;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			ClipImageView imageView = imgInputView.get();
			// Nothing is shown if decoding failed or the view was released while the task ran.
			if (null != result && null != imageView) {

				imageView.setBitmap(result);
			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPath = (String) get("img_path");

		LogUtil.i(mPath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);

		return view;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		try {
			// Releases the displayed bitmap when the view goes away. Any exception during release
			// is only printed.
			mImageView.setImageBitmap(null);
			mImageView.clearBitmap();

			mImageView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path图片绝对路径
	 * @return degree旋转的角度
	 */
	@Override
	public int readPictureDegree(String path) {
		// Stays 0 for normal orientation, for any orientation value other than the three rotations
		// (mirrored ones included), and when the file cannot be read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {

		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// createBitmap recomputes bounds for the rotated matrix. For example, 90 degrees turns an
		// 800x600 bitmap into 600x800, and an angle of 0 yields a plain copy.
		matrix.postRotate(angle);

		if (null != bitmap) {

			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			return resizedBitmap;
		} else {

			// A null input is returned unchanged, so a failed decode flows through as null.
			return bitmap;

		}

	}

	/**
	 * Builds a name from the year, then the month (1–12) and day with no zero padding, then a
	 * non-negative random number and ".jpg". Negative random values are flipped positive.
	 */
	public String generateRandomFilename() {
		Random random = new Random();
		int rand = random.nextInt();
		rand = rand > 0 ? rand : rand * -1;

		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);

		String date = year + String.valueOf(month) + day;

		String fileName = date + String.valueOf(rand) + ".jpg";

		return fileName;
	}
}
