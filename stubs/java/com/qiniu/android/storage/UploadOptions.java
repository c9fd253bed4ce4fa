// Stand-in for Qiniu's UploadOptions (com.qiniu.android.storage). The stand-in storage uses the
// progress handler and the cancellation signal; custom parameters, MIME type and the CRC check
// are accepted and have no effect on a local store.
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {

    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
