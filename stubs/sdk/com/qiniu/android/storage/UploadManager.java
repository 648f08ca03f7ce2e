/* Stand-in for the Qiniu cloud storage SDK (com.qiniu.android.storage): uploads to the app's
 * server stand-in instead of the cloud. On a background thread it POSTs the bytes
 * (application/octet-stream) to <zjcs.host>/upload/file?token=<token>[&key=<key>]; the server
 * answers 200 with {"key":"<stored key>"}. The handler is called on the main looper. */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads a file's bytes under a key with an upload token.
 */
public class UploadManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The options argument is ignored by every put here, unlike Qiniu, whose UploadOptions can add
     * custom parameters, a MIME type, a progress handler and a cancellation signal; in this stub
     * no progress is reported and an upload cannot be cancelled.
     */
    public void put(final byte[] data, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(data, key, token, handler);
            }
        }).start();
    }

    public void put(String filePath, String key, String token,
                    UpCompletionHandler handler, UploadOptions options) {
        put(new File(filePath), key, token, handler, options);
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try {
                    // The whole file is read into memory and sent as one POST, unlike Qiniu, which
                    // sends files above its size threshold as resumable blocks.
                    data = readAll(new FileInputStream(file));
                } catch (IOException e) {
                    complete(handler, key, new ResponseInfo(ResponseInfo.NETWORK_ERROR, e.toString()), null);
                    return;
                }
                upload(data, key, token, handler);
            }
        }).start();
    }

    private void upload(byte[] data, String key, String token, UpCompletionHandler handler) {
        String host = System.getProperty("zjcs.host");
        if (host == null || host.length() == 0) {
            complete(handler, key, new ResponseInfo(ResponseInfo.NETWORK_ERROR, "no upload host"), null);
            return;
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        HttpURLConnection conn = null;
        try {
            StringBuilder url = new StringBuilder(host).append("/upload/file?token=")
                    .append(URLEncoder.encode(token, "UTF-8"));
            if (key != null) {
                url.append("&key=").append(URLEncoder.encode(key, "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : new String(readAll(in), "UTF-8");
            if (status != 200) {
                complete(handler, key, new ResponseInfo(status, body), null);
                return;
            }
            JSONObject json;
            try {
                json = new JSONObject(body);
            } catch (JSONException e) {
                complete(handler, key, new ResponseInfo(status, "bad answer: " + body), null);
                return;
            }
            complete(handler, key, new ResponseInfo(status, null), json);
        } catch (IOException e) {
            complete(handler, key, new ResponseInfo(ResponseInfo.NETWORK_ERROR, e.toString()), null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void complete(final UpCompletionHandler handler, final String key,
                          final ResponseInfo info, final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }
}
