package com.evrinor.dh.dialog;

import android.app.Activity;

import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;

/**
 * Asks the server whether the shop's withdraw card is still valid (MerchantApi.getCheckCard). The
 * result, a BaseEntry&lt;CheckCardInfo&gt;, goes to onResult; a failed request gives null, so the
 * error toast and onFailed.
 */
public abstract class CheckCardInfoTask extends BaseLoadingTask<Void, Object> {

    public CheckCardInfoTask(Activity activity, int messageId, int fallbackMessage) {
        super(activity, messageId, fallbackMessage);
    }

    @Override
    public Object doInBackground(Void... params) {
        MerchantApi api = new ApiClient();
        try {
            return api.getCheckCard();
        } catch (ExError e) {
            // The server's own error message replaces the fallback toast.
            errorMessage = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
