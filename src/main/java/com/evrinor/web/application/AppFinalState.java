package com.evrinor.web.application;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DecimalFormat;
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

    /** Blocked endings of an order amount of 1000 or more: the three digits before the point all alike. */
    public static final String[] REPEATED_AMOUNT_SUFFIXES = {
            "000", "111", "222", "333", "444", "555", "666", "777", "888", "999"
    };

    /** Six-digit pay passwords refused as too simple: one digit six times, or a run up or down. */
    public static final String[] WEAK_PASSWORDS = {
            "000000", "111111", "222222", "333333", "444444", "555555", "666666", "777777", "888888", "999999",
            "012345", "123456", "234567", "345678", "456789", "987654", "876543", "765432", "654321", "543210"
    };

    /** How amounts are typed and shown: two decimals (WebApplication.setAmountFilter, bindCommission). */
    public static final DecimalFormat AMOUNT_FORMAT = new DecimalFormat("0.00");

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
