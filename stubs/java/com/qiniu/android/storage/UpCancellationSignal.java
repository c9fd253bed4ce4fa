// Stand-in for Qiniu's UpCancellationSignal (com.qiniu.android.storage): asked between chunks
// whether the upload should stop.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
