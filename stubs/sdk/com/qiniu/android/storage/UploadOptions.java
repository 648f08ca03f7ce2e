/* Stand-in for the Qiniu cloud storage SDK (com.qiniu.android.storage): upload options (none are used). */
package com.qiniu.android.storage;

/**
 * Options of an upload; the app passes none.
 */
public class UploadOptions {
}
