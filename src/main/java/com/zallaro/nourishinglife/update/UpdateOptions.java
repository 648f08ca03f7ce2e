/*
 * Holds fixed update-checking settings, built through a nested builder that supplies defaults and
 * hands itself to the private constructor. shouldCheckUpdate decides whether a check should run
 * now. An explicit check flag wins. Otherwise it reads a stored next-check timestamp from shared
 * preferences through the application context, then compares it with the clock and the configured
 * period.
 */
package com.zallaro.nourishinglife.update;

import android.content.Context;

import com.zallaro.nourishinglife.common.util.SharePreferenceUtil;

public final class UpdateOptions {

    private final UpdatePeriod updatePeriod;
    private final boolean forceUpdate;
    private final boolean checkUpdate;
    private final boolean checkPackageName;
    private final String checkUrl;
    private final Context context;

    public static class Builder {
        private UpdatePeriod updatePeriod = new UpdatePeriod(0);
        private boolean forceUpdate = false;
        private boolean autoUpdate = false;
        private String checkUrl = null;
        private Context context = null;
        private boolean checkUpdate = false;
        private boolean checkPackageName = true;

        /**
         * Keeps the application context rather than the one passed in, so the options hold no
         * shorter-lived context. A null argument throws here.
         */
        public Builder(Context context){
            this.context = context.getApplicationContext();
        }

        public Builder updatePeriod(UpdatePeriod updatePeriod){
            this.updatePeriod = updatePeriod;
            return this;
        }

        public Builder forceUpdate(boolean forceUpdate){
            this.forceUpdate = forceUpdate;
            return this;
        }

        public Builder checkUpdate(boolean check){
            this.checkUpdate = check;
            return this;
        }

        public Builder checkUrl(String checkUrl){
            this.checkUrl = checkUrl;
            return this;
        }

        public Builder checkPackageName(boolean checkPackageName){
            this.checkPackageName = checkPackageName;
            return this;
        }

        public Builder autoUpdate(boolean autoUpdate){
            this.autoUpdate = autoUpdate;
            return this;
        }

        public UpdateOptions build(){
            return new UpdateOptions(this);
        }
    }

    /**
     * Copies the builder's values at build time, so later setter calls on that builder leave this
     * instance unchanged.
     */
    private UpdateOptions(Builder builder){
        this.updatePeriod = builder.updatePeriod;
        this.forceUpdate = builder.forceUpdate;
        this.checkUpdate = builder.checkUpdate;
        this.checkPackageName = builder.checkPackageName;
        this.checkUrl = builder.checkUrl;
        this.context = builder.context;
    }

    public String getCheckUrl(){
        return checkUrl;
    }

    public UpdatePeriod getUpdatePeriod() {
        return updatePeriod;
    }

    public boolean shouldCheckPackageName() {
        return this.checkPackageName;
    }

    /**
     * Only reads the next-check time; nothing in this class stores a new one.
     */
    public boolean shouldCheckUpdate(){
        if(this.checkUpdate){
            return true;
        }

        // With no explicit request and no context, no stored time can be read, so no check is
        // advised.
        if(this.context == null){
            return false;
        }

        // compare against the stored next-check time and the configured period
        long currentTimeMillis = System.currentTimeMillis();
        long nextCheckUpdateTimeMillis = SharePreferenceUtil.getLong(context, "next_check_update_time");
        // Zero means no next-check time is recorded, so a check runs.
        if(nextCheckUpdateTimeMillis == 0){
            return true;
        }

        // A null period counts as zero. A zero period makes every call pass, whatever the stored
        // time.
        long updateCheckPeriod = 0;
        if(this.updatePeriod != null){
            updateCheckPeriod = this.updatePeriod.getPeriodMillis();
        }

        // Passes once the stored next-check time has come, e.g. period one day, next check 12 hours
        // away: false.
        if(updateCheckPeriod == 0 || currentTimeMillis >= nextCheckUpdateTimeMillis){
            return true;
        }

        return false;
    }

    public boolean shouldForceUpdate(){
        return this.forceUpdate;
    }

}
