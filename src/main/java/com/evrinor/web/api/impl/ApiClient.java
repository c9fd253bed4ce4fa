/*
 * Turns each MerchantApi call into a blocking HTTP request to the merchant backend and returns the
 * reply parsed by Gson into a BaseEntry. Every endpoint method fills a QueryParams map and hands
 * it to post, or once to get, which prefix the app's domain and /api. When a login token is
 * available, doPost puts a JSON copy of the parameters through WebApplication.encryptParam into a
 * data field and adds UserId and token; it then adds sign, terminal and version and sends
 * everything as a form POST over one shared OkHttpClient. parseResponse throws ExError for 400,
 * 401 and 404 replies, puts a non-JSON data field through decryptParam and splices the result back
 * in, and broadcasts a local intent for long status codes. The static smsSn ties each SMS-sending
 * call to the later calls that check the code, so those calls must follow in that order.
 */
package com.evrinor.web.api.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.CommonUtils;
import cn.com.johnson.lib.until.HashUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evrinor.dh.util.DeviceInfo;
import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.application.AppFinalState;
import com.evrinor.web.model.PosBankAccount;
import com.evrinor.web.model.RequestParameter.AddProductParams;
import com.evrinor.web.model.RequestParameter.CreateOrderParameter;
import com.evrinor.web.model.RequestParameter.GetFlowsListParameter;
import com.evrinor.web.model.RequestParameter.GetOrderListParameter;
import com.evrinor.web.model.RequestParameter.GetProductListParams;
import com.evrinor.web.model.RequestParameter.PosAndActiviesCardParams;
import com.evrinor.web.model.RequestParameter.UpdateProductParams;
import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.AdTemplateInfo;
import com.evrinor.web.model.ResponseModel.AgentInfo;
import com.evrinor.web.model.ResponseModel.AppMenus;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.AppVersion;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;
import com.evrinor.web.model.ResponseModel.CardAccessInfo;
import com.evrinor.web.model.ResponseModel.ChannelLimitInfo;
import com.evrinor.web.model.ResponseModel.CheckCardInfo;
import com.evrinor.web.model.ResponseModel.CombOrderItemInfo;
import com.evrinor.web.model.ResponseModel.CommissionInfo;
import com.evrinor.web.model.ResponseModel.CounterCardInfo;
import com.evrinor.web.model.ResponseModel.CredentialsInfo;
import com.evrinor.web.model.ResponseModel.CreditcardBankInfo;
import com.evrinor.web.model.ResponseModel.DownloadFileList;
import com.evrinor.web.model.ResponseModel.EmployeeListItemInfo;
import com.evrinor.web.model.ResponseModel.HelpInfo;
import com.evrinor.web.model.ResponseModel.MerchantChannels;
import com.evrinor.web.model.ResponseModel.MicroStaticsticsInfo;
import com.evrinor.web.model.ResponseModel.OrderBillsInfo;
import com.evrinor.web.model.ResponseModel.OrderCombDetailInfo;
import com.evrinor.web.model.ResponseModel.OrderDetailInfo;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.OrderItemInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;
import com.evrinor.web.model.ResponseModel.PayQuota;
import com.evrinor.web.model.ResponseModel.PaymentFlowListItem;
import com.evrinor.web.model.ResponseModel.PaymentsFlowDetailInfo;
import com.evrinor.web.model.ResponseModel.PosCredentialsInfo;
import com.evrinor.web.model.ResponseModel.PosDepositInfo;
import com.evrinor.web.model.ResponseModel.PosInviterInfo;
import com.evrinor.web.model.ResponseModel.PosMachine;
import com.evrinor.web.model.ResponseModel.PosOperatorlog;
import com.evrinor.web.model.ResponseModel.PosUpCredentialsInfo;
import com.evrinor.web.model.ResponseModel.Product;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.model.ResponseModel.QiniuToken;
import com.evrinor.web.model.ResponseModel.RechargeOrderInfo;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.ResponseModel.ShareInfo;
import com.evrinor.web.model.ResponseModel.StatisticByDayInfo;
import com.evrinor.web.model.ResponseModel.Statistics;
import com.evrinor.web.model.ResponseModel.TChannelInfo;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.model.ResponseModel.UserCardInfo;
import com.evrinor.web.model.ResponseModel.WithDrawDetailsInfo;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;
import com.evrinor.web.model.WithDrawCard;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every public method follows one pattern: build a QueryParams, post it to a fixed endpoint path,
 * log the raw reply, and let Gson map it onto a BaseEntry of the declared type. A null reply
 * string, which doGet and doPost return after an IOException, makes Gson return null, so callers
 * must check the result for null before use.
 */
public class ApiClient implements MerchantApi
{
    public static final String HOST_URL = "https://203.0.113.10";

    /**
     * Inserted between the configured domain and each endpoint path by get and post, so
     * "/User/Login" is sent to the domain followed by "/api/User/Login".
     */
    public static final String API_PREFIX = "/api";
    protected static final String TAG = ApiClient.class.getSimpleName();
    /**
     * Built on the first request by initClient and then reused by every instance, because the
     * field is static; no other code in this class replaces it.
     */
    private static OkHttpClient httpClient;

    /**
     * Six-character session number taken from the start of a random UUID string, so it holds hex
     * digits only. sendSms and confirmOrder replace it, and the verify, login, register, password,
     * withdraw and card-pay calls send all of it or its first four characters. Those calls only
     * match the code the user received if no other SMS send replaced the value in between, and the
     * static field is shared by every instance.
     */
    public static String smsSn= UUID.randomUUID().toString().substring(0,6);

    /**
     * Reads the body once, turns HTTP error codes into an ExError, undoes the encryption of the
     * data field when a token is stored, and raises a broadcast for business-level error statuses.
     * It returns the final JSON text that the caller then parses.
     */
    protected static String parseResponse(Response rs)
    {
        String strContent;
        try
        {
            // These three codes carry an error object instead of the normal envelope; every other
            // code, including 500, falls through to normal parsing.
            if (rs.code() == 400
                    ||rs.code() == 401||rs.code() == 404)
            {
                System.out.println("rs status:"+rs.code());
                Type objectType = new TypeToken<ExError>(){}.getType();
                // The error body is read here and the method stops by throwing, so it never
                // reaches the second body read below; an OkHttp body can be consumed only once.
                ExError error=new Gson().fromJson(rs.body().string(), objectType);
                System.out.println("400:"+error.getMessage());

                throw error;
            }

            // The body is read into a string once and kept, because the content is needed both for
            // the JSON checks and for the text replacement below.
            strContent = rs.body().string();
            System.out.println("response:" + strContent);

            JsonObject jsonObject = new Gson().fromJson(strContent, JsonObject.class);
            if (jsonObject.has("data"))
            {
                // Gson's toString gives the element in JSON form, so a string value keeps its
                // quotes: for {"status":"0","data":"XYZ"} this yields "XYZ" quotes included. Only
                // a value whose text has no brace is treated as encrypted; an object, or an array
                // of objects, is already plain JSON and is returned unchanged.
                String encryptData = jsonObject.get("data").toString();

                Token token = UserPrefs.getTokenInfo(WebApplication.getInstance());
                // Only the token stored in preferences is used here, not the getToken2 fallback
                // that doPost uses; without it the data field is returned as received.
                if (token != null && !encryptData.contains("{"))
                {
                    //解密数据
                    System.out.println("token.getUserId():" + token.getUserId());
                    String successData = WebApplication.getInstance().decryptParam(token.getToken(), token.getUserId(), encryptData);
                    System.out.println("data:" + encryptData + "|decryptData:" + successData);
                    // An empty result from decryptParam means no replacement, and control falls
                    // through to the status check with the original text.
                    if (!successData.equals(""))
                    {
                        // A result that is neither an object nor an array is turned into a JSON
                        // string literal so that the spliced document stays valid; a result 42
                        // becomes "42".
                        if(!successData.substring(0,1).equals("{") && !successData.substring(0,1).equals("[")){
                            successData = "\"" + successData + "\"";
                        }

                        System.out.println("result json:"+strContent.replace(encryptData, successData));
                        // Plain text replacement of the quoted value: with data "XYZ" and a result
                        // {"id":5}, the reply becomes {"status":"0","data":{"id":5}}. Every copy
                        // of that quoted text in the body is replaced, and this early return skips
                        // the status broadcast below.
                        return strContent.replace(encryptData, successData);
                    }
                }
            }

            // Reached only when no decrypted replacement took place. A status whose trimmed text
            // is one character, such as "0", is not broadcast; a longer one, such as "E01", is.
            if (jsonObject.has("status")&&jsonObject.get("status").getAsString().trim().length()>1)
            {
                Type objectType = new TypeToken<BaseEntry>(){}.getType();
                BaseEntry baseEntry=new Gson().fromJson(strContent, objectType);

                // Any LocalBroadcastManager receiver registered in this app process for this
                // action receives the whole parsed envelope under EXTRA_TEMPLATE. The broadcast is
                // sent in addition to returning the text; it does not replace it.
                Intent intent = new Intent("android.intent.action.apierrorresult");
                intent.putExtra(Intent.EXTRA_TEMPLATE,baseEntry);
                Log.i("ququRecipts","sendBroadcast!!!");
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(WebApplication.getInstance());
                localBroadcastManager.sendBroadcast(intent);
            }

            return strContent;
        }
        catch (Throwable e)
        {
            // Every throwable, including the ExError above and an IOException from reading the
            // body, is rethrown unchanged. The caller's IOException handlers therefore still catch
            // I/O failures at runtime by type, while other exceptions reach the endpoint method's
            // caller.
            throw sneakyRethrow(e);
        }

    }

