/*
 * Uploads image byte data through UploadManager, either as one model or as a batch sent one item
 * at a time, and reports the resulting keys to an ImageUploaderListener. Each upload starts by
 * posting a model to handler, whose handleMessage calls qiniuUpload with the model's data, key and
 * token. upCompletionHandler then either posts the next batch item or delivers the keys and
 * resets. Mode, progress, listener and collected keys are fields of one shared instance, so all
 * callers share that state until cancelUpload or completeUpload clears it.
 */
package com.zallaro.nourishinglife.common.upload;

import android.os.Handler;
import android.os.Message;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zallaro.nourishinglife.activity.fragment.listener.ImageUploaderListener;
import com.zallaro.nourishinglife.model.UploadImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploader {

    /**
     * Lazily created single instance; getInstance has no synchronization around its null check.
     */
    private static ImageUploader                imageUploader;
    private        List<UploadImageModel>       upImgModels;
    private        UploadImageModel             upImgModel;
    private        ImageUploaderListener        listener;
    /**
     * Holds the keys returned by the server, comma separated during a batch; in single mode it
     * holds just the one key until it is delivered.
     */
    private        StringBuffer                 keys;
    /**
     * Chooses the branch taken by upCompletionHandler and goOnUpload; it is set by the list
     * overload of uploadImage and cleared by the reset methods.
     */
    private        boolean                      isBatch;
    /**
     * Index of the next batch item to send; it starts at 1 because uploadImage sends item 0
     * itself.
     */
    private        int                          position;

    private ImageUploader() {
        keys = new StringBuffer();
        upImgModels = new ArrayList<>();
        position = 1;
    }

    /**
     * 获取{@link ImageUploader}的实例
     *
     * @return ImageUploader
     */
    public static ImageUploader getInstance() {
        if (imageUploader == null) {
            imageUploader = new ImageUploader();
        }
        return imageUploader;
    }

    /**
     * Posting instead of uploading directly starts the upload on the handler's thread after the
     * current call returns; a null model is dropped.
     */
    private void sendMessage(UploadImageModel obj) {
        if (obj != null) {
            Message message = handler.obtainMessage();
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    /**
     * 取消上传
     */
    public void cancelUpload() {
        // Same reset as completeUpload, so a later batch again starts its chain at position 1.
        isBatch = false;
        if (!upImgModels.isEmpty()) {
            upImgModels.clear();
        }
        upImgModel = null;
        position = 1;
        keys.delete(0, keys.length());

    }

    /**
     * 完成上传
     */
    public void completeUpload() {
        isBatch = false;
        if (!upImgModels.isEmpty()) {
            //上传成功后，应清理掉数据
            upImgModels.clear();
        }
        upImgModel = null;
        position = 1;
        keys.delete(0, keys.length());

    }

    /**
     * 开始或继续上传
     */
    public void goOnUpload() {
        // Resends the in-flight item, the one before the current position. For a one-item batch
        // that is always item 0.
        if (isBatch) {
            if (upImgModels != null) {
                if (upImgModels.size() == 1) {
                    sendMessage(upImgModels.get(0));
                } else {
                    if (position <= upImgModels.size()) {
                        sendMessage(upImgModels.get(position - 1));
                    }
                }
            }
        } else {
            if (upImgModel != null) {
                sendMessage(upImgModel);
            }
        }
    }

    /**
     * Each overload builds a new UploadManager and sends its result to the shared
     * upCompletionHandler; handleMessage only calls the byte[] overload.
     */
    public void qiniuUpload(File f, String key, String token) {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(f, key, token, upCompletionHandler, null);
    }

    public void qiniuUpload(String localFilePath, String key, String token) {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(localFilePath, key, token, upCompletionHandler, null);
    }

    public void qiniuUpload(byte[] data, String key, String token) {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(data, key, token, upCompletionHandler, null);
    }

    /**
     * 非批量上传
     *
     * @param b        待上传的图片
     * @param listener 上传监听
     */
    public void uploadImage(UploadImageModel b, ImageUploaderListener listener) {
        // A null model is ignored, and the previous listener is kept.
        if (b != null) {
            this.listener = listener;
            upImgModel = b;
            sendMessage(upImgModel);
        }
    }

    /**
     * 批量上传
     *
     * @param lst      待上传的图片列表
     * @param listener 上传监听
     */
    public void uploadImage(List<UploadImageModel> lst, ImageUploaderListener listener) {
        // A null or empty list is ignored; otherwise item 0 is sent here and the remaining items
        // are chained from upCompletionHandler.
        if ((lst != null) && (lst.size() > 0)) {
            this.listener = listener;
            upImgModels = lst;
            isBatch = true;
            UploadImageModel model = upImgModels.get(0);
            sendMessage(model);
        }
    }

    /**
     * Runs once for each finished upload; a null info is ignored entirely.
     */
    UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            if (info != null) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                try {
                    if (info.isOK()) {
                        if (isBatch) {
                            if (res != null) {
                                try {
                                    // A comma follows every key; the last one is removed before
                                    // the keys are delivered.
                                    keys.append(res.get("key").toString() + ",");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!upImgModels.isEmpty()) {
                                int size = upImgModels.size();
                                // Example with three items: item 0 finishes, 1 < 3 so item 1 is
                                // sent and position becomes 2; item 1 finishes, item 2 is sent and
                                // position becomes 3; item 2 finishes, 3 is not below 3, so the
                                // listener gets "k0,k1,k2".
                                if (position < size) {
                                    UploadImageModel uploadBirth = upImgModels.get(position);
                                    if (uploadBirth != null) {
                                        sendMessage(uploadBirth);
                                        position++;
                                    }
                                } else {
                                    if (listener != null) {
                                        keys.deleteCharAt(keys.lastIndexOf(","));
                                        listener.onUploadComplete(keys.toString());
                                    }
                                    completeUpload();
                                    //重置参数
                                    position = 1;
                                    isBatch = false;
                                    keys.delete(0, keys.length());
                                }
                            }
                        } else {
                            if (listener != null) {
                                if (res != null) {
                                    // JSONObject.get throws JSONException when "key" is missing;
                                    // the outer catch takes it, and the listener is then not
                                    // called.
                                    keys.append(res.get("key").toString());
                                }
                                listener.onUploadComplete(keys.toString());
                                //重置参数
                                keys.delete(0, keys.length());
                            }
                        }
                    } else {
                        // Every failure reaches the listener and leaves position, keys and the
                        // batch as they are.
                        if (listener != null) {//传输失败
                            listener.onUploadFail(keys.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    };

    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * first called getInstance.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null || msg.obj == null) {
                return;
            }
            UploadImageModel uploadImage = (UploadImageModel) msg.obj;
            qiniuUpload(uploadImage.getData(), uploadImage.getKey(), uploadImage.getToken());
        }
    };
}
