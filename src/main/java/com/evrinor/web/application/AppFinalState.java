package com.evrinor.web.application;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AppFinalState {

    /** The kind of shop a user runs, as User.getShopType() gives it. */
    public enum UserType {
        MERCHANT(1);

        private final int index;

        UserType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /** Requests whose plain fields (passwords) are sent only inside the encrypted data. */
    public static final String[] CLEAR_PARAM_URLS = {
            "/Account/UpdatePassword", "/PayBankCard/SetPayPassword", "/Syb/ModifyPassword", "/Withdraw/Apply"
    };

    /** This install's id, made once and kept. */
    public static String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
