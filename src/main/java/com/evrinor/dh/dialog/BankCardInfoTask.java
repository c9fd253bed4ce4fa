package com.evrinor.dh.dialog;

import android.content.Context;

import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;

/**
 * Fetches the shop's bank card (MerchantApi.getBankCard). The result, a
 * BaseEntry&lt;BankCardInfo&gt; whose data is null when no card is bound, goes to onResult; a
 * failed request gives null, so the error toast and onFailed.
 */
public abstract class BankCardInfoTask extends BaseLoadingTask<Void, Object> {

    public BankCardInfoTask(Context context, int messageId, int fallbackMessage) {
        super(context, messageId, fallbackMessage);
    }

    @Override
    public Object doInBackground(Void... params) {
        MerchantApi api = new ApiClient();
        try {
            return api.getBankCard();
        } catch (ExError e) {
            // The server's own error message replaces the fallback toast.
            errorMessage = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
