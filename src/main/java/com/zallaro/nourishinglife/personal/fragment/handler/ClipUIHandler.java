/*
 * Saves the cropped avatar image and returns it to the personal centre screen. When the header
 * button is tapped, the crop view's clip result is encoded as PNG and written under the app's
 * cache image folder with a random file name. The file's Uri is then passed back to
 * PersonCenterFragment under the key "portrait_uri".
 */
package com.zallaro.nourishinglife.personal.fragment.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.common.util.FileUtil;
import com.zallaro.nourishinglife.personal.fragment.ClipFragment;
import com.zallaro.nourishinglife.personal.fragment.PersonCenterFragment;

import java.io.ByteArrayOutputStream;

/**
 * 功能：裁剪界面BI控制
 */
public class ClipUIHandler extends BaseUIHandler {

    public ClipUIHandler() {
    }

    public ClipUIHandler(Context context, ClipFragment fragment, Bundle savedInstanceState) {
        super(context, fragment, savedInstanceState);
    }

    private void onClickImageBt() {
        ClipFragment fragment = getOwnerFragment(ClipFragment.class);
        if (fragment != null) {
            try {
                Bitmap bitmap = fragment.mImageView.clip();
                //保存裁剪后的图像到缓存目录
                if (bitmap != null) {
                    String path = SystemService.getZjcsBasePath(ClipFragment.getOwnerActivity()) + "/zjcs/cache/imgs";
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect. The whole image
                    // is buffered in memory before being written.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    //以随机文件名写入裁剪后的图片
                    FileUtil fileUtils = new FileUtil();
                    String name = fragment.generateRandomFilename();
                    fileUtils.writeFile(baos.toByteArray(), path, name);
                    // The Uri is parsed from the bare file path with no scheme, in the form
                    // "<base>/zjcs/cache/imgs/<name>".
                    Uri outUri = Uri.parse(path + "/" + name);
                    Bundle extras = new Bundle();
                    extras.putParcelable("portrait_uri", outUri);
                    // The bitmap is recycled after navigation, so it must not be used once the
                    // extras have been handed back.
                    backFragment(PersonCenterFragment.class, extras);//返回上一个界面   携带参数
                }
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                onClickBack();
                break;
            case R.id.header_imagebt:
                onClickImageBt();
                break;
        }
    }
}
