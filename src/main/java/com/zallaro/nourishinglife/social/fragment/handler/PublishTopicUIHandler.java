/*
 * Handles the submit, cancel and camera buttons of the publish-topic screen. Submit checks the
 * trimmed title and body, then either asks for an upload token when grid images are shown or
 * publishes the text directly. The camera button either reveals the included image view or opens
 * ImageSelectListFragment.
 */
package com.zallaro.nourishinglife.social.fragment.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.ImageSelectListFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.social.fragment.PublishTopicFragment;
import com.zallaro.nourishinglife.social.service.PublishTopicService;

public class PublishTopicUIHandler extends BaseUIHandler {

    public PublishTopicUIHandler(Context mContext,
                                 PublishTopicFragment mFragment, Bundle mArguments) {
        this.mContext = mContext;
        this.mFragment = mFragment;
        this.mArguments = mArguments;
    }

    private void onSubmit(PublishTopicFragment fragment) {
        fragment.mTxtTopicTitle = fragment.mName.getText().toString().trim();
        fragment.content = fragment.mContent.getText().toString().trim();
        // The title needs at least 5 characters after trimming.
        if (fragment.mTxtTopicTitle.length() < 5) {
            fragment.showDialogMoment("标题最少需要5个字哦");
        } else if (!TextUtils.isEmpty(fragment.content) && fragment.content.length() >= 5
                || PublishTopicFragment.mUploadPathList.size() != 0) {
            // The condition above groups as (content of 5 or more characters) or (any upload
            // path), since && binds tighter than ||. For example, title "abcde", body "ab" and one
            // selected image pass.
            if (fragment.hasGridImagesShow()) {
                PublishTopicService publishTopicService = new PublishTopicService(BaseFragment.mOwnerActivity, fragment);
                // The token request passes the number of paths in the static mUploadPathList,
                // which is shared by every PublishTopicFragment instance.
                publishTopicService.applyUploadToken(
                        Constants.Command.PUBLISH_TOPIC_UPLOAD_TOKEN,
                        fragment.getToken(), 5, PublishTopicFragment.mUploadPathList.size(), true);
            } else {
                PublishTopicService publishTopicService = new PublishTopicService(BaseFragment.mOwnerActivity, fragment);
                // Without grid images, the topic is published at once, with 0 and an empty string
                // as its last two data arguments.
                publishTopicService.publishTopic(Constants.Command.TOPIC_PUBLISH, fragment.getToken(), 1L, fragment.mTxtTopicTitle, fragment.content,
                        0, "", true);
            }
        } else {
            fragment.showDialogMoment("内容最少需要5个字哦");
        }
    }

    private void onCamera(View v, PublishTopicFragment fragment) {
        fragment.hiddenSoftInput();
        if (fragment.hasGridImagesShow()) {
            fragment.mInclude.setVisibility(View.VISIBLE);
        } else {
            Bundle bundle = new Bundle();
            // The picker starts with 0 images counted and receives PublishTopicFragment's class
            // under "com.back.fragment.key".
            bundle.putInt("com.selected.img.count", 0);
            bundle.putSerializable("com.back.fragment.key", PublishTopicFragment.class);
            forwardFragment(new ImageSelectListFragment(), bundle);
        }
    }

    @Override
    public void onClick(View v) {
        PublishTopicFragment mFragment = (PublishTopicFragment) this.mFragment;
        switch (v.getId()) {
            case R.id.publish_iv_submit:
                onSubmit(mFragment);
                break;
            case R.id.publish_iv_cancel:
                // Cancel calls backFragment on the fragment itself rather than through this
                // handler.
                this.mFragment.backFragment();
                break;
            case R.id.publish_iv_camera:
                onCamera(v, mFragment);
                break;
            default:
                break;
        }
    }
}
