/*
 * Runs the screen for writing and posting a topic with a title, body text and optional pictures.
 * initView restores a saved draft (title, content and a comma-joined list of image paths) and lays
 * out a grid of picture slots. After a picker returns, onFragmentBackStack adds the chosen paths
 * and redraws the grid. Publishing is broadcast-driven: once the upload-token action arrives,
 * upLoadImage uploads one image per token and then calls the publish service with the returned
 * keys. The success action clears the draft and goes back after a short delay.
 */
package com.zallaro.nourishinglife.social.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.ImageSelectListFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.activity.fragment.listener.ImageUploaderListener;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.view.PreImageView;
import com.zallaro.nourishinglife.model.UploadImageModel;
import com.zallaro.nourishinglife.social.fragment.handler.PublishTopicUIHandler;
import com.zallaro.nourishinglife.social.service.PublishTopicService;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题发表界面
 */
public class PublishTopicFragment extends BaseFragment {

    /**
     * Container for the picture grid; it is shown only while at least one picture is attached.
     */
    public LinearLayout mInclude;

    public EditText mName;
    public EditText mContent;
    private ImageView mSubmit;
    private ImageView mCancel;
    private ImageView mCamera;
    public String mTxtTopicTitle;

    /**
     * Picture slots filled from gridImageIds by fillImageViews. Index i shows the i-th path in
     * mUploadPathList, and the slot just after the last picture acts as the add-photo button.
     */
    private ArrayList<PreImageView> mImageList = new ArrayList<>();
    public String title = "";
    public String content = "";

    @Override
    protected int getViewId() {
        return R.layout.fragment_herparty_publish_topic;
    }

