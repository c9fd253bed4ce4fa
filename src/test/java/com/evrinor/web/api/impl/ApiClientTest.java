/*
 * Tests the API client against stubbed answers. It covers the two-step login (a shop list fetched
 * by name and password, then a token for the chosen shop), the encryption of fields in signed-in
 * requests, and error handling for a 401 answer and for a status that is broadcast. Each test
 * builds a new UserApiImpl and calls it directly. Each request's fields are read back through the
 * stub rule.
 */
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
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The application singleton provides encryptParam and decryptParam, which the tests use to
     * build encrypted answers and read encrypted requests with the same keys as the client.
     */
    private final WebApplication app = WebApplication.getInstance();

    @Test
    public void loginPostsNameAndHashedPasswordAndParsesToken() throws Exception {
        server.answer("{\"/api/Account/Login\": {\"status\":\"1\",\"msg\":\"\",\"data\":[{\"ShopId\":1001,\"UserId\":2001,\"Code\":\"c1\"}]},"
                + "\"/api/Account/LoginShop\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"Token\":\"tk\",\"UserId\":\"2001\"}}}");
        UserApiImpl api = new UserApiImpl();

        // The first shop's id, user id and code, as parsed from the Login answer, are the values
        // the second login step sends.
        BaseEntry<ArrayList<CenterShopInfo>> shops = api.getCenterShops("merchant", "secret");
        CenterShopInfo shop = shops.getData().get(0);
        BaseEntry<Token> token = api.loginByPassword("" + shop.getShopId(), "" + shop.getUserId(), shop.getCode());

        // requests gives one field list per request to that path; index 0 is the single Login
        // call.
        List<String> sent = server.requests("/api/Account/Login").get(0);
        assertEquals("merchant", StubServerRule.field(sent, "loginName"));
        // The password travels as the HashUtil digest of the plain text.
        assertEquals(HashUtil.digest("secret"), StubServerRule.field(sent, "password"));
        assertEquals("1001", server.field("/api/Account/LoginShop", "shopId"));
        assertEquals("tk", token.getData().getToken());
        assertEquals("2001", token.getData().getUserId());
    }

    @Test
    public void signedInRequestsEncryptTheirFields() throws Exception {
        Token token = new Gson().fromJson("{\"Token\":\"tk\",\"UserId\":\"2001\"}", Token.class);
        // Saving the token signs the client in. Its token "tk" and user id "2001" are the key pair
        // used to encrypt this request's data and to decrypt the answer.
        UserPrefs.saveToken(app, token);
        String employees = app.encryptParam("tk", "2001", "[{\"UserId\":7}]");
        // The answer's data is a string holding the employee list, encrypted with the same pair so
        // the client can decrypt it.
        server.answer("{\"/api/Shop/GetSubmittedUsers\": {\"status\":\"1\",\"msg\":\"\",\"data\":\"" + employees + "\"}}");
        UserApiImpl api = new UserApiImpl();

        BaseEntry<ArrayList<EmployeeInfo>> entry = api.getEmployees("1001");
        api.resetPassword("newsecret");

        List<String> sent = server.requests("/api/Shop/GetSubmittedUsers").get(0);
        // UserId, token and shopId travel in clear, while data decrypts to a JSON object holding
        // the shopId as a string.
        assertEquals("2001", StubServerRule.field(sent, "UserId"));
        assertEquals("tk", StubServerRule.field(sent, "token"));
        assertEquals("1001", StubServerRule.field(sent, "shopId"));
        assertEquals("{\"shopId\":\"1001\"}", app.decryptParam("tk", "2001", StubServerRule.field(sent, "data")));
        // One employee comes back after the client decrypts and parses the data string.
        assertEquals(1, entry.getData().size());
        // A password request sends its fields inside the encrypted data only.
        List<String> reset = server.requests("/api/Account/UpdatePassword").get(0);
        // A null field means the request has no plain password field at all.
        assertNull(StubServerRule.field(reset, "password"));
        assertTrue(app.decryptParam("tk", "2001", StubServerRule.field(reset, "data")).contains(HashUtil.digest("newsecret")));
    }

    @Test
    public void unauthorizedAnswerIsThrownWithServerMessage() throws Exception {
        // A 401 answer with a Message body is expected to surface as an ExError carrying that
        // message.
        server.answer("{\"/api/Account/GetUser\": {\"httpStatus\":401,\"body\":{\"Message\":\"请重新登录\"}}}");
        try {
            new UserApiImpl().getUserDetail();
            fail("no ExError");
        } catch (ExError e) {
            assertEquals("请重新登录", e.getMessage());
        }
    }

    @Test
    public void longStatusIsBroadcastAsApiError() throws Exception {
        // GetUser answers with a six-character status, and GetAccount with a plain "0" failure.
        server.answer("{\"/api/Account/GetUser\": {\"status\":\"001002\",\"msg\":\"会话已失效\",\"data\":null},"
                + "\"/api/Account/GetAccount\": {\"status\":\"0\",\"msg\":\"失败\",\"data\":null}}");
        // Collects each BaseEntry broadcast locally under the API-error action.
        final List<BaseEntry> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add((BaseEntry) intent.getSerializableExtra(Intent.EXTRA_TEMPLATE));
            }
        }, new IntentFilter("android.intent.action.apierrorresult"));

        new UserApiImpl().getAccountCenter();
        // LocalBroadcastManager delivers through a main-looper handler, so the looper is idled
        // before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A plain "0" failure produces no broadcast.
        assertTrue(received.isEmpty());

        new UserApiImpl().getUserDetail();
        shadowOf(Looper.getMainLooper()).idle();
        // The six-character status is broadcast once, carrying the server's message and a
        // non-empty status.
        assertEquals(1, received.size());
        assertEquals("会话已失效", received.get(0).getMsg());
        assertFalse(received.get(0).getStatus().isEmpty());
    }
}
