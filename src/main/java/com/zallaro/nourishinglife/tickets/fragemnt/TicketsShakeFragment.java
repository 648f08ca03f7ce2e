/*
 * Runs a shake-to-win ticket draw screen. A ShakeListener callback plays a sound, vibrates and
 * calls TicketService.shakeTicket with the ticket id, or plays a "no draws left" slide when
 * mDrawCount is below one. uiReceived handles the broadcast actions: it updates mDrawCount,
 * animates the win or lose image, and restarts the listener or reports through ShakeOver. The
 * lifecycle order matters: onCreate loads the models and creates the SoundPool, onCreateView binds
 * the views and shows the remaining count, and onActivityCreated loads sounds and restores the
 * saved screen state. mFlag and mWinModel are saved and restored through the instance-state
 * bundle.
 */
package com.zallaro.nourishinglife.tickets.fragemnt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;
import com.zallaro.nourishinglife.common.util.CommonUtils;
import com.zallaro.nourishinglife.common.util.LogUtil;
import com.zallaro.nourishinglife.tickets.fragemnt.handler.TicketShakeUIHandler;
import com.zallaro.nourishinglife.tickets.model.TicketDetailModel;
import com.zallaro.nourishinglife.tickets.model.TicketMyWinModel;
import com.zallaro.nourishinglife.tickets.model.TicketShakeModel;
import com.zallaro.nourishinglife.tickets.model.TicketShareModel;
import com.zallaro.nourishinglife.tickets.service.ShakeListener;
import com.zallaro.nourishinglife.tickets.service.TicketService;

import java.util.HashMap;

public class TicketsShakeFragment extends BaseTicketsFragment {

    /**
     * Analytics name; onPause and onResume pass their own literal strings to MobclickAgent instead
     * of this field.
     */
    private final String mPageName = "Ticket_shake";
    /**
     * Frame animation taken from the image drawable in onCreateView; onDestroyView stops it.
     */
    private AnimationDrawable mShakeAnim;

    private TextView mTicketsShakeTime;
    private Button mTicketsShakeButton;
    private View mTicketsShakeWin;

    /**
     * Supplies the starting remaining count and the total used in the "used up" texts; the shake
     * callback reloads it lazily if it is still null.
     */
    private TicketMyWinModel mWinModel;

    /**
     * Remaining draws; it is set from mWinModel in onCreate and overwritten only by the server
     * result in uiReceived, never decremented locally; below one the next shake shows the "no
     * draws left" slide instead of calling the server.
     */
    private int mDrawCount;

    /**
     * Read from the "ticket_detail" argument in onCreate; its id is the ticket sent with each
     * shake request and it is passed to initShare.
     */
    public TicketDetailModel mDetailModel;

    public TicketShareModel mShareModel;
    /**
     * Its right edge is the starting x offset of the "over" image when it slides in.
     */
    private RelativeLayout mShakeContainer;
    private ImageView mTicketsShakeImage;
    private ImageView mTicketsShakeImageOver;
    private ImageView mTicketsShakeSlogan;

    /**
     * Drives which end state onActivityCreated rebuilds after recreation without replaying
     * animations.
     */
    private int mFlag; // 0 默认 1：摇奖次数已用完 2：中奖状态『摇一摇成功』
    private ShakeListener mShakeListener;
    /**
     * Records in onPause whether the listener was running, so onResume restarts it only in that
     * case and does not wake a listener stopped during a request or at the end of the draws.
     */
    private boolean mResumeShake; // 暂停时摇一摇是否开启

    private SoundPool mPool; // 播放声音
    private Vibrator mVibrator; // 震动器
    private AudioManager mAudioManager; // 音频管理器
    /**
     * Maps sound key 1 to the shaking clip and key 2 to the win clip, holding the SoundPool sample
     * ids returned by load.
     */
    private HashMap<Integer, Integer> mHashMap;

    /**
     * Handlers of type TicketShakeUIHandler back this fragment's UI events.
     */
    @Override
    public Class<? extends BaseUIHandler> getUIHandlerClass() {
        return TicketShakeUIHandler.class;
    }

