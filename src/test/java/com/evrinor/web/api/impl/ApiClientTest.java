package com.evrinor.web.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.HashUtil;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private WebApplication app;
    private StubServer server;
    private Path data;
    private Path log;

    @Before
    public void startServer() throws Exception {
        app = WebApplication.getInstance();
        Path dir = Files.createTempDirectory("stub");
        data = dir.resolve("data.json");
        log = dir.resolve("requests.log");
        answer("{}");
        server = StubServer.start(0, data, Paths.get("target/server.jks"), log);
        UserPrefs.saveDomainUrl(app, "https://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void answer(String json) throws Exception {
        Files.write(data, json.getBytes(StandardCharsets.UTF_8));
    }

    /** The form fields of each logged request to the path, as "key=value". */
    private List<String> logged(String path) throws Exception {
        List<String> fields = new ArrayList<>();
        for (String line : Files.readAllLines(log, StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t");
            if (parts[0].equals("POST " + path)) {
                for (int i = 1; i < parts.length; i++) {
                    fields.add(parts[i]);
                }
            }
        }
        return fields;
    }

    private static String field(List<String> fields, String key) {
        for (String f : fields) {
            if (f.startsWith(key + "=")) {
                return f.substring(key.length() + 1);
            }
        }
        return null;
    }

    @Test
    public void loginPostsNameAndHashedPasswordAndParsesToken() throws Exception {
        answer("{\"/api/Account/Login\": {\"status\":\"1\",\"msg\":\"\",\"data\":[{\"ShopId\":1001,\"UserId\":2001,\"Code\":\"c1\"}]},"
                + "\"/api/Account/LoginShop\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"Token\":\"tk\",\"UserId\":\"2001\"}}}");
        UserApiImpl api = new UserApiImpl();

        BaseEntry<ArrayList<CenterShopInfo>> shops = api.getCenterShops("merchant", "secret");
        CenterShopInfo shop = shops.getData().get(0);
        BaseEntry<Token> token = api.loginByPassword("" + shop.getShopId(), "" + shop.getUserId(), shop.getCode());

        List<String> sent = logged("/api/Account/Login");
        assertEquals("merchant", field(sent, "loginName"));
        assertEquals(HashUtil.digest("secret"), field(sent, "password"));
        assertEquals("1001", field(logged("/api/Account/LoginShop"), "shopId"));
        assertEquals("tk", token.getData().getToken());
        assertEquals("2001", token.getData().getUserId());
    }

    @Test
    public void signedInRequestsEncryptTheirFields() throws Exception {
        Token token = new Gson().fromJson("{\"Token\":\"tk\",\"UserId\":\"2001\"}", Token.class);
        UserPrefs.saveToken(app, token);
        String employees = app.encryptParam("tk", "2001", "[{\"UserId\":7}]");
        answer("{\"/api/Shop/GetSubmittedUsers\": {\"status\":\"1\",\"msg\":\"\",\"data\":\"" + employees + "\"}}");
        UserApiImpl api = new UserApiImpl();

        BaseEntry<ArrayList<EmployeeInfo>> entry = api.getEmployees("1001");
        api.resetPassword("newsecret");

        List<String> sent = logged("/api/Shop/GetSubmittedUsers");
        assertEquals("2001", field(sent, "UserId"));
        assertEquals("tk", field(sent, "token"));
        assertEquals("1001", field(sent, "shopId"));
        assertEquals("{\"shopId\":\"1001\"}", app.decryptParam("tk", "2001", field(sent, "data")));
        assertEquals(1, entry.getData().size());
        // A password request sends its fields inside the encrypted data only.
        List<String> reset = logged("/api/Account/UpdatePassword");
        assertNull(field(reset, "password"));
        assertTrue(app.decryptParam("tk", "2001", field(reset, "data")).contains(HashUtil.digest("newsecret")));
    }

    @Test
    public void unauthorizedAnswerIsThrownWithServerMessage() throws Exception {
        answer("{\"/api/Account/GetUser\": {\"httpStatus\":401,\"body\":{\"Message\":\"请重新登录\"}}}");
        try {
            new UserApiImpl().getUserDetail();
            fail("no ExError");
        } catch (ExError e) {
            assertEquals("请重新登录", e.getMessage());
        }
    }

    @Test
    public void longStatusIsBroadcastAsApiError() throws Exception {
        answer("{\"/api/Account/GetUser\": {\"status\":\"001002\",\"msg\":\"会话已失效\",\"data\":null},"
                + "\"/api/Account/GetAccount\": {\"status\":\"0\",\"msg\":\"失败\",\"data\":null}}");
        final List<BaseEntry> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add((BaseEntry) intent.getSerializableExtra(Intent.EXTRA_TEMPLATE));
            }
        }, new IntentFilter("android.intent.action.apierrorresult"));

        new UserApiImpl().getAccountCenter();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());

        new UserApiImpl().getUserDetail();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals("会话已失效", received.get(0).getMsg());
        assertFalse(received.get(0).getStatus().isEmpty());
    }
}
