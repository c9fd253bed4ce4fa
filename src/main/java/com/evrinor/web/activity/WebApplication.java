package com.evrinor.web.activity;

import android.app.Application;
import android.util.Base64;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WebApplication extends Application {

    private static WebApplication instance;

    private Token token;
    private User user;
    private UserDetailInfo userDetailInfo;
    private long timeDifference;

    public static WebApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The server address that the settings screen saved, such as https://host:port. */
    public String getDomainUrl() {
        return UserPrefs.getDomainUrl(this);
    }

    /**
     * Encrypts request data for the signed-in user: AES/CBC with the MD5 of the token as key and
     * the MD5 of the user id as IV, in Base64.
     */
    public String encryptParam(String token, String userId, String data) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, token, userId).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses encryptParam on response data, which may still carry its JSON quotes; answers ""
     * when the data is not encrypted for this user.
     */
    public String decryptParam(String token, String userId, String data) {
        try {
            String base64 = data.startsWith("\"") && data.endsWith("\"") ? data.substring(1, data.length() - 1) : data;
            byte[] bytes = cipher(Cipher.DECRYPT_MODE, token, userId).doFinal(Base64.decode(base64, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String token, String userId) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] key = md5.digest(token.getBytes(StandardCharsets.UTF_8));
        byte[] iv = md5.digest(userId.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /** The token of this run, for requests made before it is saved. */
    public Token getToken2() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    /** Milliseconds to add to the local clock to read the server's. */
    public long getTimeDifference() {
        return timeDifference;
    }

    public void setTimeDifference(long timeDifference) {
        this.timeDifference = timeDifference;
    }

    /** The signed-in user (not getUser(): Android's ContextWrapper has a hidden getUser()). */
    public User getAccount() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UserDetailInfo getUserDetailInfo() {
        return userDetailInfo;
    }

    public void setUserDetailInfo(UserDetailInfo userDetailInfo) {
        this.userDetailInfo = userDetailInfo;
    }
}
