// Stand-in for Qiniu's UpProgressHandler (com.qiniu.android.storage): the share of the bytes sent
// so far, 0 to 1, on the main thread.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
