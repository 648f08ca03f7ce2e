/*
 * Shared base for ticket screens: it fills and opens a OnekeyShare dialog and places the current
 * time against a ticket's draw window. The share object is created in onCreate, so the share
 * methods must run after it, and each returns early while a dialog is already showing. initShare
 * fills the title, URL, cover image from the image loader's disk cache and a description of at
 * most 30 characters, then reports a successful share through TicketService. sunCharacter shares a
 * fixed winner message instead and sends no report.
 */
package com.zallaro.nourishinglife.tickets.fragemnt;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.Platform;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.share.OnekeyShare;
import com.zallaro.nourishinglife.common.share.ShareContentCustomizeCallback;
import com.zallaro.nourishinglife.common.util.LogUtil;
import com.zallaro.nourishinglife.tickets.model.TicketDetailModel;
import com.zallaro.nourishinglife.tickets.model.TicketShareModel;
import com.zallaro.nourishinglife.tickets.service.TicketService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 基类
 *
 */

public class BaseTicketsFragment extends BaseFragment {
    protected OnekeyShare oks;

    @Override
    protected int getViewId() {
	return 0;
    }

    protected void initView(View rootView) {

    }
    public void initShare(final TicketShareModel share,final  TicketDetailModel detail) {
	// Returns while the shared dialog is open, and a null detail skips sharing altogether.
	if (oks!= null && oks.isShowing()) {
	    return;
	}
	if(detail==null){
		 return;
	}
	final StringBuilder sb = new StringBuilder();
	// A description longer than 30 characters is cut to its first 30, so 45 characters become 30;
	// shorter ones are used whole.
	if (detail.getDescription()!= null && detail.getDescription().length() >30) {
	    sb.append(detail.getDescription().subSequence(0,30));
	} else {
	    sb.append(detail.getDescription());
	}
	oks.setNotification(R.drawable.icon,share.getContent());
	oks.setTitle(detail.getName());
	oks.setTitleUrl(share.getShareUrl());
	// The image path is the local file the image loader cached for the cover URL, so the cover is
	// shared as a file on disk.
	LogUtil.i(mOwnerActivity.getImageLoader().getDiskCache().get(detail.getCoverImage()).getAbsolutePath()+"imageload");
	oks.setImagePath(mOwnerActivity.getImageLoader().getDiskCache().get(detail.getCoverImage()).getAbsolutePath());
	oks.setUrl(share.getShareUrl());
	oks.setComment("");
	oks.setSite("");
	oks.setSiteUrl("");
	oks.setSilent(false);
	oks.setText(sb.toString());

	// sb is shared with this callback. Only the SinaWeibo platform gets the share URL appended
	// after the description; other platforms get the description alone.
	oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

	    @Override
	    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		LogUtil.i("setShareContentCustomizeCallback");
		if ("SinaWeibo".equals(platform.getName())) {
		    sb.append(share.getShareUrl());
		    paramsToShare.setText(sb.toString());
		} else {
		    paramsToShare.setText(sb.toString());
		}

	    }

	});
	/** 分享成功回调接口 */
	oks.setListener(new OnekeyShare.ShareSuccess() {

	    @Override
	    public void shareSuccess() {
		LogUtil.i("ShareSuccess");
		// After a successful share, the ticket id goes to the server through TicketService with
		// this fragment as the receiver.
		new TicketService(mOwnerActivity, BaseTicketsFragment.this).shareSuccess(getToken(), 3, detail.getId());
	    }
	});

	oks.show(mOwnerActivity);
    }
    /**
     * Works like the two-argument form, but a failed disk-cache lookup is caught and logged rather
     * than stopping the share, and the success report is delivered to the given fragment.
     */
    public void initShare(final TicketShareModel share,final  TicketDetailModel detail,final   BaseFragment baseFragment ) {
    	if (oks!= null && oks.isShowing()) {
    	    return;
    	}
    	if(detail==null){
    		 return;
    	}
    	final StringBuilder sb = new StringBuilder();
    	if (detail.getDescription()!= null && detail.getDescription().length() >30) {
    	    sb.append(detail.getDescription().subSequence(0, 30));
    	} else {
    	    sb.append(detail.getDescription());
    	}
    	oks.setNotification(R.drawable.icon,share.getContent());
    	oks.setTitle(detail.getName());
    	oks.setTitleUrl(share.getShareUrl());
    	try {
    		oks.setImagePath(mOwnerActivity.getImageLoader().getDiskCache().get(detail.getCoverImage()).getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			
		}
    	oks.setUrl(share.getShareUrl());
    	oks.setComment("");
    	oks.setSite("");
    	oks.setSiteUrl("");
    	oks.setSilent(false);
    	oks.setText(sb.toString());

    	oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

    		@Override
    		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
    			LogUtil.i("setShareContentCustomizeCallback");
    			if ("SinaWeibo".equals(platform.getName())) {
    				sb.append(share.getShareUrl());
        		    paramsToShare.setText(sb.toString());
    			} else {
    			    paramsToShare.setText(sb.toString());
    			}
    		}
    	});
    	/** 分享成功回调接口 */
    	oks.setListener(new OnekeyShare.ShareSuccess() {

    		@Override
    		public void shareSuccess() {
    			LogUtil.i("ShareSuccess");
    			new TicketService(getOwnerActivity(),baseFragment).shareSuccess(getToken(), 3, detail.getId());
    		}
    	});

    	oks.show(getOwnerActivity());
        }
    /**
     * 判断当前是否在公布时间
     * 
     * @param detail
     * @param currentTime
     * @return 1为开奖之前 2为开奖之间 3为开奖之后
     * @throws ParseException
     */
    @SuppressLint("SimpleDateFormat")
    public   int isInTime(TicketDetailModel detail, String currentTime) throws ParseException {
	int result = 1;
	// All three strings are parsed with yyyy-MM-dd HH:mm:ss, so a time in any other format throws
	// ParseException before any comparison.
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 设置日期格式
	Date start = df.parse(detail.getBeginDrawTime());
	Date end = df.parse(detail.getEndDrawTime());
	Date currentD = df.parse(currentTime);
	// Comparisons are strict: a time before the start gives 1, one strictly between start and end
	// gives 2, and one after the end gives 3.
	if (currentD.before(start)) {
	    result = 1;
	} else if (currentD.after(start) && currentD.before(end)) {
	    result = 2;
	} else if (currentD.after(end)) {
	    result = 3;
	}
	return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Created here so that it exists before any share call; one instance is reused for every share
	// from this fragment.
	oks = new OnekeyShare();
	
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
	    public void onDestroyView() {
		super.onDestroyView();
		
	    }
    @Override
    public void onPause() {
	super.onPause();
    }
    /**
     * Shares a winner's boast for the ticket. The title and notification embed the ticket name,
     * the link comes from getTicketShareUrl and the body text is fixed.
     */
    public void sunCharacter(final TicketDetailModel detail) {
	if (oks!= null && oks.isShowing()) {
	    return;
	}
	final  String url = getTicketShareUrl(detail);
	oks.setNotification(R.drawable.icon,"MY GOD!我抢到了！【" + detail.getName() + "】");
	oks.setTitle("MY GOD!我抢到了！【" + detail.getName() + "】");
	oks.setTitleUrl(url);
	LogUtil.i(mOwnerActivity.getImageLoader().getDiskCache().get(detail.getCoverImage()).getAbsolutePath()+"imageload");
	oks.setImagePath(mOwnerActivity.getImageLoader().getDiskCache().get(detail.getCoverImage()).getAbsolutePath());
	oks.setUrl(url);
	oks.setComment("");
	oks.setSite("");
	oks.setSiteUrl("");
	oks.setSilent(false);
	oks.setText("必须嚣瑟：人品爆发！不晒不行！");

	oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

	    @Override
	    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// SinaWeibo gets the link appended to the fixed text; other platforms get the text alone.
		if ("SinaWeibo".equals(platform.getName())) {
		    paramsToShare.setText("必须嚣瑟：人品爆发！不晒不行！" + url);
		} else {
		    paramsToShare.setText("必须嚣瑟：人品爆发！不晒不行！");
		}

	    }

	});
	oks.show(getOwnerActivity());
    }
}