    /**
     * 更新剩余摇奖次数
     */
    private SpannableString updateDrawCount(String count) {
        SpannableString ss = new SpannableString("亲！您今天还能摇" + count + "次哦！");
        ss.setSpan(new ForegroundColorSpan(getOwnerActivity().getResources().getColor(R.color.common_white)),
                   0, 8, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(18, true), 0, 8, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getOwnerActivity().getResources().getColor(R.color.tickets_share_yellow)), 8, 8 + count.length(),
                   SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(26, true), 8, 8 + count.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getOwnerActivity().getResources().getColor(R.color.common_white)), 8 + count.length(),
                   ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(18, true), 8 + count.length(), ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_tickets_shake;
    }


    /**
     * Runs after onCreate and onCreateView, so it can use mPool and the view fields. It loads both
     * sounds, sets up the shake callback and restores the saved end state. All of this is skipped
     * when the fragment is not added.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHashMap = new HashMap<>();
        if (isAdded()) {
            mHashMap.put(1, mPool.load(getOwnerActivity(),
                                       R.raw.shaking, 1));
            mHashMap.put(2, mPool.load(getOwnerActivity(),
                                       R.raw.shake_win, 1));
            mVibrator = (Vibrator) getOwnerActivity().getSystemService(Context.VIBRATOR_SERVICE);
            mAudioManager = (AudioManager) getOwnerActivity().getSystemService(Context.AUDIO_SERVICE);
            mShakeListener = new ShakeListener(getOwnerActivity());
            mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
                @Override
                public void onShake() {

                    // Shakes are ignored while CommonUtils.isFastDoubleClick(1500) reports true,
                    // so one physical shake does not fire several requests.
                    if (!CommonUtils.isFastDoubleClick(1500)) {
                        if (mWinModel == null) {
                            mWinModel = (TicketMyWinModel) get("ticket_mywin");
                        }
                        if (mWinModel != null) {

                            // With no draws left the listener stops for good here. The main image
                            // slides left by its own right coordinate while the "over" image
                            // slides from the container's right edge to 0, both over 1200 ms.
                            if (mDrawCount < 1) { // 如果摇奖次数剩余0次
                                mShakeListener.stop();

                                mTicketsShakeSlogan.setVisibility(View.INVISIBLE);
                                mTicketsShakeTime.setVisibility(View.GONE);


                                ObjectAnimator anim2 = ObjectAnimator.ofFloat(mTicketsShakeImage, "translationX",
                                                                              0F, -mTicketsShakeImage.getRight());
                                ObjectAnimator anim3 = ObjectAnimator.ofFloat(mTicketsShakeImageOver, "translationX",
                                                                              mShakeContainer.getRight(), 0F);
                                AnimatorSet animSet2 = new AnimatorSet();
                                animSet2.playTogether(anim2, anim3);
                                animSet2.setDuration(1200);
                                animSet2.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationCancel(Animator arg0) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator arg0) {
                                        // Marks the draws as used up, so a recreated fragment
                                        // shows this end state directly.
                                        mFlag = 1;
                                        mTicketsShakeButton.setVisibility(View.VISIBLE);
                                        mTicketsShakeButton.setText("试一试分享抢票");
                                        // Tag 2 marks the button as the share-to-grab action; tag
                                        // 1 is used after a win.
                                        mTicketsShakeButton.setTag(2);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator arg0) {

                                    }

                                    @Override
                                    public void onAnimationStart(Animator arg0) {
                                        // The "over" image is GONE from onCreateView, so it must
                                        // be made visible before it slides in.
                                        mTicketsShakeImageOver.setVisibility(View.VISIBLE);
                                        mTicketsShakeImageOver.setImageResource(R.drawable.ticket_shake_over);
                                    }
                                });
                                animSet2.start();
                            } else {
                                // The sound and the vibration happen only in normal ringer mode,
                                // so silent and vibrate-only modes get neither.
                                if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                    mPool.play(mHashMap.get(1), 1, 1, 1,
                                               0, 1);
                                }
                                // The listener stays stopped while the request runs; in this code
                                // only the shake result, network error or HTTP error branches of
                                // uiReceived restart it.
                                mShakeListener.stop();
                                if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                    startVibrato();
                                }

                                // The fragment itself is passed to the service together with the
                                // token and ticket id.
                                TicketService service = new TicketService(getOwnerActivity(), TicketsShakeFragment.this);
                                service.shakeTicket(getToken(),
                                                    "" + mDetailModel.getId());
                            }
                        }
                    }
                }
            });


            // Rebuilds the end screens statically. Flag 1 shows the "over" picture in the main
            // image slot with button tag 2; flag 2 shows the win picture and win view with button
            // tag 1. Flag 0 keeps the default layout.
            if (savedInstanceState != null) {
                mFlag = savedInstanceState.getInt("shake_flag", 0);
                if (mFlag == 1) {

                    //摇奖次数用完
                    mShakeListener.stop();
                    mTicketsShakeSlogan.setVisibility(View.INVISIBLE);
                    mTicketsShakeTime.setVisibility(View.GONE);
                    mTicketsShakeImageOver.setVisibility(View.GONE);
                    mTicketsShakeImage.setImageResource(R.drawable.ticket_shake_over);
                    mTicketsShakeButton.setVisibility(View.VISIBLE);
                    mTicketsShakeButton.setText("试试分享抢票");
                    mTicketsShakeButton.setTag(2);
                } else if (mFlag == 2) {
                    //中奖
                    mShakeListener.stop();
                    mTicketsShakeImageOver.setVisibility(View.GONE);
                    mTicketsShakeImage.setImageResource(R.drawable.ticket_shake_win);
                    mTicketsShakeTime.setVisibility(View.GONE);
                    mTicketsShakeSlogan.setVisibility(View.INVISIBLE);
                    mTicketsShakeWin.setVisibility(View.VISIBLE);
                    mTicketsShakeButton.setVisibility(View.VISIBLE);
                    mTicketsShakeButton.setText("晒一下人品");
                    mTicketsShakeButton.setTag(1);
                }
            }
        }
    }

    /**
     * Restores mWinModel from the bundle after recreation, otherwise fetches it with get. It seeds
     * mDrawCount from it and creates the SoundPool before onActivityCreated loads clips into it.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mWinModel = (TicketMyWinModel) savedInstanceState.getSerializable("ticket_mywin");
        } else {
            mWinModel = (TicketMyWinModel) get("ticket_mywin");
        }
        if (mWinModel != null) {
            mDrawCount = mWinModel.getRemainDrawCount();
        }
        // Allows at most 2 simultaneous streams on the music stream, enough for the shaking and
        // win clips.
        mPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        // Expects arguments with a "ticket_detail" entry; the shake request later reads its id.
        mDetailModel = (TicketDetailModel) getArguments().getSerializable("ticket_detail");
        // The ringer mode is only logged here; the sound and vibration checks read mAudioManager
        // again at shake time.
        AudioManager am = (AudioManager) getOwnerActivity().getSystemService(Context.AUDIO_SERVICE);
        int no = am.getRingerMode();
        LogUtil.i("mode--" + no);

    }

    /**
     * Binds every view into its default state: slogan and count text visible, "over" image, win
     * view and button hidden. It starts the shaking frame animation and fills the count text from
     * mWinModel, which onCreate must already have set.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mShakeContainer = (RelativeLayout) view.findViewById(R.id.container);
        mTicketsShakeImage = (ImageView) view.findViewById(R.id.tickets_shake_image);
        // A zero-length translationX animation from 0 to 0 sets the image's x translation to 0
        // through the animation library before any slide runs.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mTicketsShakeImage, "translationX",
                                                     0F, 0F);
        anim.setDuration(0);
        anim.start();
        mTicketsShakeImageOver = (ImageView) view.findViewById(R.id.tickets_shake_image_over);
        mTicketsShakeImageOver.setVisibility(View.GONE);

        mTicketsShakeSlogan = (ImageView) view.findViewById(R.id.tickets_shake_slogan);
        mTicketsShakeSlogan.setVisibility(View.VISIBLE);
        mTicketsShakeSlogan.setImageResource(R.drawable.ticket_shake_slogan);

        mTicketsShakeTime = (TextView) view.findViewById(R.id.tickets_shake_time);
        mTicketsShakeTime.setVisibility(View.VISIBLE);
        mTicketsShakeWin = view.findViewById(R.id.tickets_shake_win);
        mTicketsShakeWin.setVisibility(View.GONE);
        mTicketsShakeButton = (Button) view.findViewById(R.id.tickets_shake_button);
        mTicketsShakeButton.setVisibility(View.GONE);
        mTicketsShakeButton.setOnClickListener(this);
        view.findViewById(R.id.header_back).setOnClickListener(this);

        mTicketsShakeImage.setImageResource(R.drawable.ticket_shake_anim);
        // The drawable set just above must be an AnimationDrawable for this cast.
        mShakeAnim = (AnimationDrawable) mTicketsShakeImage.getDrawable();
        mShakeAnim.start();

        int count = mWinModel.getRemainDrawCount();

        // A negative remaining count is shown as zero. At zero the total draw count goes into the
        // "used up" message; for example, remain 2 goes through updateDrawCount("2").
        if (count < 0) {
            count = 0;
        }

        if (count == 0) {
            mTicketsShakeTime.setText(mWinModel.getDrawCount() + "次机会已用完，明天再来试吧！");
        } else {
            SpannableString ss = updateDrawCount("" + count);
            mTicketsShakeTime.setText(ss);
        }

        return view;
    }

    /**
     * Stops the frame animation that onCreateView started, since the view holding it goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mShakeAnim.stop();
    }

    /**
     * Ends the analytics page and event. It remembers whether the shake listener was running and
     * stops it so shakes are not sensed in the background; any exception from the listener is
     * printed and ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TicketsShakeFragment");
        MobclickAgent.onEventEnd(getOwnerActivity(), "Ticket_shake");
        try {
            if (mShakeListener != null) {
                LogUtil.i("on pause  mshakelistener stop");
                mResumeShake = mShakeListener.isStarted();
                mShakeListener.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the analytics page and event, and restarts the listener only if onPause found it
     * running.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TicketsShakeFragment");
        MobclickAgent.onEventBegin(getOwnerActivity(), "Ticket_shake");
        if (mShakeListener != null && mResumeShake) {
            mShakeListener.start();
        }
    }

    /**
     * The win model and flag saved here are read back in onCreate and onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ticket_mywin", mWinModel);
        outState.putInt("shake_flag", mFlag);
    }

    /**
     * Optional callback, notified after an HTTP error or a shake error action; null means nobody
     * is told.
     */
    private ShakeOver listener;

    public void setListener(ShakeOver listener) {
        this.listener = listener;
    }

    public interface ShakeOver {
        void shakeOver();
    }

    /**
     * The Vibrator pattern alternates off and on starting with a delay: wait 500 ms, buzz 200 ms,
     * pause 500 ms, buzz 200 ms, 1400 ms in all.
     */
    public void startVibrato() {
        mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1); // 振动节奏，-1 表示不重复

    }

    /**
     * Handles broadcast results only while this fragment is the top of the back stack. A shake
     * result reads a TicketShakeModel from mFragmentArguments and animates win or lose. The error
     * actions show dialogs, and some restart the listener or notify ShakeOver. A share result
     * passes the share model to initShare.
     */
    @Override
    public void uiReceived(Context context, Intent intent) throws Exception {
        super.uiReceived(context, intent);
        if (!(getLastFragmentFromStack() instanceof TicketsShakeFragment)) {
            return;
        }
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // 摇一摇抢票
                if (action.equals("com.ticket.shake.action")) {

                    TicketShakeModel resultModel = (TicketShakeModel) mFragmentArguments.getSerializable("ticket_shake");
                    if (resultModel != null) {

                        // The server's remaining count replaces the local one, so the next shake
                        // decides between a request and the "no draws left" slide from this value.
                        mDrawCount = resultModel.getRemainDrawCount();
                        // 摇奖获奖了
                        if (resultModel.isHit()) {
                            try {
                                // Playing the win clip is wrapped in try so a sound failure does
                                // not stop the win animation and state change.
                                if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                    mPool.play(mHashMap.get(2), 1, 1,
                                               1, 0, 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ObjectAnimator anim1 = ObjectAnimator.ofFloat(mTicketsShakeImage, "scaleX", 1F, 0F);
                            ObjectAnimator anim2 = ObjectAnimator.ofFloat(mTicketsShakeImage, "scaleY", 1F, 0F);
                            AnimatorSet animSet = new AnimatorSet();
                            animSet.playTogether(anim1, anim2);
                            animSet.setDuration(750);
                            animSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator arg0) {

                                }

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    mTicketsShakeImage.setImageResource(R.drawable.ticket_shake_win);
                                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(mTicketsShakeImage, "scaleX", 0F, 1F);
                                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(mTicketsShakeImage, "scaleY", 0F, 1F);
                                    AnimatorSet animSet = new AnimatorSet();
                                    animSet.setDuration(750);
                                    animSet.playTogether(anim1, anim2);
                                    animSet.start();
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {

                                }

                                @Override
                                public void onAnimationStart(Animator arg0) {

                                }
                            });
                            animSet.start();

                            mTicketsShakeTime.setVisibility(View.GONE);

                            mTicketsShakeSlogan.setVisibility(View.INVISIBLE);
                            mTicketsShakeWin.setVisibility(View.VISIBLE);
                            mTicketsShakeButton.setVisibility(View.VISIBLE);
                            mTicketsShakeButton.setText("晒一下人品");
                            mTicketsShakeButton.setTag(1);

                            // Flag 2 lets a recreated fragment show the win screen directly.
                            mFlag = 2;
                        } else {
                            // On a loss the image shrinks, swaps to the lost picture and grows
                            // back, 1500 ms in total. Only then is the count text refreshed and
                            // the listener restarted, so no new shake is sensed mid-animation.
                            ObjectAnimator anim1 = ObjectAnimator.ofFloat(mTicketsShakeImage, "scaleX", 1F, 0F);
                            ObjectAnimator anim2 = ObjectAnimator.ofFloat(mTicketsShakeImage, "scaleY", 1F, 0F);
                            AnimatorSet animSet = new AnimatorSet();
                            animSet.playTogether(anim1, anim2);
                            animSet.setDuration(750);
                            animSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator arg0) {

                                }

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    mTicketsShakeImage.setImageResource(R.drawable.ticket_shake_lost);
                                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(mTicketsShakeImage, "scaleX", 0F, 1F);
                                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(mTicketsShakeImage, "scaleY", 0F, 1F);
                                    AnimatorSet animSet = new AnimatorSet();
                                    animSet.setDuration(750);
                                    animSet.playTogether(anim1, anim2);
                                    animSet.addListener(new Animator.AnimatorListener() {

                                        @Override
                                        public void onAnimationCancel(Animator arg0) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator arg0) {
                                            mTicketsShakeTime.setVisibility(View.VISIBLE);
                                            // Clamps the server count. At zero, a non-positive
                                            // total from the server falls back to the literal "3"
                                            // message; otherwise the server total is shown, for
                                            // example 5 gives "5次机会已用完…".
                                            if (mDrawCount < 0) {
                                                mDrawCount = 0;
                                            }
                                            if (mDrawCount == 0) {
                                                if (resultModel.getDrawCount() <= 0) {
                                                    mTicketsShakeTime.setText("3次机会已用完，明天再来试吧！");
                                                } else {
                                                    mTicketsShakeTime.setText(resultModel.getDrawCount() + "次机会已用完，明天再来试吧！");
                                                }
                                            } else {
                                                SpannableString ss = updateDrawCount("" + mDrawCount);
                                                mTicketsShakeTime.setText(ss);
                                            }
                                            // Restarts sensing only if this fragment is still on
                                            // top. With zero draws left, the next shake then takes
                                            // the "no draws left" branch instead of calling the
                                            // server.
                                            if (getLastFragmentFromStack() instanceof TicketsShakeFragment) {
                                                LogUtil.i("0001  mshakelistener start");
                                                mShakeListener.start();
                                            }
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator arg0) {

                                        }

                                        @Override
                                        public void onAnimationStart(Animator arg0) {

                                        }

                                    });
                                    animSet.start();
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {

                                }

                                @Override
                                public void onAnimationStart(Animator arg0) {
                                    // INVISIBLE keeps the text's layout space while the image
                                    // animates, unlike the slogan, which becomes GONE.
                                    mTicketsShakeTime.setVisibility(View.INVISIBLE);
                                }
                            });
                            animSet.start();

                            mTicketsShakeSlogan.setVisibility(View.GONE);
                        }
                    }
                }
                // 摇一摇抢票网络错误
                else if (action.equals("com.net.error.action")) {
                    // A network error leaves the draw count unchanged and lets the user shake
                    // again at once.
                    showNetErrorDialog();
                    LogUtil.i("0002  mshakelistener start");
                    mShakeListener.start();
                }
                // 摇一摇抢票服务器错误
                else if (action.equals("com.http.error.action")) {
                    // Shows the server's message; the dialog's button only dismisses it.
                    showConfirmDialog(intent.getStringExtra("http_error_msg"), new OnClickListener() {
                        @Override
                        public void onClick(View v, AlertDialog dialog) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onClick(View v, PopupWindow popup) {

                        }
                    });
                    LogUtil.i("0003  mshakelistener start");
                    // The listener restarts after an HTTP error, and any ShakeOver listener is
                    // told the attempt ended.
                    mShakeListener.start();

                    if (listener != null) {
                        listener.shakeOver();
                    }
                } else if (action.equals("com.ticket.shake.error.action")) {
                    // After a shake error the listener is not restarted and the text shows the
                    // total count as used up, so this screen stops taking shakes.
                    showConfirmDialog(intent.getStringExtra("http_error_msg"), new OnClickListener() {
                        @Override
                        public void onClick(View v, AlertDialog dialog) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onClick(View v, PopupWindow popup) {

                        }
                    });


                    mTicketsShakeTime.setText(mWinModel.getDrawCount() + "次机会已用完");

                    if (listener != null) {
                        listener.shakeOver();
                    }
                }
                // 摇一摇分享拿福利
                else if (action.equals("com.ticket.share.action")) {
                    // The share result arrives through mFragmentArguments; initShare runs only
                    // when that result is present, together with the ticket detail model.
                    mShareModel = (TicketShareModel) mFragmentArguments.getSerializable("ticket_share");
                    if (mShareModel != null) {
                        initShare(mShareModel, mDetailModel);
                    }
                }
            }
        }
    }

}
