package com.zallaro.nourishinglife.activity.fragment.listener;

/**
 * Listener for Image uploader
 * 
 */
public interface ImageUploaderListener {
    /**
     * Callback for upload completion
     * 
     * @param imageUrl
     *            URL of uploaded image
     */
    void onUploadComplete(String imageUrl);

    /**
     * Callback for upload failure
     * 
     * @param error
     *            error message
     */
    void onUploadFail(String error);

}
