package com.github.syvilia.android.util.concurrent;

/**
 * 任务监听器
 */
public class TaskListener<Progress, Result> {
    
    /**
     * Every callback is a no-op, so a subclass overrides only the events it cares about.
     */
    public void onStart() {
        // No op
    }
    
    public void onProgressUpdate(Progress... progress) {
        // No op
    }
    
    public void onSuccess(Result result) {
        // No op
    }
    
    public void onCancelled() {
        // No op
    }

    public void onError(Throwable throwable) {
        // No op
    }
    
    public void onFinish() {
        // No op
    }
}
