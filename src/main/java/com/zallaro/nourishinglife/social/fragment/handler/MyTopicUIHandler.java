/*
 * Switches the my-topics screen between its launch, partake and collection lists, which use show
 * types 1, 2 and 3. Each tab marks only its own view as selected. When its type differs from the
 * current one, the tab empties the list, removes the empty view, resets to page 1, stores the new
 * type, shows the loading animation and requests that list. The back button returns to the
 * previous fragment.
 */
package com.zallaro.nourishinglife.social.fragment.handler;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.social.fragment.MyTopicFragment;

/**
 * 我的贴子UIHandler
 *
 */
public class MyTopicUIHandler extends BaseUIHandler {

    public MyTopicUIHandler() {
    }

    public MyTopicUIHandler(Context context, MyTopicFragment fragment, Bundle arguments) {
        super(context, fragment, arguments);
    }

    /**
     * 显示收藏贴子
     *
     * @param fragment mFragment
     */
    private void onCollection(MyTopicFragment fragment) {
        if (fragment == null) {
            return;
        }
        fragment.mLaunchView.setSelected(false);
        fragment.mPartakeView.setSelected(false);
        fragment.mCollectionView.setSelected(true);
        // Tapping the tab already shown only updates the selection state and makes no request. For
        // example, from type 1, tapping collection sets type 3 and requests type 3.
        if (fragment.getCurrentShowType() != 3) {
            if (fragment.mMyTopicAdapter != null) {
                fragment.mMyTopicAdapter.clear();
            }
            fragment.mMyTopicPtrl.removeEmpty();
            fragment.setPageNo(1);
            // The type is stored before requestMyTopic, because the request reads it back through
            // getCurrentShowType().
            fragment.setCurrentShowType(3);
            fragment.showLoadingAnimation();
            fragment.requestMyTopic(fragment.getCurrentShowType(), false);
        }
    }

    /**
     * 显示参与的贴子
     *
     * @param fragment mFragment
     */
    private void onPartake(MyTopicFragment fragment) {
        if (fragment == null) {
            return;
        }
        fragment.mLaunchView.setSelected(false);
        fragment.mPartakeView.setSelected(true);
        fragment.mCollectionView.setSelected(false);
        if (fragment.getCurrentShowType() != 2) {
            if (fragment.mMyTopicAdapter != null) {
                fragment.mMyTopicAdapter.clear();
            }
            fragment.mMyTopicPtrl.removeEmpty();
            fragment.setPageNo(1);
            fragment.setCurrentShowType(2);
            fragment.showLoadingAnimation();
            fragment.requestMyTopic(fragment.getCurrentShowType(), false);
        }
    }

    /**
     * 显示我的发表贴子
     *
     * @param fragment mFragment
     */
    private void onLaunch(MyTopicFragment fragment) {
        if (fragment == null) {
            return;
        }
        fragment.mLaunchView.setSelected(true);
        fragment.mPartakeView.setSelected(false);
        fragment.mCollectionView.setSelected(false);
        if (fragment.getCurrentShowType() != 1) {
            if (fragment.mMyTopicAdapter != null) {
                fragment.mMyTopicAdapter.clear();
            }
            fragment.mMyTopicPtrl.removeEmpty();
            fragment.setPageNo(1);
            fragment.setCurrentShowType(1);
            fragment.showLoadingAnimation();
            fragment.requestMyTopic(fragment.getCurrentShowType(), false);
        }
    }

    @Override
    public void onClick(View v) {
        MyTopicFragment mFragment = (MyTopicFragment) this.mFragment;
        if (v == null) {
            return;
        }
        // A null view is ignored, and other ids do nothing.
        switch (v.getId()) {
            case R.id.img_back:
                backFragment();
                break;
            case R.id.img_launch:
                onLaunch(mFragment);
                break;
            case R.id.img_partake:
                onPartake(mFragment);
                break;
            case R.id.img_collection:
                onCollection(mFragment);
                break;
            default:
                break;
        }
    }
}