    /**
     * Performs a synchronous GET and returns the processed reply text, or null when the call fails
     * with an IOException.
     */
    protected static String doGet(String url,QueryParams map)
    {
        String strResult=null;
        initClient();

        // A null or empty map leaves the URL without a query string; otherwise
        // QueryParams.toQueryString supplies the text after "?".
        if (map != null && map.size() > 0)
        {
            String encodeString = map.toQueryString();
            url = url + "?" + encodeString;
        }

        System.out.println("doGet:" + url);

        Request request = new Request.Builder().url(url).build();

        Response response;
        try
        {
            response = httpClient.newCall(request).execute();
            // An ExError raised by parseResponse is not an IOException unless its own type makes
            // it one, so it leaves this method instead of producing null.
            strResult = parseResponse(response);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        return strResult;
    }

    /**
     * Prefixes the runtime domain from WebApplication and API_PREFIX, so the endpoint follows the
     * domain the application holds when the call is made.
     */
    protected String get(String url,QueryParams map)
    {
        return doGet(WebApplication.getInstance().getDomainUrl()  + API_PREFIX + url,map);
    }

    /**
     * Same URL building as get, but goes through doPost, which adds the token, encryption and
     * client fields.
     */
    protected String post(String url,QueryParams map)
    {
        return doPost(WebApplication.getInstance().getDomainUrl()  + API_PREFIX + url,map);
    }

    /**
     * Builds the shared client only when the field is still null, so timeouts and pool settings
     * take effect on first use and stay for the life of the process.
     */
    protected static void initClient()
    {
        if (httpClient == null)
        {
            // Reads may wait up to 60 seconds and connects up to 30; at most 2 idle connections
            // are kept, each for one minute, and OkHttp retries once when a connection fails.
            httpClient=new OkHttpClient().newBuilder()
                    .readTimeout(60,TimeUnit.SECONDS)
                    .connectTimeout(30,TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .connectionPool(new ConnectionPool(2, 1, TimeUnit.MINUTES))
                    .build();
        }

    }

    /**
     * Assembles the form fields in a fixed order: an encrypted snapshot of the caller's params,
     * optional clearing, identity fields, then sign, terminal and version. The caller's
     * QueryParams object is changed in place, so it must not be reused for a second request.
     */
    protected static String doPost(String url, QueryParams params)
    {
        String result=null;
        initClient();
        System.out.println("url:" + url);
        Token token;
        // The stored login token comes first; getToken2 from the application is the fallback, for
        // example before the user has logged in.
        token= UserPrefs.getTokenInfo(WebApplication.getInstance());
        if(token==null){
            System.out.println("PrefUtils.getTokenInfo==null");
            token=WebApplication.getInstance().getToken2();
        }
        // A token missing either its user id or its token string is treated like no token: no
        // data, UserId or token fields are added and the params go in plain form.
        if(token!=null&&token.getUserId()!=null&&token.getToken()!=null)
        {
            // The JSON snapshot is taken before clearing and before data, UserId, token, sign,
            // terminal and version are added. Those later fields are therefore sent only in plain
            // form, never inside the encrypted payload.
            String encodeString=new Gson().toJson(params);
            String base64Data = WebApplication.getInstance().encryptParam(token.getToken(),token.getUserId(),encodeString);
            //清空参数

            if(shouldClearParams(url)){
                System.out.println("query map clear!");
                // For endpoints listed in AppFinalState.CLEAR_PARAM_URLS the plain fields are
                // dropped, so the server gets them only through the encrypted data field.
                params.clear();
            }

            // The key match ignores case, so a caller's "userId" or "UserId" field stops the
            // token's user id from being added; a key such as "bindUserId" does not match, so
            // UserId is still added.
            Boolean hashUserId=false;
            for(Map.Entry<String, String> entry: params.entrySet())
            {
                if(entry.getKey().toLowerCase().equals("userid"))
                    hashUserId=true;
            }

            // With params {mobile} and a URL that is not cleared, the form becomes mobile, data,
            // UserId, token, sign, terminal, version; with a cleared URL it becomes data, UserId,
            // token, sign, terminal, version.
            params.addParam("data", base64Data);
            if(!hashUserId){
                params.addParam("UserId", token.getUserId());
            }
            params.addParam("token", token.getToken());
        }

        // These two fields are added to every POST, with or without a token.
        params.addParam("sign", "dsfsf");
        params.addParam("terminal", "9");
        try
        {
            // If package info cannot be read, the exception is swallowed and the request is sent
            // without a version field.
            params.addParam("version", CommonUtils.getPackageInfo(WebApplication.getInstance()).versionName);
        }
        catch(Exception e) { }


        for(Map.Entry<String, String> entry: params.entrySet())
        {
            System.out.println("name:"+entry.getKey());
        }

        //设置请求body
        FormBody body=null;
        // Since sign and terminal were just added, the form normally has entries and the request
        // goes out as a POST; with an empty form, OkHttp's builder would keep its default GET
        // method.
        if (params != null && params.size() > 0)
        {
            FormBody.Builder formBuilder = new FormBody.Builder();

            for(Map.Entry<String, String> entry: params.entrySet())
            {
                System.out.println("name:"+entry.getKey());
                formBuilder.add(entry.getKey(),entry.getValue());
            }

            body=formBuilder.build();
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // Without a body the builder keeps its default method, GET.
        if(body!=null)
            requestBuilder.post(body);
        Request request=requestBuilder.build();

        Response response;
        try
        {
            response = httpClient.newCall(request)
                    .execute();
            // parseResponse may throw ExError for 400, 401 or 404; any such exception that is not
            // an IOException propagates past this catch to the endpoint method.
            result = parseResponse(response);
        }
        catch (IOException e)
        {
            // Network failures only log here and leave result null, which the calling endpoint
            // passes to Gson and gets back as a null BaseEntry.
            System.out.println("e:"+e.getLocalizedMessage());
            e.printStackTrace();
        }


        return result;
    }

    /**
     * Matches by substring: a listed entry anywhere in the full URL, including the domain, selects
     * clearing; an empty list never clears.
     */
    protected static Boolean shouldClearParams(String url){
        for(String item:AppFinalState.CLEAR_PARAM_URLS){
            if(url.contains(item))
                return true;
        }
        return false;
    }

    /**
     * Sends an empty parameter set, so the form holds only the fields doPost adds itself.
     */
    @Override
    public BaseEntry<HashMap<String, String>> getConfigMap()
    {
        QueryParams params = new QueryParams();
        String urlData = post("/SystemSettings/GetAppSettings",params);
        Log.i(TAG, "getAppSettings json:" + urlData);
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which Gson
        // needs to build the HashMap inside BaseEntry; a plain class literal would lose it to
        // erasure.
        Type objectType = new TypeToken<BaseEntry<HashMap<String, String>>>(){}.getType();
        BaseEntry<HashMap<String, String>> result = new Gson().fromJson(urlData, objectType);
        return result;
    }

    @Override
    public BaseEntry<Statistics> getStatistics()
    {
        QueryParams params = new QueryParams();
        String urlData = post("/Statistics/GetStatistics",params);
        Log.i(TAG, "getStatistics json:" + urlData);
        Type objectType = new TypeToken<BaseEntry<Statistics>>(){}.getType();
        BaseEntry<Statistics> result = new Gson().fromJson(urlData, objectType);
        return result;
    }

    @Override
    public BaseEntry<MicroStaticsticsInfo> getMicroStatistics()
    {
        QueryParams params = new QueryParams();
        String urlData = post("/Statistics/GetMicroStatistics",params);
        Log.i(TAG, "getMicroStaticsticss json:" + urlData);
        Type objectType = new TypeToken<BaseEntry<MicroStaticsticsInfo>>(){}.getType();
        BaseEntry<MicroStaticsticsInfo> result = new Gson().fromJson(urlData, objectType);
        return result;
    }

    /**
     * Same empty-parameter pattern as getConfigMap, parsed as an AppMenus envelope.
     */
    public BaseEntry<AppMenus> getAppMenus()
    {
        QueryParams params = new QueryParams();
        String urlData = post("/MenuCorner/GetAppMenuCorner",params);
        Log.i(TAG, "Memnus json:" + urlData);
        Type objectType = new TypeToken<BaseEntry<AppMenus>>(){}.getType();
        BaseEntry<AppMenus> result = new Gson().fromJson(urlData, objectType);
        return result;
    }

    /**
     * The index list is sent as one JSON array string such as "[0,3]"; a null list sends no
     * menuIndexs field at all.
     */
    @Override
    public BaseEntry removeProducts(ArrayList<Integer> data)
    {
        QueryParams params = new QueryParams();
        if (data != null)
            params.addParam("menuIndexs",new Gson().toJson(data));
        
        String urlData = post("/MenuCorner/RemoveAppMenuCorner",params);
        Log.i(TAG, "removeAppMenuCorner json:" + urlData);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result = new Gson().fromJson(urlData, objectType);
        return result;
    }

    /**
     * Sends credentials and device details and returns the token envelope; this method does not
     * store the token, and doPost uses whatever token preferences already hold.
     */
    public BaseEntry<Token> login(User userInfo, Context context)
    {
        QueryParams params = new QueryParams();
        params.addParam("loginName", userInfo.getUserName());
        // Only HashUtil.digest of the password is sent, never the text the user typed.
        params.addParam("password",HashUtil.digest(userInfo.getPwd()));
        params.addParam("terminal", "9");
        params.addParam("sign", "1");
        params.addParam("terminalModel", Build.MODEL);
        params.addParam("terminalManufactor", Build.MANUFACTURER);
        params.addParam("appVersion", CommonUtils.getPackageInfo(context).versionName);
        params.addParam("uuid", AppFinalState.getUuid(context));

        // Joins the SDK level and the ROM text reported by DeviceInfo into one field, for example
        // "AndroidSDkVersion:28->AndroidRomInfo:" followed by the ROM text.
        String osInfo="AndroidSDkVersion:"+android.os.Build.VERSION.SDK_INT+"->AndroidRomInfo:"+ DeviceInfo.getRomInfo();
        params.addParam("osInfo",osInfo );
        String json = post("/User/Login",params);
        Log.i(TAG, "Login json:" + json);
        Type objectType = new TypeToken<BaseEntry<Token>>(){}.getType();
        BaseEntry<Token> result = new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Delegates to sendSms with type 9, empty sign and inviter code, and the keyword as SMS
     * channel, so it also regenerates smsSn and signs the request.
     */
    @Override
    public BaseEntry<String> getBankText(String mobile, String keyword) {
        BaseEntry<String> strBaseEntry;
        strBaseEntry=sendSms(mobile, 9, "","", keyword);
        return strBaseEntry;
    }

    /**
     * Passes the user id explicitly under "userId", which doPost's case-insensitive check sees, so
     * the token's own UserId is not added for this request.
     */
    public BaseEntry<User> getUserInfo2(String userId)
    {
        QueryParams params = new QueryParams();
        params.addParam("userId", userId);
        String json =post("/User/Get2",params);
        Log.i(TAG, "getUserInfo:" + json);
        Type objectType = new TypeToken<BaseEntry<User>>(){}.getType();
        BaseEntry<User> result=new Gson().fromJson(json, objectType);
        return result;
    }

    @Override
    public BaseEntry<QiniuToken> getQiniuToken()
    {
        QueryParams params = new QueryParams();
        String json = post("/qiniu/gettoken",params);
        Log.i(TAG, "getQiniuToken:" + json);
        Type objectType = new TypeToken<BaseEntry<QiniuToken>>(){}.getType();
        BaseEntry<QiniuToken> result = new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Both arguments are sent as given, even when null or empty; the endpoint returns a list of
     * branch records.
     */
    @Override
    public BaseEntry<ArrayList<BranchBankInfo>> getBranchBanks(String cityCode,String bank)
    {
        QueryParams params = new QueryParams();
        params.addParam("cityCode", cityCode);
        params.addParam("bankCode",bank);

        String json = post("/ChanPayBank/GetBranchs",params);
        Log.i(TAG, "getBranchsBanck:" + json);
        Type objectType = new TypeToken<BaseEntry<ArrayList<BranchBankInfo>>>(){}.getType();
        BaseEntry<ArrayList<BranchBankInfo>> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Thirteen positional strings map one to one onto form keys; the CardType argument is sent
     * under the lower-camel key cardType.
     */
    public BaseEntry<BankCardInfo> updateBankInfo(String bankCardNo,String bankAccountName,String bankCode,String bankName,
                                                  String bankBranch,String province,String city,String CardType,String mobile,String idNumber,
                                                  String district,String districtCode,String branchNo)
    {
        QueryParams params = new QueryParams();
        params.addParam("bankCardNo", bankCardNo);
        params.addParam("bankAccountName",bankAccountName);
        params.addParam("bankCode", bankCode);
        params.addParam("bankName", bankName);
        params.addParam("bankBranch",bankBranch);
        params.addParam("province", province);
        params.addParam("city", city);
        params.addParam("cardType", CardType);
        params.addParam("mobile", mobile);
        params.addParam("idNumber", idNumber);
        params.addParam("district", district);
        params.addParam("districtCode", districtCode);
        params.addParam("branchNo", branchNo);

        String json = post("/BankCard/AddOrUpdateBankInfo",params);
        Log.i(TAG, "updateBankInfo:" + json);
        Type objectType = new TypeToken<BaseEntry<BankCardInfo>>(){}.getType();
        BaseEntry<BankCardInfo> result=new Gson().fromJson(json, objectType);
        return result;

    }


    /**
     * The arguments are renamed on the wire: count is sent as commission, calPurpose as
     * channelType, and shortCode as given; the shop id comes from the account held by the
     * application.
     */
    @Override
    public BaseEntry getOrdersByStatus(int count,int calPurpose,String shortCode)
    {
        QueryParams params = new QueryParams();
        params.addParam("commission", ""+count);
        params.addParam("channelType", "" + calPurpose);
        params.addParam("shortCode",shortCode);
        // getAccount must not be null when this runs, since getShopId is called on it directly.
        params.addParam("shopId", "" + WebApplication.getInstance().getAccount().getShopId());

        String json = post("/Card/SetCard",params);
        Log.i(TAG, "SetCard:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    @Override
    public BaseEntry<UserCardInfo> getUserCard(String shortCode)
    {
        QueryParams params = new QueryParams();
        params.addParam("shortCode", shortCode);

        String json = post("/Card/GetCardByCode",params);
        Log.i(TAG, "getCardByCode:" + json);
        Type objectType = new TypeToken<BaseEntry<UserCardInfo>>(){}.getType();
        BaseEntry<UserCardInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    public BaseEntry<ArrayList<UserCardInfo>> getCardsByUser()
    {
        QueryParams params=new QueryParams();
        String json = post("/Card/GetCardsByUser",params);
        Log.i(TAG, "getCardsByUser json:" + json);
        Type objectType = new TypeToken<BaseEntry<ArrayList<UserCardInfo>>>(){}.getType();
        BaseEntry<ArrayList<UserCardInfo>> result = new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * receiveCode travels as url and userId as bindUserId; because that key is not "userid",
     * doPost still adds the token's UserId as well.
     */
    public BaseEntry<CounterCardInfo> getCardUrl(String receiveCode,String userId)
    {
        QueryParams params = new QueryParams();
        params.addParam("url", receiveCode);
        params.addParam("bindUserId",userId);

        String json = post("/Card/GetCardUrl",params);
        Log.i(TAG, "GetCardUrl:" + json);
        Type objectType = new TypeToken<BaseEntry<CounterCardInfo>>(){}.getType();
        BaseEntry<CounterCardInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    @Override
    public BaseEntry<BankCardInfo> getBankCard()
    {
        QueryParams params = new QueryParams();

        String json = post("/BankCard/GetBankInfoByShopId",params);
        Log.i(TAG, "getBankInfoByShopId json:" + json);
        Type objectType = new TypeToken<BaseEntry<BankCardInfo>>(){}.getType();
        BaseEntry<BankCardInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    @Override
    public BaseEntry<WithDrawCard> getWithDrawCard(String id)
    {
        QueryParams params = new QueryParams();
        params.addParam("agentShopId", id);

        String json = post("/ShopAgent/GetBankInfo",params);
        Log.i(TAG, "getAgentBankInfoByShopId json:" + json);
        Type objectType = new TypeToken<BaseEntry<WithDrawCard>>(){}.getType();
        BaseEntry<WithDrawCard> result=new Gson().fromJson(json, objectType);
        return result;
    }


    /**
     * The channel field is sent only for a non-empty cardName. The reply is parsed with a
     * BaseEntry<String> type but returned as a raw BaseEntry.
     */
    @Override
    public BaseEntry bindCardSettings(String amount,String userId,String cardName)
    {
        QueryParams params = new QueryParams();
        params.addParam("amount", amount);
        params.addParam("agentShopId",userId);
        if(cardName!=null&&!cardName.equals(""))
            params.putValue("channel",cardName);

        String json = post("/ShopAgent/CashBack",params);
        Log.i(TAG, "agentApply json:" + json);
        Type objectType = new TypeToken<BaseEntry<String>>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    @Override//返现到银行卡的返现申请
    public BaseEntry<WithDrawDetailsInfo> getWithdrawDetails(String amount,String password,String code,String cardPrimaryId)
    {
        QueryParams params = new QueryParams();
        params.addParam("amount", amount);
        params.addParam("password",HashUtil.digest(password));
        params.addParam("code", code);
        // Sends only the first four characters of the current smsSn as codeNo, so this must follow
        // the SMS request whose code the user entered, with no other SMS send in between.
        params.addParam("codeNo", smsSn.substring(0, 4));
        params.addParam("payChannel", cardPrimaryId);

        String json = post("/Withdraw/Apply",params);
        Log.i(TAG, "apply json:" + json);
        Type objectType = new TypeToken<BaseEntry<WithDrawDetailsInfo>>(){}.getType();
        BaseEntry<WithDrawDetailsInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    //获取代理列表
    @Override
    public BaseEntry<ArrayList<AgentInfo>> getAgents()
    {
        QueryParams params = new QueryParams();

        String json = post("/ShopAgent/GetAgents",params);
        Log.i(TAG, "getAgents json:" + json);
        Type objectType = new TypeToken<BaseEntry<ArrayList<AgentInfo>>>(){}.getType();
        BaseEntry<ArrayList<AgentInfo>> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * The only endpoint sent with get: the fields go into the query string and skip doPost's
     * token, encryption and client fields.
     */
    public BaseEntry<String> checkVerifyCodeForLogin(String mobile,String smsCode)
    {
        QueryParams params = new QueryParams();
        params.addParam("mobile", mobile);
        params.addParam("smsCode",smsCode);
        params.addParam("smsSN","" + smsSn);
        // smsSn must still hold the value sent with the earlier SMS request, or the server cannot
        // pair the code.
        String json= get("/User/Check",params);
        Log.i(TAG, "CheckVCode json:" + json);
        Type objectType = new TypeToken<BaseEntry<String>>(){}.getType();
        BaseEntry<String> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * The time is passed through as the caller formats it; the reply lists the static files the
     * server reports after that time.
     */
    public BaseEntry<DownloadFileList> getLatestFiles(String time)
    {
        QueryParams params = new QueryParams();
        params.addParam("lastUpgradeTime", time);

        String json= post("/StaticFileStatus/GetLatestFiles",params);
        Log.i(TAG, "GetLatestFiles json:" + json);
        Type objectType = new TypeToken<BaseEntry<DownloadFileList>>(){}.getType();
        BaseEntry<DownloadFileList> result=new Gson().fromJson(json, objectType);
        return result;
    }

    public BaseEntry<CommissionInfo> getCommissionInfo(String channel)
    {
        QueryParams params = new QueryParams();
        params.addParam("channel",channel);

        String json= post("/Pay/CommissionInfo",params);
        Log.i(TAG, "getCommissionInfo json:" + json);
        Type objectType = new TypeToken<BaseEntry<CommissionInfo>>(){}.getType();
        BaseEntry<CommissionInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Pairs the entered code with the smsSn of the latest sendSms call; the sign field is sent
     * empty.
     */
    public BaseEntry<Token> loginBySms(String mobile,String smsCode)
    {
        QueryParams params = new QueryParams();
        params.addParam("mobile", mobile);
        params.addParam("smsCode","" + smsCode);
        params.addParam("smsSN","" + smsSn);
        params.addParam("sign","");

        String json=post("/User/LoginBySMS",params);
        Log.i(TAG, "UserPhoneLogin json:" + json);
        Type objectType = new TypeToken<BaseEntry<Token>>(){}.getType();
        BaseEntry<Token> result=new Gson().fromJson(json, objectType);
        return result;
    }

    // Adds a server-time based timestamp and a signature over the mobile number and that timestamp.
    private void signParams(String mobile,QueryParams params){
        // Computes a timestamp in whole seconds from the stored server time and the app's time
        // difference, then signs the mobile number together with it.
        Long serverTimeSpan=UserPrefs.getServerTime(WebApplication.getInstance());
        // The stored value is in seconds and Date takes milliseconds, hence the factor of 1000: a
        // stored 1000 becomes 1,000,000 ms.
        Date serverTime= new Date(serverTimeSpan*(long)1000);
        Long deviationTime = CommonUtils.getTimeDiff(new Date(), serverTime);
        deviationTime+= WebApplication.getInstance().getTimeDifference();
        // The adjusted date is converted back to whole seconds with integer division, so any
        // milliseconds are dropped: 1,000,999 ms gives 1000.
        serverTimeSpan=CommonUtils.addTime(serverTime,deviationTime).getTime()/1000;
        String timestamp= "" + serverTimeSpan;


        List<String> signStringList = new ArrayList<>();
        // Each part is hashed and upper-cased before sorting, so the signature does not depend on
        // case differences in HashUtil.digest output.
        String param1MD5 = HashUtil.digest(mobile).toUpperCase();
        signStringList.add(param1MD5);
        String timeMD5 = HashUtil.digest(timestamp).toUpperCase();
        signStringList.add(timeMD5);

        // Sorting makes the join order depend on the hash text, not on the argument order: digests
        // starting "B7" and "3F" are joined as "3F…B7…".
        Collections.sort(signStringList);
        String signMD5 = "";
        for (String md5 : signStringList)
        {
            signMD5 += md5;
        }

        // The joined digests are hashed once more with signDigest; timestamp and signature are
        // then added as plain fields next to the other SMS params.
        String signData = HashUtil.signDigest(signMD5);
        params.addParam("timestamp",timestamp);
        params.addParam("signature",signData);
    }

    /**
     * Sends one SMS request: it first regenerates smsSn so that this send has its own session
     * number, then adds optional inviter data and the time-based signature.
     */
    protected BaseEntry<String> sendSms(String mobile, int type, String sign,String inviterCode,String channel)
    {
        // Replacing smsSn here changes what every later verify, login, register or pay call sends,
        // until the next send replaces it again.
        smsSn=UUID.randomUUID().toString().substring(0,6);
        QueryParams params = new QueryParams();
        params.addParam("mobile", mobile);
        params.addParam("smsType","" + type);
        params.addParam("smsSN", smsSn);
        params.addParam("sign",sign);
        params.addParam("smsChannel",channel);
        // An inviter code that is null or empty is left out entirely rather than sent empty.
        if(inviterCode!=null&&!inviterCode.equals("")){
            params.addParam("inviterCode",inviterCode);
        }

        // Signing must come after the mobile number is known and before post, because the
        // signature fields are added to the same map that doPost then encrypts.
        signParams(mobile,params);

        String json = post("/SMS/SendSMS",params);
        Log.i(TAG, "getBaseVcode json:" + json);
        Type objectType = new TypeToken<BaseEntry<String>>(){}.getType();
        BaseEntry<String> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Same SMS type 9 as getBankText, but with the inviter id passed as inviterCode, so it is sent
     * only when non-empty.
     */
    public BaseEntry<String> sendRegisterCode(String mobile,String inviterShopId,String channel){
        BaseEntry<String> strBaseEntry;
        strBaseEntry=sendSms(mobile, 9, "",inviterShopId,channel);
        return strBaseEntry;
    }

    /**
     * Registers with the code from the last sendRegisterCode or sendSms call, a hashed password,
     * the inviter ids and the same device details as login.
     */
    @SuppressLint("MissingPermission")
    public BaseEntry<Token> register(String mobile,String smsCode,String userName,String password,String inviteUserId,
                                     String inviteShopId,String inviterCode,Context context)
    {
        QueryParams registerParams = new QueryParams();
        registerParams.addParam("mobile", mobile);
        registerParams.addParam("smsCode",smsCode);
        // Relies on smsSn still holding the value sent with the registration SMS.
        registerParams.addParam("smsSN","" + smsSn);
        registerParams.addParam("userName",userName);
        registerParams.addParam("password",HashUtil.digest(password));
        registerParams.addParam("inviteUserId",inviteUserId);
        registerParams.addParam("inviteShopId",inviteShopId);

        registerParams.addParam("terminal", "9");
        registerParams.addParam("terminalModel", Build.MODEL);
        registerParams.addParam("terminalManufactor", Build.MANUFACTURER);

        registerParams.addParam("appVersion", CommonUtils.getPackageInfo(context).versionName);
        registerParams.addParam("uuid", AppFinalState.getUuid(context));
        String osInfo= "SDkVersion:"+android.os.Build.VERSION.SDK_INT+"->RomInfo:"+ DeviceInfo.getRomInfo();
        registerParams.addParam("osInfo",osInfo );



        // Like sendSms, a null or empty inviter code is not sent at all.
        if(inviterCode!=null&&!inviterCode.equals("")){
            registerParams.addParam("inviterCode",inviterCode);
        }
        String json = post("/User/Register",registerParams);
        Log.i(TAG, "UserPhoneRegister json:" + json);
        Type objectType = new TypeToken<BaseEntry<Token>>(){}.getType();
        BaseEntry<Token> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * termialType is spelled as the endpoint expects and carries the same "9" that doPost sends as
     * terminal; appId is fixed at "3".
     */
    @Override
    public BaseEntry<AppVersion> getAppVersion(String version)
    {
        QueryParams params = new QueryParams();
        params.addParam("termialType","9");
        params.addParam("version",version);
        params.addParam("appId","3");

        String json = post("/AppVersion/GetLatestByTermialType",params);
        Log.i(TAG, "getAppVersionInfo json:" + json);
        Type objectType = new TypeToken<BaseEntry<AppVersion>>(){}.getType();
        BaseEntry<AppVersion> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Builds the order form from the parameter object; optional fields are left out rather than
     * sent empty.
     */
    @Override
    public BaseEntry<OrderInfo> createOrder(CreateOrderParameter parameter)
    {
        QueryParams params = new QueryParams();
        // The client marker "1" is sent for every order built here; createOrderFull sends From
        // only when a value is given.
        params.addParam("From","1"); //客户端
        if(parameter.getArriveType()!=null&&!parameter.getArriveType().equals(""))
            params.addParam("ArriveType", parameter.getArriveType());

        params.addParam("OrderType", parameter.getOrderType()); //订单类型
        params.addParam("PayeeShopId",parameter.getPayeeShopId());
        params.addParam("PayShopId", parameter.getPayShopId());

        params.addParam("Product", parameter.getProduct());
        // Pictures go as one JSON array string under the lower-camel key productPictures, unlike
        // the ProductPictures key in createOrderFull.
        if (parameter.getProductPictures() != null)
            params.addParam("productPictures", new Gson().toJson(parameter.getProductPictures()));

        params.addParam("Amount", parameter.getAmount()); //商品金额
        params.addParam("commissionScheme",parameter.getCommissionScheme()); //佣金分润
        // getPayChannelId must not return null, since equals is called on it; an empty id leaves
        // PayChannelId out.
        if(!parameter.getPayChannelId().equals(""))
            params.addParam("PayChannelId", parameter.getPayChannelId()); //渠道ID


        String json = post("/Order/Create", params);
        Log.i(TAG, "createOrder json:" + json);
        Type objectType = new TypeToken<BaseEntry<OrderInfo>>(){}.getType();
        BaseEntry<OrderInfo> result=new Gson().fromJson(json, objectType);
        return result;

    }

    /**
     * Fills the two extra arguments of createOrderFull with goods "" and from null, so neither the
     * goods nor the From field is sent.
     */
    public BaseEntry<OrderInfo> createOrderLegacy(String userId, String arriveType, String orderType, String payeeShopId,
                                                  ArrayList<String> pictures, String product, String amount,
                                                  String needDelivery, String consignee, String consigneePhone,
                                                  String consigneeAddress, String payChannelId, String commissionScheme)
    {
        return createOrderFull(userId, arriveType, orderType, payeeShopId, product, pictures, amount, needDelivery,
                consignee, consigneePhone, consigneeAddress, payChannelId, commissionScheme, "", null);
    }


    /**
     * Most arguments are renamed on the wire: shopId is sent as UserId, buyerShopId as ArriveType,
     * and payShopId as PayeeShopId.
     */
    @Override
    public BaseEntry<OrderInfo> createOrderFull(String shopId,
                                                String buyerShopId,
                                                String orderType,
                                                String payShopId,
                                                String products,
                                                ArrayList<String> pictures,
                                                String amount,String needDelivery,String consignee,String consigneePhone,
                                                String consigneeAddress,
                                                String payChannelId, String commissionScheme, String goods, String from)
    {
        QueryParams params = new QueryParams();
        // Because UserId is set here, doPost finds a "userid" key and does not add the token's
        // user id, so the caller's value is the one sent.
        params.addParam("UserId",shopId);
        if(buyerShopId!=null&&!buyerShopId.equals(""))
            params.addParam("ArriveType", buyerShopId);

        params.addParam("OrderType", orderType); //订单类型
        params.addParam("PayeeShopId",payShopId);

        params.addParam("Product", products);
        if (pictures != null)
            params.addParam("ProductPictures", new Gson().toJson(pictures));

        params.addParam("Amount", amount); //商品金额
        params.addParam("NeedDelivery",needDelivery);
        params.addParam("Consignee",consignee);
        params.addParam("ConsigneePhone",consigneePhone);
        params.addParam("ConsigneeAddress",consigneeAddress);
        params.addParam("commissionScheme",commissionScheme); //佣金分润
        // A null from means the From field is absent, whereas createOrder always sends "1".
        if (from != null)
            params.addParam("From", from);

        // payChannelId and goods must not be null because equals is called on them; empty strings
        // just leave the fields out.
        if(!payChannelId.equals(""))
            params.addParam("PayChannelId", payChannelId); //渠道ID

        if(!goods.equals(""))
            params.addParam("goods", goods);

        String json = post("/Order/Create", params);
        Log.i(TAG, "createOrder json:" + json);
        Type objectType = new TypeToken<BaseEntry<OrderInfo>>(){}.getType();
        BaseEntry<OrderInfo> result=new Gson().fromJson(json, objectType);
        return result;

    }

    //统一支付-->付钱
    public BaseEntry unifiedPay(String payNo,String shopId,String cardId,String idCode,String expiryDate,String cvv2,String payPassword)
    {
        // Fixes merchantNo at null and continues through bindCardPay to bindCardPayFull, which
        // then leaves merchantno out of the request.
        String merchantNo=null;
        return bindCardPay(payNo,shopId,cardId,idCode,expiryDate,cvv2,payPassword,merchantNo);
    }

    //绑卡支付
    public BaseEntry bindCardPay(String payNo,String shopId,String cardId,String idCode,String expiryDate,String cvv2,String payPassword,String merchantNo)
    {
        // Passes null for mcc and city, so bindCardPayFull omits both fields.
        return bindCardPayFull(payNo,shopId,cardId,idCode,expiryDate,cvv2,payPassword,merchantNo,null,null);
    }

    /**
     * Final stage of the card-pay chain; the optional fields mcc, city and merchantno are sent
     * only when non-empty.
     */
    public BaseEntry bindCardPayFull(String payNo,String shopId,String cardId,String idCode,String expiryDate,String cvv2,
                                     String payPassword,String merchantNo,String mcc,String city)
    {
        QueryParams params = new QueryParams();
        params.addParam("payNo", payNo);
        params.addParam("shopId", shopId);
        params.addParam("cardId",cardId);
        // idFlow is the first four characters of smsSn, so this call belongs after the SMS request
        // that sent the payment code.
        params.addParam("idFlow",""+smsSn.substring(0,4));
        params.addParam("idCode",idCode);
        if(mcc!=null&&!mcc.equals(""))
            params.addParam("mcc",mcc);
        if(city!=null&&!city.equals(""))
            params.addParam("city", city);
        if(merchantNo!=null&&!merchantNo.equals("")){
            params.addParam("merchantno",merchantNo);
        }

        // payPassword, expiryDate and cvv2 must be non-null, since equals is called on them; empty
        // strings leave the matching field out.
        if(!payPassword.equals(""))
            params.addParam("md5Pwd",HashUtil.digest(payPassword));
        if(!expiryDate.equals(""))
            params.addParam("expiryDate",expiryDate); //有效期
        if(!cvv2.equals(""))
            params.addParam("cvv2",cvv2); //3位安全码

        String json = post("/PayV2/UnifiedPay", params);
        Log.i(TAG, "UnifiedPay json:" + json);
        Type objectType=new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    @Override
    public BaseEntry<AppPayInfo> createAppPay(String orderId, String shopId, String sceneType, String payChannel,
                                              String cardId, String validDate, String cvv2, String payPassword)
    {

        // Passes ucId null and continues through unifiedOrderWithChannel and
        // createAppPayWithCoupon to createAppPayFull.
        return unifiedOrderWithChannel(orderId,shopId,sceneType,payChannel,cardId,validDate,cvv2,payPassword,null);
    }

    public BaseEntry<AppPayInfo> unifiedOrderWithChannel(String orderId, String shopId, String sceneType, String payChannel,
                                                  String cardId, String validDate, String cvv2, String payPassword,String ucId)
    {
        String merchantNo=null;
        // merchantNo is fixed at null here, so the merchantno field is absent in this path.
        return createAppPayWithCoupon(orderId,shopId,sceneType,payChannel,cardId,validDate,cvv2,payPassword,ucId,merchantNo);
    }

    //创建优惠券订单
    @Override
    public BaseEntry<AppPayInfo> createAppPayWithCoupon(String orderId,String shopId,String sceneType,
                                                        String payChannel,String cardId,String validDate,
                                                        String cvv2,String payPassword,String ucId,String merchantNo)
    {
        // mcc and city are fixed at null, so createAppPayFull sends neither.
        String mcc = null;
        String city = null;
        return createAppPayFull(orderId,shopId,sceneType,payChannel,cardId,validDate,cvv2,payPassword,ucId,merchantNo,mcc,city);
    }

    /**
     * Final stage of the app-pay chain; it posts to /PayV2/UnifiedOrder and returns the payment
     * info envelope.
     */
    @Override
    public BaseEntry<AppPayInfo> createAppPayFull(String orderId, String shopId, String sceneType, String payChannel,
                                                  String cardId, String validDate, String cvv2, String payPassword, String ucId, String merchantNo, String mcc, String city)
    {
        QueryParams params = new QueryParams();
        params.addParam("orderId", orderId);
        params.addParam("shopId", shopId);
        params.addParam("sceneType", sceneType);
        // The payPassword argument travels under the authCode key as given.
        params.addParam("authCode", payPassword);
        if(city!=null&&!city.equals(""))
            params.addParam("city",city);
        if(mcc!=null&&!mcc.equals(""))
            params.addParam("mcc", mcc);

        if(merchantNo!=null&&!merchantNo.equals(""))
            params.addParam("merchantno", merchantNo);

        // Each optional field is checked for null and empty before it is added, so a chain that
        // passed null just leaves the field out.
        if (ucId != null && !ucId.equals("")) {
            params.addParam("ucId", ucId);
        }

        // validDate, cvv2, payChannel and cardId must not be null here, because equals is called
        // on them without a null check.
        if(!validDate.equals(""))
            params.addParam("expiryDate", validDate); //有效期
        if(!cvv2.equals(""))
            params.addParam("cvv2", cvv2); //3位安全码

        if(!payChannel.equals(""))
            params.addParam("channel", payChannel);
        if(!cardId.equals(""))
            params.addParam("cardId",cardId);

        String json = post("/PayV2/UnifiedOrder", params);
        Log.i(TAG, "UnifiedOrder json:" + json);
        Type objectType = new TypeToken<BaseEntry<AppPayInfo>>(){}.getType();
        BaseEntry<AppPayInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }


    /**
     * Uses the same endpoint as getOrderDetailByNo but maps the reply onto OrderInfo instead of
     * OrderDetailInfo.
     */
    @Override
    public BaseEntry<OrderInfo> getOrderDetail(String orderId)
    {
        QueryParams params = new QueryParams();
        params.addParam("orderId", orderId);


        String json = post("/Order/Detail",params);
        Log.i(TAG, "getOrderDetailInfo json:" + json);
        Type objectType = new TypeToken<BaseEntry<OrderInfo>>(){}.getType();
        BaseEntry<OrderInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Both arguments must be non-null; an empty one is not sent, so only the changed fields reach
     * the server.
     */
    public BaseEntry editUserInfo(String replaceName,String replaceUrl)
    {
        QueryParams params = new QueryParams();
        if(!replaceName.equals(""))
            params.addParam("userName", replaceName);
        if(!replaceUrl.equals(""))
            params.addParam("avatar", replaceUrl);


        String json = post("/User/Edit",params);
        Log.i(TAG, "editUserInfo json:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    @Override
    public BaseEntry<TChannelInfo> getTChannel()
    {
        QueryParams params = new QueryParams();

        String json = post("/PayChannel/GetEnabledCollectionChannelInfo",params);
        Log.i(TAG, "PayChannelsByType json:" + json);
        Type objectType = new TypeToken<BaseEntry<TChannelInfo>>(){}.getType();
        BaseEntry<TChannelInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    public BaseEntry<ArrayList<PayChannelInfo>> getRechargeChannels(){
        QueryParams params = new QueryParams();

        String json = post("/Pay/GetEnabledRechargeChannels",params);
        Log.i(TAG, "getPayChannelInfo json:" + json);
        Type objectType = new TypeToken<BaseEntry<ArrayList<PayChannelInfo>>>(){}.getType();
        BaseEntry<ArrayList<PayChannelInfo>> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * The payKind argument is sent under the key cardId.
     */
    @Override
    public BaseEntry<ArrayList<PayChannelInfo>> getPayChannels(String payKind)
    {
        QueryParams params = new QueryParams();
        params.addParam("cardId",payKind);

        String json = post("/PayChannel/GetEnabledRechargeChannelsByCard4GuanShop",params);
        Log.i(TAG, "getEnabledRechargeChannels json:" + json);
        Type objectType = new TypeToken<BaseEntry<ArrayList<PayChannelInfo>>>(){}.getType();
        BaseEntry<ArrayList<PayChannelInfo>> result=new Gson().fromJson(json, objectType);
        return result;
    }

    public BaseEntry<ArrayList<PayChannelInfo>> getChannelsStub(String channel){
        return null;
    }



    /**
     * The reply is parsed as a raw BaseEntry and returned as BaseEntry<Void>, so its data carries
     * no typed content.
     */
    public BaseEntry<Void> logout2()
    {
        QueryParams params = new QueryParams();

        String json = post("/User/LoginOut",params);
        Log.i(TAG, "logout json:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry<Void> result=new Gson().fromJson(json, objectType);
        return result;
    }

    public BaseEntry resendPayCode(String orderNo,String shopId)
    {
        QueryParams params = new QueryParams();
        params.addParam("tradeNum", orderNo);
        params.addParam("shopId", shopId);

        String json = post("/Pay/ResendPayCode",params);
        Log.i(TAG, "resendPayCode json:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * The long budget is sent as its decimal text, e.g. 1999 as "1999", and the picture list as a
     * JSON array string.
     */
    public BaseEntry<Product> addProduct(String fileName, ArrayList<String> picsList, long budget, String remarks)
    {
        QueryParams params = new QueryParams();
        params.addParam("proName",fileName);
        params.addParam("imgList",new Gson().toJson(picsList));
        params.addParam("price",""+budget);
        params.addParam("context",remarks);

        String json = post("/Product/Add",params);
        Log.i(TAG, "addProduct json:" + json);
        Type objectType = new TypeToken<BaseEntry<Product>>(){}.getType();
        BaseEntry<Product> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Arguments map by position onto differently named keys: mode to channelCode, channelId to
     * bankCode, area to cardType, idcardType to cardNumber, and company to cardId.
     */
    @Override
    public BaseEntry<PayQuota> getPayQuota(String mode, String channelId,
                                           String area,String idcardType,String company)
    {
        QueryParams params = new QueryParams();
        params.addParam("channelCode",mode);
        params.addParam("bankCode",channelId);
        params.addParam("cardType",area);
        params.addParam("cardNumber",idcardType);
        params.addParam("cardId",company);

        String json = post("/PayQuota/CheckPayQuotaV2",params);
        Log.i(TAG, "checkPayQuota json:" + json);
        Type objectType = new TypeToken<BaseEntry<PayQuota>>(){}.getType();
        BaseEntry<PayQuota> result=new Gson().fromJson(json, objectType);
        return result;
    }

    public BaseEntry sendPowerOfAttorney(String email)
    {
        QueryParams params = new QueryParams();
        params.addParam("email",email);

        String json = post("/BusinessCredentials/SendPowerOfAttorneyTemplate",params);
        Log.i(TAG, "SendPowerOfAttorneyTemplate json:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Sends the same two fields as checkIdCard but to a different endpoint; both return a raw
     * envelope.
     */
    public BaseEntry isIdentityBound(String name,String idCard)
    {
        QueryParams params = new QueryParams();
        params.addParam("idNumber",idCard);
        params.addParam("name",name);

        String json = post("/BankCard/IsIdentityBound",params);
        Log.i(TAG, "isIdentityBound json:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    public BaseEntry checkIdCard(String name,String idCard)
    {
        QueryParams params = new QueryParams();
        params.addParam("idNumber",idCard);
        params.addParam("name",name);

        String json = post("/BankCard/CheckIdCard",params);
        Log.i(TAG, "checkIdCard json:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Like createAppPayFull without channel, password or optional merchant fields; validDate, cvv2
     * and cardId must be non-null.
     */
    @Override
    public BaseEntry<AppPayInfo> createAppPayOffline(String orderId,String shopId,String sceneType,String cardId,String validDate,String cvv2)
    {
        QueryParams params = new QueryParams();
        params.addParam("orderId", orderId);
        params.addParam("shopId", shopId);
        params.addParam("sceneType", sceneType);
        if(!validDate.equals(""))
            params.addParam("expiryDate", validDate); //有效期
        if(!cvv2.equals(""))
            params.addParam("cvv2", cvv2); //3位安全码
        if(!cardId.equals(""))
            params.addParam("cardId",cardId);

        String json = post("/Pay/PromotionPayV2",params);
        Log.i(TAG, "PromotionPayV2 json:" + json);
        Type objectType = new TypeToken<BaseEntry<AppPayInfo>>(){}.getType();
        BaseEntry<AppPayInfo> result=new Gson().fromJson(json, objectType);
        return result;

    }

    /**
     * Posts the data argument as amount to /profit/CashBack.
     */
    @Override
    public BaseEntry unbindCard(String data)
    {
        QueryParams params = new QueryParams();
        params.putValue("amount",data);

        String json = post("/profit/CashBack",params);
        Log.i(TAG, "cashBack json:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * The flag argument is sent as channel.
     */
    @Override
    public BaseEntry<ChannelLimitInfo> getChannelLimit(String flag)
    {
        QueryParams params = new QueryParams();
        params.putValue("channel",flag);

        String json = post("/withdraw/limit",params);
        Log.i(TAG, "getChannelLimitInfo json:" + json);
        Type objectType = new TypeToken<BaseEntry<ChannelLimitInfo>>(){}.getType();
        BaseEntry<ChannelLimitInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * code must be non-null; an empty code sends no parentCode, so the server decides the level
     * returned.
     */
    @Override
    public BaseEntry<ArrayList<ServerCityAreas>> getCityAreas(String code)
    {
        QueryParams params = new QueryParams();
        if(!code.equals(""))
            params.putValue("parentCode",code);

        String json = post("/Area/GetChildsByAreaCode",params);
        Log.i(TAG, "getCityAreas json:" + json);
        Type objectType = new TypeToken<BaseEntry<ArrayList<ServerCityAreas>>>(){}.getType();
        BaseEntry<ArrayList<ServerCityAreas>> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Sends only the credential image URLs that are present, so a partial upload leaves the other
     * fields untouched on the wire.
     */
    public BaseEntry uploadCredentials(String bankId,CredentialsInfo upInfo)
    {
        BaseEntry data = null;
        // A null info object returns null without any request, so callers cannot tell this apart
        // from a failed call by the result alone.
        if (upInfo == null)
            return null;

        QueryParams params = new QueryParams();
        params.addParam("bankid", bankId);

        // Each URL is sent only when it is neither null nor empty.
        if (upInfo.getIdcardfronturl()!= null && !upInfo.getIdcardfronturl().equals(""))
            params.addParam("idcardfronturl", upInfo.getIdcardfronturl());

        if (upInfo.getIdcardbackurl() != null && !upInfo.getIdcardbackurl().equals(""))
            params.addParam("idcardbackurl", upInfo.getIdcardbackurl());

        if (upInfo.getPersonphotourl() != null && !upInfo.getPersonphotourl().equals(""))
            params.addParam("personphotourl", upInfo.getPersonphotourl());
        if (upInfo.getBankcardfronturl() != null && !upInfo.getBankcardfronturl().equals(""))
            params.addParam("bankcardfronturl", upInfo.getBankcardfronturl());

        if (upInfo.getBusinesslicenseurl() != null && !upInfo.getBusinesslicenseurl().equals(""))
            params.addParam("businesslicenseurl", upInfo.getBusinesslicenseurl());
        if (upInfo.getCorporateidcardbackurl() != null && !upInfo.getCorporateidcardbackurl().equals(""))
            params.addParam("corporateidcardbackurl", upInfo.getCorporateidcardbackurl());

        if (upInfo.getCorporateidcardfronturl() != null && !upInfo.getCorporateidcardfronturl().equals(""))
            params.addParam("corporateidcardfronturl", upInfo.getCorporateidcardfronturl());
        if (upInfo.getCorporatepersonauthurl() != null && !upInfo.getCorporatepersonauthurl().equals(""))
            params.addParam("corporatepersonauthurl", upInfo.getCorporatepersonauthurl());

        if (upInfo.getSignboardurl() != null && !upInfo.getSignboardurl().equals(""))
            params.addParam("signboardurl", upInfo.getSignboardurl());
        if (upInfo.getShopurl() != null && !upInfo.getShopurl().equals(""))
            params.addParam("shopurl", upInfo.getShopurl());

        // The flag uses the camel-case key isCorporate, while the URL fields use all-lowercase
        // keys.
        if (upInfo.getIscorporate() != null && !upInfo.getIscorporate().equals(""))
            params.addParam("isCorporate",upInfo.getIscorporate());

        String json = post("/Credentials/UploadCredentials",params);
        Log.i(TAG, "uploadCredentials:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        data=new Gson().fromJson(json, objectType);

        return data;
    }

    /**
     * Along with applyToAuditBusiness and applyToAuditPerson, this sends the same bankid field and
     * differs only in the endpoint path.
     */
    public BaseEntry applyToAudit(String bank)
    {
        QueryParams params = new QueryParams();
        params.addParam("bankid", bank);

        String json = post("/Credentials/ApplyToAudit",params);
        Log.i(TAG, "applyToAudit:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    public BaseEntry applyToAuditBusiness(String bankId)
    {
        QueryParams params = new QueryParams();
        params.addParam("bankid",bankId);

        String json = post("/BusinessCredentials/ApplyToAudit",params);
        Log.i(TAG, "applyToAuditBusiness:" + json);
        Type objectType=new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    public BaseEntry applyToAuditPerson(String bankId)
    {
        QueryParams params=new QueryParams();
        params.addParam("bankid",bankId);

        String json = post("/BankCard/CredentialsReviewApplication",params);
        Log.i(TAG, "applyToAuditPerson:" + json);
        Type objectType=new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    public BaseEntry<CredentialsInfo> getCredentials(String bank)
    {
        QueryParams params = new QueryParams();
        params.addParam("bankid", bank);

        String json = post("/Credentials/GetCredentials",params);
        Log.i(TAG, "getCredentials:" + json);
        Type objectType = new TypeToken<BaseEntry<CredentialsInfo>>(){}.getType();
        BaseEntry<CredentialsInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    @Override
    public BaseEntry<ArrayList<WithdrawChannelInfo>> getWithdrawChannels()
    {
        QueryParams params=new QueryParams();

        String json = post("/Withdraw/GetWithdrawChannels",params);
        Log.i(TAG, "getWithdrawChannels:" + json);
        Type objectType = new TypeToken<BaseEntry<ArrayList<WithdrawChannelInfo>>>(){}.getType();
        BaseEntry<ArrayList<WithdrawChannelInfo>> result=new Gson().fromJson(json, objectType);
        return result;
    }

    @Override
    public BaseEntry<List<AdTemplateInfo>> getAdTemplates()
    {
        QueryParams params=new QueryParams();

        String json = post("/ad/getAdTemplates",params);
        Log.i(TAG, "getAdTemplates:" + json);
        Type objectType = new TypeToken<BaseEntry<List<AdTemplateInfo>>>(){}.getType();
        BaseEntry<List<AdTemplateInfo>> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Asks for the address of the given ad with useHistory "false"; the reply data is a single
     * string.
     */
    @Override
    public BaseEntry<String> getTextByKey(String adId)//广告界面的广告
    {

        QueryParams params=new QueryParams();
        params.putValue("adId",adId);
        params.putValue("useHistory","false");

        String json = post("/ad/GetAdUrl",params);
        Log.i(TAG, "GetAdUrl:" + json);
        Type objectType=new TypeToken<BaseEntry<String>>(){}.getType();
        BaseEntry<String> result=new Gson().fromJson(json, objectType);
        return result;
    }

    @Override
    public BaseEntry<RechargeOrderInfo> getRechargeOrder(String logFlow,String bank)
    {
        QueryParams params = new QueryParams();
        params.putValue("orderId",logFlow);
        params.putValue("payNo",bank);

        String json = post("/order/GetRechargeOrderInfo",params);
        Log.i(TAG, "GetRechargeOrderInfo:" + json);
        Type objectType=new TypeToken<BaseEntry<RechargeOrderInfo>>(){}.getType();
        BaseEntry<RechargeOrderInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Arguments map by position onto differently named keys: smsSN to bankName, name to
     * bankCardNo, keyword to smsSN, and text to smsChannel. The static smsSn is not used here.
     */
    @Override
    public BaseEntry applyWithdraw(String mobile,String smsSN,String name,String keyword,String text)
    {
        QueryParams params=new QueryParams();
        params.putValue("mobile",mobile);
        params.putValue("bankName",smsSN);
        params.putValue("bankCardNo",name);
        params.putValue("smsSN",keyword);
        params.putValue("smsChannel",text);

        String json = post("/sms/SendBindPayCardCode",params);
        Log.i(TAG, "sendBindPayCardCode:" + json);
        Type objectType=new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    public BaseEntry<ArrayList<MerchantChannels>> getMerchantChannels()
    {
        QueryParams params=new QueryParams();

        String json = post("/Shop/GetMerchantChannels",params);
        Log.i(TAG, "GetMerchantChannels:" + json);
        Type objectType=new TypeToken<BaseEntry<ArrayList<MerchantChannels>>>(){}.getType();
        BaseEntry<ArrayList<MerchantChannels>> result=new Gson().fromJson(json, objectType);
        return result;
    }


    /**
     * Starts a password-change SMS: it regenerates smsSn before sending, so updateOrderStatus and
     * modifyPassword must run after it.
     */
    @Override
    public BaseEntry confirmOrder(String tel,String data)
    {
        smsSn=UUID.randomUUID().toString().substring(0,6);
        QueryParams params = new QueryParams();
        params.putValue("mobile",tel);
        params.putValue("smsSN",smsSn);
        params.putValue("smsChannel",data);

        String json = post("/sms/SendModifySybPwdCode",params);
        Log.i(TAG, "sendModifySybPwdCode:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Checks the code with the current smsSn, so this needs to follow the matching confirmOrder or
     * sendSms call.
     */
    @Override
    public BaseEntry updateOrderStatus(String mobile,String verifyCode,String smsType)
    {
        QueryParams params=new QueryParams();
        params.putValue("mobile",mobile);
        params.putValue("smsSN",smsSn);
        params.putValue("verifyCode",verifyCode);
        params.putValue("smsType",smsType);

        String json = post("/sms/CheckVerifyCode",params);
        Log.i(TAG, "checkVerifyCode:" + json);
        Type objectType=new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Sends the full six-character smsSn as idFlow and only a digest of the new password.
     */
    public BaseEntry modifyPassword(String mobile,String password,String idCode)
    {
        QueryParams params=new QueryParams();
        params.putValue("mobile",mobile);
        params.putValue("password",HashUtil.digest(password));
        params.putValue("idCode",idCode);
        params.putValue("idFlow",smsSn);

        Log.i(TAG,  "modifyPassword:" + mobile);
        Log.i(TAG,  "modifyPassword:" + idCode);
        Log.i(TAG,  "modifyPassword:" + smsSn);
        String json = post("/Syb/ModifyPassword",params);
        Log.i(TAG, "modifyPassword:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Image lists go as JSON array strings; the parameter object's context is sent under the key
     * content.
     */
    @Override
    public BaseEntry<ProductInfo> addProduct(AddProductParams params)
    {
        QueryParams paramMap = new QueryParams();

        String imgListJson=new Gson().toJson(params.getImgList());
        String coverUrl = new Gson().toJson(params.getCoverImgs());
        //添加参数
        paramMap.putValue("proName",params.getProName());
        paramMap.putValue("coverImgs", coverUrl);
        paramMap.putValue("imgList",imgListJson);
        // Price is left out when null, empty or "0", so a free product is sent without a price
        // field.
        if(params.getPrice()!=null&&!params.getPrice().equals("0")&&!params.getPrice().equals(""))
            paramMap.putValue("price",params.getPrice());
        paramMap.putValue("content",params.getContext());
        paramMap.putValue("status",params.getStatus());

        String json = post("/Product/Add",paramMap);
        Log.i(TAG, "addNewProduct:" + json);
        Type objectType = new TypeToken<BaseEntry<ProductInfo>>(){}.getType();
        BaseEntry<ProductInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    @Override
    public BaseEntry<List<ProductInfo>> getProductList(GetProductListParams params)
    {
        QueryParams paramMap = new QueryParams();

        paramMap.addParam("status", "" + params.getStatus());
        paramMap.addParam("pageIndex","" + params.getPageIndex());
        paramMap.addParam("pageSize", "" + params.getPageSize());
        String json = post("/Product/GetList",paramMap);
        Log.i(TAG, "productList:" + json);
        Type objectType = new TypeToken<BaseEntry<List<ProductInfo>>>(){}.getType();
        BaseEntry<List<ProductInfo>> result = new Gson().fromJson(json,objectType);
        return result;
    }

    //商品详情更新
    @Override
    public BaseEntry<ProductInfo> updateProduct(UpdateProductParams params)
    {
        QueryParams paramMap = new QueryParams();

        String imgListJson=new Gson().toJson(params.getImgList());
        String coverUrl = new Gson().toJson(params.getCoverImgs());
        //添加参数
        paramMap.putValue("proGuid",params.getProGuid());
        paramMap.putValue("proName",params.getProName());
        paramMap.putValue("coverImgs", coverUrl);
        paramMap.putValue("imgList",imgListJson);
        // Unlike addProduct, a missing price is sent explicitly as "0", so clearing the price on
        // update is always sent to the server.
        if(params.getPrice()!=null&&!params.getPrice().equals(""))
            paramMap.putValue("price",params.getPrice());
        else
            paramMap.putValue("price","0");
        paramMap.putValue("content",params.getContext());
        paramMap.putValue("status",params.getStatus());

        String json = post("/Product/Update",paramMap);
        Log.i(TAG, "addNewProduct:" + json);
        Type objectType = new TypeToken<BaseEntry<ProductInfo>>(){}.getType();
        BaseEntry<ProductInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Despite the lookup-style name, this posts the guid to /Product/Delete.
     */
    @Override
    public BaseEntry getProductById(String proGuid)
    {
        QueryParams uploadParams = new QueryParams();
        uploadParams.putValue("proGuid", proGuid);
        String urlData = post("/Product/Delete", uploadParams);
        Log.i(TAG, "deleteProduct:" + urlData);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(urlData, objectType);
        return result;
    }

    /**
     * Guids go as one JSON array string; a null list is serialized by Gson as the text null.
     */
    @Override
    public BaseEntry removeItems(ArrayList<String> map)
    {
        QueryParams uploadParams = new QueryParams();
        uploadParams.putValue("proGuids", new Gson().toJson(map));
        String urlData = post("/Product/Delete4Many", uploadParams);
        Log.i(TAG, "deleteProductBatch:" + urlData);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(urlData, objectType);
        return result;
    }

    @Override
    public BaseEntry<CheckCardInfo> getCheckCard()
    {
        QueryParams uploadParams = new QueryParams();

        String urlData = post("/bankcard/GetWithdrawCard", uploadParams);
        Log.i(TAG, "getWithdrawCard:" + urlData);
        Type objectType = new TypeToken<BaseEntry<CheckCardInfo>>(){}.getType();
        BaseEntry<CheckCardInfo> result=new Gson().fromJson(urlData, objectType);
        return result;
    }

    /**
     * The data argument is sent as channelCode to /PayChannel/ChannelOpening.
     */
    @Override
    public BaseEntry removeCard(String data)
    {
        QueryParams params = new QueryParams();
        params.putValue("channelCode",data);

        String json = post("/PayChannel/ChannelOpening",params);
        Log.i(TAG, "ChannelOpening:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Posts a guid and new status to /Product/UpdateStatus; setProductsStatus does the same for a
     * JSON array of guids.
     */
    @Override
    public BaseEntry getProductDetail(String proGuid,String status)
    {
        QueryParams uploadParams = new QueryParams();
        uploadParams.putValue("proGuid", proGuid);
        uploadParams.putValue("status", status);
        String urlData = post("/Product/UpdateStatus", uploadParams);
        Log.i(TAG, "updateProductStatus:" + urlData);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(urlData, objectType);
        return result;
    }

    @Override
    public BaseEntry setProductsStatus(ArrayList<String> guids,String status)
    {
        QueryParams uploadParams = new QueryParams();
        uploadParams.putValue("proGuids", new Gson().toJson(guids));
        uploadParams.putValue("status", status);
        String urlData = post("/Product/UpdateStatus4Many", uploadParams);
        Log.i(TAG, "updateProductStatusBatch:" + urlData);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(urlData, objectType);
        return result;
    }

    @Override
    public BaseEntry<ProductInfo> getProductByCode(String proGuid)
    {
        QueryParams params = new QueryParams();
        params.putValue("proGuid", proGuid);

        String json = post("/Product/GetDetail",params);
        Log.i(TAG, "getProductDetails:" + json);
        Type objectType = new TypeToken<BaseEntry<ProductInfo>>(){}.getType();
        BaseEntry<ProductInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    public BaseEntry<PayChannelInfo> getRouterChannelInfo(String payKind)
    {
        QueryParams params = new QueryParams();
        params.putValue("channelId",payKind);

        String json = post("/pay/GetRouterChannelInfo",params);
        Log.i(TAG, "GetRouterChannelInfo:" + json);
        Type objectType = new TypeToken<BaseEntry<PayChannelInfo>>(){}.getType();
        BaseEntry<PayChannelInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Parsed as a list of EmployeeListItemInfo but returned as a raw BaseEntry, so callers cast
     * the data themselves.
     */
    public BaseEntry getEmployeeList()
    {
        QueryParams uploadParams = new QueryParams();

        String urlData= post("/User/EmployeeList",uploadParams);
        Log.i(TAG,"getEmployeeList: "+urlData);

        Type objectType=new TypeToken<BaseEntry<List<EmployeeListItemInfo>>>(){}.getType();
        BaseEntry result= new Gson().fromJson(urlData,objectType);
        return result;
    }

    public BaseEntry<List<OrderItemInfo>> getOrderList2(GetOrderListParameter data)
    {
        // The order types are fixed to 1, 2 and 6 and sent as the JSON array string ["1","2","6"].
        String[] orderType = {"1","2","6"};

        QueryParams uploadParams = new QueryParams();
        uploadParams.putValue("shopId",WebApplication.getInstance().getAccount().getShopId());
        // deliveryStatus is fixed at "-1" for every query; the shop id comes from the account held
        // by the application.
        uploadParams.putValue("deliveryStatus","-1");

        uploadParams.putValue("orderType", new Gson().toJson(orderType));
        uploadParams.putValue("pageSize",""+data.getPageSize());
        uploadParams.putValue("pageIndex",""+data.getPageIndex());
        // Date, split-pay, pay-status and finished filters are sent only when non-null; null means
        // no filter for that field.
        if(data.getStartDate()!=null)
            uploadParams.putValue("startDate",""+data.getStartDate());
        if(data.getEndDate()!=null)
            uploadParams.putValue("endDate",""+data.getEndDate());
        if(data.getIsSplitPay()!=null)
            uploadParams.putValue("isSplitPay",""+data.getIsSplitPay());
        if(data.getPayStatus()!=null)
            uploadParams.putValue("payStatus",""+data.getPayStatus());
        if(data.getFinished()!=null)
            uploadParams.putValue("finished",""+data.getFinished());

        // A supplied userId matches doPost's "userid" check, so the token's own UserId is not
        // added and this value is sent instead.
        if(data.getUserId()!=null)
            uploadParams.putValue("userId",""+data.getUserId());

        String urlData= post("/Order/OrderList",uploadParams);
        Log.i(TAG,"getOrderList: "+urlData);

        Type objectType=new TypeToken<BaseEntry<List<OrderItemInfo>>>(){}.getType();
        BaseEntry<List<OrderItemInfo>> result= new Gson().fromJson(urlData,objectType);
        return result;
    }

    @Override
    public BaseEntry<ArrayList<CombOrderItemInfo>> getOrderList(GetOrderListParameter data)
    {
        QueryParams uploadParams = new QueryParams();
        uploadParams.putValue("type",""+data.getType());
        uploadParams.putValue("istx",""+data.getIsTx());
        uploadParams.putValue("pageSize",""+data.getPageSize());
        uploadParams.putValue("pageIndex",""+data.getPageIndex());
        String urlData= post("/Order/CombiningList",uploadParams);
        Log.i(TAG,"combiningList: "+urlData);

        // Gson builds an ArrayList for a List type by default, which is why assigning the result
        // to the ArrayList-typed envelope works at runtime.
        Type objectType=new TypeToken<BaseEntry<List<CombOrderItemInfo>>>(){}.getType();
        BaseEntry<ArrayList<CombOrderItemInfo>> result= new Gson().fromJson(urlData,objectType);
        return result;
    }

    @Override
    public BaseEntry<StatisticByDayInfo> getDailyStatistics(String userId, String date)
    {
        QueryParams uploadParams = new QueryParams();
        uploadParams.putValue("shopId",userId);
        uploadParams.putValue("date",date);

        String urlData= post("/Order/StatisticByDay",uploadParams);
        Log.i(TAG,"getStatisticByDay: "+userId+"->"+date);
        Log.i(TAG,"getStatisticByDay: "+urlData);

        Type objectType=new TypeToken<BaseEntry<StatisticByDayInfo>>(){}.getType();
        BaseEntry<StatisticByDayInfo> result= new Gson().fromJson(urlData,objectType);
        return result;
    }

    public BaseEntry setShopName(String data)
    {
        QueryParams params = new QueryParams();
        params.putValue("shopName", data);

        String json= post("/shop/SetShopName",params);
        Type objectType=new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    @Override
    public BaseEntry<OrderDetailInfo> getOrderDetailByNo(String orderId)
    {
        QueryParams params = new QueryParams();
        params.putValue("orderId", orderId);
        String json = post("/Order/Detail", params);
        Log.i(TAG, "getOrderDetails: " + json);
        Type objectType = new TypeToken<BaseEntry<OrderDetailInfo>>(){}.getType();
        BaseEntry<OrderDetailInfo> result = new Gson().fromJson(json, objectType);
        return result;
    }

    @Override
    public BaseEntry<OrderCombDetailInfo> getOrderCombDetail(String orderId, String type)
    {
        QueryParams params = new QueryParams();
        params.putValue("orderId", orderId);
        // The type field is sent only when non-null and non-empty.
        if(type!=null&&!type.equals(""))
            params.addParam("type", type);

        String json = post("/Order/CombiningDetail", params);
        Log.i(TAG, "getOrderCombDetails: " + json);
        Type objectType = new TypeToken<BaseEntry<OrderCombDetailInfo>>(){}.getType();
        BaseEntry<OrderCombDetailInfo> result = new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Every optional argument is checked only for null, so empty strings are still sent;
     * instalmentDays goes under the key status.
     */
    @Override
    public BaseEntry<List<OrderBillsInfo>> getOrderBills(String orderId, String payChannelId, String sceneType, String instalmentDays)
    {
        QueryParams params = new QueryParams();
        params.putValue("orderId", orderId);
        if (payChannelId != null)
            params.putValue("payChannel", payChannelId);
        if (sceneType != null)
            params.putValue("sceneType", sceneType);
        if (instalmentDays != null)
            params.putValue("status", instalmentDays);

        String json = post("/Pay/Bills", params);
        Log.i(TAG, "getOrderBills: " + json);
        Type objectType = new TypeToken<BaseEntry<List<OrderBillsInfo>>>(){}.getType();
        BaseEntry<List<OrderBillsInfo>> result = new Gson().fromJson(json, objectType);
        return result;
    }


    /**
     * Sends the guids, in list order, as a JSON array under sortedProGuids to /Product/Sort.
     */
    @Override
    public BaseEntry cancelOrders(ArrayList<String> items)
    {
        QueryParams uploadParams = new QueryParams();
        uploadParams.putValue("sortedProGuids", new Gson().toJson(items));
        String urlData = post("/Product/Sort", uploadParams);
        Log.i(TAG, "sortProducts: " + urlData);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result = new Gson().fromJson(urlData, objectType);
        return result;
    }

    @Override
    public BaseEntry<ArrayList<PaymentFlowListItem>> getPaymentFlows(GetFlowsListParameter data)
    {
        QueryParams uploadParams = new QueryParams();
        uploadParams.putValue("pageIndex","" + data.getPageIndex());
        uploadParams.putValue("pageSize", "" + data.getPageSize());
        // A flow type of 0 sends no flowTypes field, which leaves the list unfiltered by type.
        if(data.getFlowType()!=0)
            uploadParams.putValue("flowTypes", ""+data.getFlowType());

        String urlData = post("/Order/GetPaymentsFlowList", uploadParams);
        Log.i(TAG, "getPaymentsFlowList: " + urlData);
        Type objectType = new TypeToken<BaseEntry<ArrayList<PaymentFlowListItem>>>(){}.getType();
        BaseEntry<ArrayList<PaymentFlowListItem>> result = new Gson().fromJson(urlData, objectType);
        return result;
    }

    @Override
    public BaseEntry<PaymentsFlowDetailInfo> getPaymentFlowDetail(String flowNo)
    {
        QueryParams uploadParams = new QueryParams();
        uploadParams.putValue("flowNo",flowNo);

        String urlData = post("/Order/GetPaymentsFlow",uploadParams);
        Log.i(TAG,"getPaymentsFlow: "+urlData);
        Type objectType=new TypeToken<BaseEntry<PaymentsFlowDetailInfo>>(){}.getType();
        BaseEntry<PaymentsFlowDetailInfo> result= new Gson().fromJson(urlData,objectType);
        return result;
    }

    /**
     * Same field rules as createAppPayFull without the optional merchant fields, posted to
     * /Pay/AppPay; validDate, cvv2, payChannel and cardId must be non-null.
     */
    public BaseEntry<AppPayInfo> appPay(String orderId, String shopId, String sceneType,
                                               String payChannel,String cardId,String validDate, String cvv2, String payPassword){
        QueryParams params = new QueryParams();
        params.addParam("orderId", orderId);
        params.addParam("shopId", shopId);
        params.addParam("sceneType", sceneType);
        params.addParam("authCode",payPassword);
        if(!validDate.equals(""))
            params.addParam("expiryDate", validDate); //有效期
        if(!cvv2.equals(""))
            params.addParam("cvv2", cvv2); //3位安全码

        if(!payChannel.equals(""))
            params.addParam("channel", payChannel);
        if(!cardId.equals(""))
            params.addParam("cardId",cardId);

        String json = post("/Pay/AppPay",params);
        Log.i(TAG, "appPay json:" + json);
        Type objectType = new TypeToken<BaseEntry<AppPayInfo>>(){}.getType();
        BaseEntry<AppPayInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    public BaseEntry sendUnifiedCode(String shopId,String mode,String orderNo)
    {
        QueryParams params = new QueryParams();
        params.addParam("shopId",shopId);
        params.addParam("channelCode",mode);
        params.addParam("tradeNum",orderNo);

        String json = post("/PayV2/UnifiedCode",params);
        Log.i(TAG, "sendUnifiedCode json:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * The data argument is the order id sent to /payv2/UpgradeOrderPay.
     */
    @Override
    public BaseEntry<AppPayInfo> getAppPayInfo(String data)
    {
        QueryParams params = new QueryParams();
        params.addParam("orderId",data);

        String json = post("/payv2/UpgradeOrderPay", params);
        Log.i(TAG, "AlipayUpgradeOrderPay json:" + json);
        Type objectType = new TypeToken<BaseEntry<AppPayInfo>>(){}.getType();
        BaseEntry<AppPayInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    public BaseEntry openStore(){
        QueryParams params = new QueryParams();

        String json = post("/Shop/openStore",params);
        Log.i(TAG, "setMerchantType json:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Logs the outgoing order id and type before posting them to /PayV2/Alipay.
     */
    public BaseEntry<AppPayInfo> alipay(String tradeNum,String orderType){
        QueryParams params = new QueryParams();
        params.addParam("orderId",tradeNum);
        params.addParam("orderType",orderType);
        Log.i(TAG, "alipay postjson:" + tradeNum + "|" + orderType);

        String json = post("/PayV2/Alipay", params);
        Log.i(TAG, "alipay json:" + json);
        Type objectType = new TypeToken<BaseEntry<AppPayInfo>>(){}.getType();
        BaseEntry<AppPayInfo> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * The cityName argument is sent under the key district, next to its code.
     */
    public BaseEntry setShopArea(String cityName,String districtCode){
        QueryParams params = new QueryParams();
        params.addParam("district", cityName);
        params.addParam("districtCode", districtCode);

        String json = post("/Shop/SetShopArea",params);
        Log.i(TAG, "setShopArea json:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Sends the delivery type as logistics and the picture list as a JSON array string.
     */
    public BaseEntry editLogistics(String orderNum,String deliveryType,ArrayList<String> picsList){
        QueryParams params = new QueryParams();
        params.addParam("orderId", orderNum);
        params.addParam("logistics", deliveryType);
        params.addParam("pictures", new Gson().toJson(picsList));

        String json = post("/Order/EditLogistics",params);
        Log.i(TAG, "setShopArea json:" + json);
        Type objectType = new TypeToken<BaseEntry>(){}.getType();
        BaseEntry result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Requests the first page of 20 activities in category "2"; getAcListOfType1 and getAcListAll
     * differ only in category "1" and "7".
     */
    public BaseEntry<ArrayList<AcInfo>> getAcListOfType2()
    {
        String category="2";
        String pageIndex="1";
        String pageSize="20";

        return getAcList(category,pageIndex,pageSize);
    }

    public BaseEntry<ArrayList<AcInfo>> getAcListOfType1(){
        String category="1";
        String pageIndex="1";
        String pageSize="20";

        return getAcList(category,pageIndex,pageSize);
    }

    @Override
    public BaseEntry<ArrayList<AcInfo>> getAcListAll()
    {
        String category="7";
        String pageIndex="1";
        String pageSize="20";

        return getAcList(category,pageIndex,pageSize);
    }

    @Override
    public BaseEntry<ArrayList<CreditcardBankInfo>> getCreditcardBanks()
    {
        QueryParams params = new QueryParams();

        String json = post("/creditcard/bank",params);
        Log.i(TAG, "getCreditcardBank json:" + json);
        Type objectTypes = new TypeToken<BaseEntry<ArrayList<CreditcardBankInfo>>>() {}.getType();
        BaseEntry<ArrayList<CreditcardBankInfo>> result = new Gson().fromJson(json, objectTypes);
        return result;
    }


    /**
     * Arguments map by position onto differently named keys: secretCode to mobile, phoneNumber to
     * idcard, and code to stationChannelId.
     */
    @Override//获取信用卡的权限
    public BaseEntry<CardAccessInfo> getCardAccess(String name, String secretCode, String phoneNumber, String code)
    {
        QueryParams params = new QueryParams();
        params.addParam("name", name);
        params.addParam("mobile", secretCode);
        params.addParam("idcard", phoneNumber);
        params.addParam("stationChannelId",code);

        String json = post("/creditcard/cardaccess",params);
        Log.i(TAG, "cardAccessInfo json:" + json);
        Type objectTypes = new TypeToken<BaseEntry<CardAccessInfo>>() {}.getType();
        BaseEntry<CardAccessInfo> result = new Gson().fromJson(json, objectTypes);
        return result;
    }


    @Override
    public BaseEntry<ShareInfo> getShareInfo()
    {
        QueryParams params = new QueryParams();

        String json = post("/creditcard/share",params);
        Log.i(TAG, "creditcardShare json:" + json);
        Type objectTypes = new TypeToken<BaseEntry<ShareInfo>>() {}.getType();
        BaseEntry<ShareInfo> result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    /**
     * All three paging values are passed as strings, as given, to /Activity/GetList.
     */
    @Override
    public BaseEntry<ArrayList<AcInfo>> getAcList(String type,String pageIndex,String pageSize)
    {
        QueryParams url = new QueryParams();
        url.addParam("category",type);
        url.addParam("pageIndex",pageIndex);
        url.addParam("pageSize",pageSize);

        String json = post("/Activity/GetList",url);
        Log.i(TAG, "getAcList json:" + json);
        Type objectType = new TypeToken<BaseEntry<ArrayList<AcInfo>>>(){}.getType();
        BaseEntry<ArrayList<AcInfo>> result=new Gson().fromJson(json, objectType);
        return result;
    }

    public BaseEntry<PosCredentialsInfo> getPosCredentialsStatus()
    {
        QueryParams params = new QueryParams();

        String json = post("/AllinpayPOS/GetCredentialsStatus",params);
        Log.i(TAG, "getPosCredentialsInfo json:" + json);
        Type objectTypes = new TypeToken<BaseEntry<PosCredentialsInfo>>() {}.getType();
        BaseEntry<PosCredentialsInfo> result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    public BaseEntry<PosCredentialsInfo> addPosCardInfo(PosAndActiviesCardParams d)
    {
        QueryParams params = new QueryParams();
        // bankAccountType, companyNature and from are always sent, converted by string
        // concatenation; the other bank fields are sent only when non-null.
        params.addParam("bankAccountType",""+d.getBankAccountType());
        if(d.getBankAccountName()!=null)
            params.addParam("bankAccountName",d.getBankAccountName());
        if(d.getBankCardNumber()!=null)
            params.addParam("bankCardNumber",d.getBankCardNumber());
        if(d.getProvince()!=null)
            params.addParam("province",d.getProvince());
        if(d.getCity()!=null)
            params.addParam("city",d.getCity());
        if (d.getBankCode() != null)
            params.addParam("bankCode", d.getBankCode());
        if (d.getBankName() != null)
            params.addParam("bankName", d.getBankName());
        if (d.getBankBranch() != null)
            params.addParam("bankBranch", d.getBankBranch());
        if(d.getBankBranchNo()!=null)
            params.addParam("bankBranchNo",d.getBankBranchNo());
        if(d.getIdNumber()!=null)
            params.addParam("idNumber",d.getIdNumber());
        params.addParam("companyNature",""+d.getCompanyNature());
        params.addParam("from",""+d.getFrom());

        String json = post("/Allinpay/AddOrUpdateInfo",params);
        Log.i(TAG, "addPosCardInfo json:" + json);
        Type objectTypes = new TypeToken<BaseEntry<PosCredentialsInfo>>() {}.getType();
        BaseEntry<PosCredentialsInfo> result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    /**
     * Each credential URL is sent only when non-null; unlike uploadCredentials, empty strings are
     * still sent.
     */
    public BaseEntry updatePosCredentials(PosUpCredentialsInfo pFi)
    {
        QueryParams params = new QueryParams();
        if(pFi.getBusinessLicenseCopyUrl()!=null)
            params.addParam("businessLicenseCopyUrl",pFi.getBusinessLicenseCopyUrl());
        if(pFi.getCorporateIDCardCopyUrl()!=null)
            params.addParam("corporateIDCardCopyUrl",pFi.getCorporateIDCardCopyUrl());
        if(pFi.getIDCardCopyUrl()!=null)
            params.addParam("idCardCopyUrl",pFi.getIDCardCopyUrl());
        if(pFi.getIDCardFrontUrl()!=null)
            params.addParam("idCardFrontUrl",pFi.getIDCardFrontUrl());
        if(pFi.getIDCardBackUrl()!=null)
            params.addParam("idCardBackUrl",pFi.getIDCardBackUrl());
        if(pFi.getBankAccountOpenLicenceUrl()!=null)
            params.addParam("bankAccountOpenLicenceUrl",pFi.getBankAccountOpenLicenceUrl());
        if(pFi.getBankAccountAuthUrl()!=null)
            params.addParam("bankAccountAuthUrl",pFi.getBankAccountAuthUrl());
        if(pFi.getBankCardFrontUrl()!=null)
            params.addParam("bankCardFrontUrl",pFi.getBankCardFrontUrl());
        if(pFi.getCashierUrl()!=null)
            params.addParam("cashierUrl",pFi.getCashierUrl());

        String json = post("/Allinpay/AddOrUpdateCredentials",params);
        Log.i(TAG, "updatePosCredentials json:" + json);
        Type objectTypes = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    /**
     * The argument is the POS number sent as posNumber; the reply is parsed as a raw envelope.
     */
    public BaseEntry applyPosAudit(String upInfo)
    {
        QueryParams params = new QueryParams();
        params.addParam("posNumber", upInfo);

        String json = post("/AllinpayPOS/ApplyToAudit",params);
        Log.i(TAG, "applyPosAudit json:" + json);
        Type objectTypes = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry<Void> result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    public BaseEntry sendPosPowerOfAttorney(String email)
    {
        QueryParams params = new QueryParams();
        params.addParam("email",email);

        String json = post("/AllinpayPOS/SendPowerOfAttorneyTemplate",params);
        Log.i(TAG, "sendPosPowerOfAttorneyTemplate json:" + json);
        Type objectTypes = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry<Void> result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    public BaseEntry<String> getCompanyName()
    {
        QueryParams params = new QueryParams();

        String json = post("/AllinpayPOS/GetCompanyName",params);
        Log.i(TAG, "getCompanyName json:" + json);
        Type objectTypes = new TypeToken<BaseEntry<String>>() {}.getType();
        BaseEntry<String> result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    public BaseEntry<PosDepositInfo> getDepositInfo(String cbId)
    {
        QueryParams params = new QueryParams();
        params.addParam("posNumber",cbId);

        String json = post("/Allinpay/GetDepositInfo",params);
        Log.i(TAG, "getDepositInfo json:" + json);
        Type objectTypes = new TypeToken<BaseEntry<PosDepositInfo>>() {}.getType();
        BaseEntry<PosDepositInfo> result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    /**
     * countData is sent as posNumber and itemCount as companyNature.
     */
    public BaseEntry<OrderInfo> createPosOrder(String countData,String itemCount)
    {
        QueryParams params = new QueryParams();
        params.addParam("posNumber",countData);
        params.addParam("companyNature",itemCount);

        String json = post("/Allinpay/CreateDepositOrder",params);
        Log.i(TAG, "createPosOrder json:" + json);
        Type objectTypes = new TypeToken<BaseEntry<OrderInfo>>() {}.getType();
        BaseEntry<OrderInfo> result= new Gson().fromJson(json, objectTypes);
        return result;
    }

    public BaseEntry<ArrayList<PosMachine>> getPosMachines()
    {
        QueryParams params = new QueryParams();

        String json = post("/AllinpayPOS/GetPOSMachines",params);
        Log.i(TAG, "getPosMachines json:" + json);
        Type objectTypes = new TypeToken<BaseEntry<ArrayList<PosMachine>>>() {}.getType();
        BaseEntry<ArrayList<PosMachine>> result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    public BaseEntry<ArrayList<PosOperatorlog>> getPosOperatorLogs()
    {
        QueryParams params = new QueryParams();

        String json = post("/AllinpayPOS/GetOperatorLogs",params);
        Log.i(TAG, "getPosOperatorlogs json:" + json);
        Type objectTypes = new TypeToken<BaseEntry<ArrayList<PosOperatorlog>>>() {}.getType();
        BaseEntry<ArrayList<PosOperatorlog>> result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    /**
     * The tag argument identifies the machine as guid; bindMachine sends the same guid with a
     * machineCode instead of a name.
     */
    public BaseEntry updateMachineName(String tag,String number)
    {
        QueryParams params = new QueryParams();
        params.addParam("guid", tag);
        params.addParam("machineName",number);

        String json = post("/AllinpayPOS/UpdateMachineName",params);
        Log.i(TAG, "updateMachineName json:" + json);
        Type objectTypes = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    public BaseEntry bindMachine(String tag,String number)
    {
        QueryParams params = new QueryParams();
        params.addParam("guid", tag);
        params.addParam("machineCode", number);

        String json = post("/AllinpayPOS/BindMachine",params);
        Log.i(TAG, "bindMachine json:" + json);
        Type objectTypes = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    /**
     * The email argument is sent under the key remark, together with the machine code and address.
     */
    public BaseEntry<PosMachine> applyToReturn(String number,String address,String email)
    {
        QueryParams params = new QueryParams();
        params.addParam("machineCode",number);
        params.addParam("address",address);
        params.addParam("remark",email);

        String json = post("/AllinpayPOS/ApplyToReturn",params);
        Log.i(TAG, "applyToReturn json:" + json);
        Type objectTypes = new TypeToken<BaseEntry<PosMachine>>() {}.getType();
        BaseEntry<PosMachine> result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    public BaseEntry<PosMachine> cancelToReturn(String data)
    {
        QueryParams params = new QueryParams();
        params.addParam("machineCode", data);

        String json = post("/AllinpayPOS/CancelToReturn",params);
        Log.i(TAG, "cancelToReturn json:" + json);
        Type objectTypes = new TypeToken<BaseEntry<PosMachine>>() {}.getType();
        BaseEntry<PosMachine> result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    public BaseEntry addInviter(String data)
    {
        QueryParams params = new QueryParams();
        params.addParam("inviterShopId", data);

        String json = post("/AllinpayPOS/AddInviter",params);
        Log.i(TAG, "addInviter json:" + json);
        Type objectTypes = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    public BaseEntry<PosInviterInfo> getInviter()
    {
        QueryParams params = new QueryParams();

        String json = post("/AllinpayPOS/GetInviter",params);
        Log.i(TAG, "getInviter json:" + json);
        Type objectTypes = new TypeToken<BaseEntry<PosInviterInfo>>() {}.getType();
        BaseEntry<PosInviterInfo> result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    public BaseEntry clearPosCredentials()
    {
        QueryParams params = new QueryParams();

        String json = post("/AllinpayPOS/Clear",params);
        Log.i(TAG, "clearPosCredentials json:" + json);
        Type objectTypes = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    /**
     * The code argument selects the account by bankAccountType.
     */
    public BaseEntry<PosBankAccount> getDefaultBankAccount(String code)
    {
        QueryParams params = new QueryParams();
        params.addParam("bankAccountType",code);

        String json = post("/AllinpayPOS/GetDefaultBankAccount",params);
        Log.i(TAG, "getDefaultBankAccount json:" + json);
        Type objectTypes = new TypeToken<BaseEntry<PosBankAccount>>() {}.getType();
        BaseEntry<PosBankAccount> result = new Gson().fromJson(json, objectTypes);
        return result;
    }

    /**
     * platformType is fixed at "2" for every help list request.
     */
    @Override
    public BaseEntry<ArrayList<HelpInfo>> getHelpList()
    {
        QueryParams params=new QueryParams();
        params.addParam("platformType","2");
        String json = post("/help/list",params);
        Log.i(TAG, "getHelpList json:" + json);
        Type objectType=new TypeToken<BaseEntry<ArrayList<HelpInfo>>>(){}.getType();
        BaseEntry<ArrayList<HelpInfo>> result=new Gson().fromJson(json, objectType);
        return result;
    }

    /**
     * Sends the branch number to /ChanPayBank/GetBranchName and returns the single string in the
     * reply.
     */
    @Override
    public BaseEntry<String> getHelpText(String branch)
    {
        QueryParams params=new QueryParams();
        params.addParam("branchNo",branch);

        String json = post("/ChanPayBank/GetBranchName",params);
        Log.i(TAG, "getBranchName json:" + json);
        Type objectType = new TypeToken<BaseEntry<String>>(){}.getType();
        BaseEntry<String> result=new Gson().fromJson(json, objectType);
        return result;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T
    {
        // At the call site T is inferred as RuntimeException, so the compiler requires no throws
        // clause, while the erased cast throws the original object unchanged. The declared
        // RuntimeException return type only lets callers write throw sneakyRethrow(e); the method
        // never returns normally.
        throw (T) thrown;
    }

}