    /**
     * Needs exactly one token per path. If mUploadPathList and mQiniuTokenList differ in size, the
     * method returns without uploading anything or dismissing progress. Each image is compressed
     * before upload and sent with a null key.
     */
    private void upLoadImage() {
        int size = mUploadPathList.size();
        if (size != mQiniuTokenList.size()) {
            return;
        }
        List<UploadImageModel> uploadImages = new ArrayList<>();
        UploadImageModel image;
        for (int i = 0; i < size; i++) {
            image = new UploadImageModel();
            image.setPath(mUploadPathList.get(i));
            image.setData(compressImage(mUploadPathList.get(i)));
            image.setKey(null);
            image.setToken(mQiniuTokenList.get(i).getUploadToken());
            uploadImages.add(image);
        }
        uploadImage(uploadImages, new ImageUploaderListener() {
            @Override
            public void onUploadComplete(String result) {
                // An empty result publishes nothing. Otherwise the comma-separated keys are
                // reversed before sending, so "a,b,c" becomes "c,b,a".
                if (!TextUtils.isEmpty(result)) {
                    String[] keys = result.split(",");
                    StringBuffer sb = new StringBuffer();
                    for (int i = keys.length - 1; i >= 0; i--) {
                        sb.append(keys[i]);
                        if (i > 0) {
                            sb.append(",");
                        }
                    }
                    // The topic is built from the current text of both edit fields, not from the
                    // saved draft values.
                    final PublishTopicService service = newInstanceService(PublishTopicService.class);
                    service.publishTopic(Constants.Command.TOPIC_PUBLISH,
                            getToken(),
                            1L,
                            mName.getText().toString(),
                            mContent.getText().toString(), 0,
                            sb.toString(), false);
                }
            }

            @Override
            public void onUploadFail(String msg) {
                // The progress shown for the token command is dismissed before the retry prompt,
                // and is shown again only if the user chooses retry.
                dismissNetProgress(Constants.Command.PUBLISH_TOPIC_UPLOAD_TOKEN, false);
                showConfirmDialog("\u63d0\u4ea4\u5931\u8d25,\u662f\u5426\u91cd\u8bd5\uff1f",
                        "\u91cd\u8bd5", "\u53d6\u6d88",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v, AlertDialog dialog) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // Cancel aborts the pending upload. Ensure resumes it through
                                // goOnUpload rather than building a new upload list.
                                if (v.getId() == R.id.common_confirm_cancel) {
                                    getImageUploader().cancelUpload();
                                    dismissNetProgress(Constants.Command.PUBLISH_TOPIC_UPLOAD_TOKEN, true);
                                } else if (v.getId() == R.id.common_confirm_ensure) {
                                    showNetProgress(Constants.Command.PUBLISH_TOPIC_UPLOAD_TOKEN);
                                    getImageUploader().goOnUpload();
                                }
                            }

                            @Override
                            public void onClick(View v, PopupWindow windowPopup) {
                            }
                        });
            }
        });
    }


    @Override
    protected void initView(View view) {
        // Draft values stored under "title" and "content" by onFragmentBackStack are put back into
        // the edit fields.
        String titleTmp = (String) get("title");
        String contentTmp = (String) get("content");

        // Clearing first keeps slots from an earlier view out of the list, so indexes match the
        // new layout.
        mImageList.clear();
        fillImageViews(view, gridImageIds, mImageList);

        mInclude = (LinearLayout) view.findViewById(R.id.publish_ll_include);
        mSubmit = (ImageView) view.findViewById(R.id.publish_iv_submit);
        mCancel = (ImageView) view.findViewById(R.id.publish_iv_cancel);
        mName = (EditText) view.findViewById(R.id.publish_et_name);
        mContent = (EditText) view.findViewById(R.id.publish_et_content);
        mCamera = (ImageView) view.findViewById(R.id.publish_iv_camera);
        mName.setText(titleTmp);
        mContent.setText(contentTmp);
        mCamera.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mSubmit.setOnClickListener(this);

        // The grid starts hidden and is shown only if saved paths exist.
        mInclude.setVisibility(View.GONE);
        hiddenGridImages(mImageList);
        String pathStr = (String) get("publish.paths");
        String[] paths = null;
        // The stored string ends with a comma, for example "a,b,". split drops the trailing empty
        // entry, which gives two paths.
        if(!TextUtils.isEmpty(pathStr)) {
            paths = pathStr.split(",");
        }
        if(paths != null  && paths.length > 0){
            // Submit is enabled whenever pictures are attached, even if the title is empty. The
            // title watcher below only changes this once the title text changes.
            mSubmit.setEnabled(true);
            mSubmit.setBackgroundResource(R.drawable.person_submit_yes);
            mInclude.setVisibility(View.VISIBLE);
            // mCurrentCount is taken from the saved paths. Slot i gets tag i so the preview can
            // open at that picture.
            mCurrentCount = paths.length;
            for (int i = 0; i< paths.length; i++){
                ImageView iv = mImageList.get(i);
                String path = paths[i];

                iv.setVisibility(View.VISIBLE);
                iv.setTag(i);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle data = new Bundle();
                        data.putInt("com.page.selected.index", (Integer) v.getTag());
                        data.putInt("com.image.from", 1);
                        data.putStringArrayList("com.pictures.path", mUploadPathList);
                        data.putParcelableArrayList("com.topic.images", mImageList);
                        forwardFragment(new ImagePreviewFragment(), data);
                    }
                });
                displayNativeImage(path, iv, NORMAL_IMAGE_OPTIONS);
            }
        }
        // With 3 pictures, any visible slots from index 4 through 8 are hidden, and slot 3 becomes
        // the add-photo button. With 9 pictures no add slot is shown.
        if (mCurrentCount > 0 && mCurrentCount < 9) {
            if ((mCurrentCount + 1) < 9) {
                // The loop starts at mCurrentCount + 1 because slot mCurrentCount is reused as the
                // add button just below.
                for (int i = mCurrentCount + 1; i < 9; i++) {
                    ImageView imgView = mImageList.get(i);
                    if (imgView.getVisibility() == View.VISIBLE) {
                        imgView.setVisibility(View.GONE);
                    }
                }
            }
            ImageView iv = mImageList.get(mCurrentCount);
            if (iv != null) {
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.add_photo);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle data = new Bundle();
                        // The picker receives the current count and this class, so it can limit
                        // the selection and return here.
                        data.putInt("com.selected.img.count", mUploadPathList.size());
                        data.putSerializable("com.back.fragment.key", PublishTopicFragment.class);
                        forwardFragment(new ImageSelectListFragment(),data);

                    }
                });
            }
        }

        mContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mInclude.getVisibility() == View.VISIBLE) {
                }
                return false;
            }
        });

        // Submit is enabled only while the title has text. Clearing the title disables it even
        // when pictures are attached.
        mName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    mSubmit.setEnabled(true);
                    mSubmit.setBackgroundResource(R.drawable.person_submit_yes);
                } else {
                    mSubmit.setBackgroundResource(R.drawable.person_submit_no);
                    mSubmit.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    /**
     * determine whether has images to upload
     */
    public boolean hasGridImagesShow() {
        boolean hasShow = false;
        for (ImageView imageView : mImageList) {
            if (imageView.getVisibility() == View.VISIBLE) {
                hasShow = true;
                break;
            }
        }
        return hasShow;
    }

    @Override
    public Class<? extends BaseUIHandler> getUIHandlerClass() {
        return PublishTopicUIHandler.class;
    }

    @Override
    public int[] getNeedLoginIds() {
        // Only the submit button is listed, so only that view needs the user to be logged in.
        return new int[]{R.id.publish_iv_submit};
    }

    @Override
    public void uiReceived(Context context, Intent intent) throws Exception {
        // The superclass handles the intent first. The action is then compared against the two
        // broadcasts this screen reacts to.
        super.uiReceived(context, intent);
        String action = intent.getAction();
        if (action.equals("com.topic.publish.success.action")) {
            showDialogMoment("\u53d1\u8868\u6210\u529f");
            // After a successful post, the in-memory pictures and the saved draft keys are
            // cleared. This stops the next visit from restoring the posted topic.
            mImageList.clear();
            mUploadPathList.clear();
            mCurrentCount = 0;
            delete("title");
            delete("content");
            delete("publish.paths");
            mContent.setText("");
            mName.setText("");
            // Removing the selection keys stops onFragmentBackStack from adding the same pictures
            // again.
            if (null != getBackBundle()) {
                getBackBundle().remove("com.selected.imgs");
                getBackBundle().remove("com.selected.img.count");
            }
            // The 1000 ms delay leaves the success message on screen before going back. The
            // "ispublishback" flag is stored just before returning.
            mContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    put("ispublishback", true);
                    backFragment();
                }
            }, 1000);
        } else if (action
                .equals("com.publish.upload.token.action")) {
            // Uploading starts only if tokens exist, a slot is visible and at least one path is
            // queued. Otherwise the token list is stored and nothing else happens.
            mQiniuTokenList = (List) get("publish.topic.upload.token");
            if (null != mQiniuTokenList && !mQiniuTokenList.isEmpty()) {
                if (hasGridImagesShow()) {
                    if (!mUploadPathList.isEmpty()) {
                        upLoadImage();
                    }
                }
            }
        }
    }


    @Override
    public void onFragmentBackStack() {
        // The current title and content are saved on every return to this screen, so initView can
        // restore them if the view is rebuilt.
        put("title", mName.getText().toString());
        put("content", mContent.getText().toString());
        Bundle backBundle = getBackBundle();
        if (null != backBundle) {
            backBundle.getInt("com.selected.img.count");

            ArrayList<String> pickImgs = backBundle
                    .getStringArrayList("com.selected.imgs");

            if(pickImgs != null) {
                // Picked paths are appended to the existing list, so pictures chosen on separate
                // trips through the picker add up. The combined list is saved as comma-terminated
                // text for initView.
                mUploadPathList.addAll(pickImgs);
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < mUploadPathList.size(); i++) {
                    sb.append(mUploadPathList.get(i)+",");
                }
                put("publish.paths", sb.toString());
            }
            // The count is taken from the whole path list, not just this pick. It is recomputed
            // even when nothing was picked.
            mCurrentCount = mUploadPathList.size();

            if (mCurrentCount > 0) {
                mInclude.setVisibility(View.VISIBLE);

                // Same layout as in initView, except the preview also receives this class as the
                // fragment to return to.
                for (int i = 0; i < mCurrentCount; i++) {
                    ImageView iv = mImageList.get(i);
                    String path = mUploadPathList.get(i);
                    iv.setVisibility(View.VISIBLE);
                    iv.setTag(i);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data = new Bundle();
                            data.putInt("com.page.selected.index", (Integer) v.getTag());
                            data.putInt("com.image.from", 1);
                            data.putStringArrayList("com.pictures.path", mUploadPathList);
                            data.putParcelableArrayList("com.topic.images", mImageList);
                            data.putSerializable("com.back.fragment.key", PublishTopicFragment.class);
                            forwardFragment(new ImagePreviewFragment(), data);
                        }
                    });
                    displayNativeImage(path, iv, NORMAL_IMAGE_OPTIONS);
                }
                if (mCurrentCount > 0 && mCurrentCount < 9) {
                    if ((mCurrentCount + 1) < 9) {
                        for (int i = mCurrentCount + 1; i < 9; i++) {
                            ImageView imgView = mImageList.get(i);
                            if (imgView.getVisibility() == View.VISIBLE) {
                                imgView.setVisibility(View.GONE);
                            }
                        }
                    }
                    ImageView iv = mImageList.get(mCurrentCount);
                    if (iv != null) {
                        iv.setVisibility(View.VISIBLE);
                        iv.setImageResource(R.drawable.add_photo);
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle data = new Bundle();
                                data.putInt("com.selected.img.count", mUploadPathList.size());
                                data.putSerializable("com.back.fragment.key", PublishTopicFragment.class);
                                forwardFragment(new ImageSelectListFragment(),data);

                            }
                        });
                    }
                }
            } else {
                // With no pictures, the grid and every slot are hidden.
                mInclude.setVisibility(View.GONE);
                hiddenGridImages(mImageList);
            }
            if(null != backBundle) {
                // Removing only the picked paths here keeps the count key, but stops the same pick
                // from being appended twice.
                backBundle.remove("com.selected.imgs");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and event timing start here and end in onPause, so each visible stretch of the
        // screen is measured once.
        MobclickAgent.onPageStart("PublishTopicFragment Start");  //统计页面
        MobclickAgent.onEventBegin(getOwnerActivity(), "CirleBaby_topicPost");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PublishTopicFragment End");
        MobclickAgent.onEventEnd(getOwnerActivity(), "CirleBaby_topicPost");
    }


    @Override
    public void onDestroy() {

        // Stale selections are removed from the back bundle before the fragment goes away, so they
        // are not applied to a later instance.
        if(null != getBackBundle()) {
            getBackBundle().remove("com.selected.imgs");
            getBackBundle().remove("com.selected.img.count");
        }
        super.onDestroy();
    }


}
