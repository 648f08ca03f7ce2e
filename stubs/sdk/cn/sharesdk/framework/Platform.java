/* Stand-in for the ShareSDK share and sign-in SDK (cn.sharesdk.framework): a share / sign-in
 * platform. No network: signing in gives this device's account on the platform, sharing keeps
 * the parameters; both report to the listener on the main looper. */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;

/**
 * One platform (QZone, SinaWeibo, Wechat); ShareSDK.getPlatform hands out one instance per name.
 */
public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private ShareParams lastShareParams;

    public Platform(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** true: sign in through a web page rather than the platform's app; here there is neither, so nothing to choose. */
    public void SSOSetting(boolean disabled) {
    }

    /**
     * Signs in: the account is this device's account on the platform (user id and token from the
     * platform name and the device's ANDROID_ID), kept in getDb().
     */
    public void authorize() {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String userId = getName() + "_" + androidId;
        String userName = getName() + "用户";
        db.fill("token_" + userId, userId, userName);
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("id", userId);
        user.put("nickname", userName);
        report(ACTION_AUTHORIZING, user);
    }

    /** Signs out: forgets the account. */
    public void removeAccount() {
        db.fill(null, null, null);
    }

    /** Shares: keeps the parameters (see getLastShareParams) and reports success. */
    public void share(ShareParams params) {
        lastShareParams = params;
        report(ACTION_SHARE, new HashMap<String, Object>());
    }

    /** The parameters of the last share(), as they reached the platform. */
    public ShareParams getLastShareParams() {
        return lastShareParams;
    }

    private void report(final int action, final HashMap<String, Object> res) {
        // The listener always gets onComplete on the main looper here. ShareSDK can also call
        // onError or onCancel, and it calls the listener on a background thread rather than the UI
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    /**
     * What to share.
     */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;
        private String comment;
        private String site;
        private String siteUrl;
        private String address;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getSite() {
            return site;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getSiteUrl() {
            return siteUrl;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
