/*
 * Abstract base activity that works out a province and city and hands them to the subclass through
 * onAreaResolved. On create it sets up a high-accuracy location client with a 2000 ms interval and
 * checks location permission, starting location only once fine location is granted. The first
 * non-null location callback stops the client. A fix inside China that has a province goes to
 * CityCheckTask, which asks the billing API for a count and accepts the area only when that count
 * is 1. A denied permission, a location error or a rejected area instead runs ShopInfoTask, which
 * reports the province and city of the shop's default withdrawal card.
 */
package com.evrinor.web.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.PayBillApi;
import com.evrinor.web.api.WithDrawCardApi;
import com.evrinor.web.api.impl.PayApiImpl;
import com.evrinor.web.api.impl.WithDrawCardApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

public abstract class LocationActivity extends BaseActivity implements AMapLocationListener {
    /**
     * Created in onCreate and destroyed in onDestroy; onLocationChanged stops it after the first
     * non-null callback, so each session yields one lookup.
     */
    public AMapLocationClient mapLocationClient;
    public AMapLocationClientOption mapLocationClientOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mapLocationClient = new AMapLocationClient(this);
        mapLocationClientOption = new AMapLocationClientOption();
        mapLocationClient.setLocationListener(this);
        mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mapLocationClientOption.setInterval(2000);
        // The option is applied to the client only after its mode and interval are set; the
        // interval matters only until the first callback stops the client.
        mapLocationClient.setLocationOption(mapLocationClientOption);

        // Permission is checked last, after the listener and option are in place, because an
        // already granted permission starts locating at once.
        checkLocationPermission();
    }

    private void startLocating() {
        mapLocationClient.startLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for the area request code is handled; the intent carries two
        // serialized ServerCityAreas whose short names are passed on as province and city.
        if (requestCode == AddBackCardActivity.AREA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ServerCityAreas ca = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_CC);
            ServerCityAreas ta = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);

            onAreaResolved(ca.getShortName(), ta.getShortName());
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        System.out.println("onLocationChanged :" + amapLocation);
        if (amapLocation != null) {
            // Error code 0 marks a successful fix; the type, coordinates, accuracy and formatted
            // time are read here but their values are not kept.
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();
                amapLocation.getLatitude();
                amapLocation.getLongitude();
                amapLocation.getAccuracy();

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);
                Log.i("Amap", amapLocation.getCountry());
                // The trimmed country must equal the Chinese name for China and the province must
                // be non-null and non-empty; a fix abroad or without a province uses the shop's
                // card area instead.
                if (amapLocation.getCountry().trim().equals("中国") && amapLocation.getProvince() != null && !amapLocation.getProvince().equals("")) {
                    //开始解析定位所得的省市
                    resolveCityArea(amapLocation.getProvince(), amapLocation.getCity());
                } else {
                    //利用默认的商家所在省市进行解析
                    fallbackToShopLocation();
                }
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                //利用默认的商家所在省市进行解析
                fallbackToShopLocation();
            }

            // Stopping here makes location a one-shot lookup; a null location skips this and
            // leaves the client running.
            mapLocationClient.stopLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The client is destroyed before the superclass teardown runs.
        mapLocationClient.onDestroy();
        super.onDestroy();
    }

    protected void checkLocationPermission() {
        // Only fine location is checked, but both fine and coarse are requested under code 0,
        // which onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(LocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(LocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            }
            ActivityCompat.requestPermissions(LocationActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } else {
            startLocating();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // Only the first result, fine location, decides, and 0 equals
            // PackageManager.PERMISSION_GRANTED; an empty array counts as denied, shows a short
            // toast and falls back to the shop's area.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                startLocating();
            } else {
                ToastUtils.showShortToast(LocationActivity.this, "不好意思，您没有权限查看...");
                //利用默认的商家所在省市进行解析
                fallbackToShopLocation();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 利用默认的商家所在省市进行解析
     */
    private void fallbackToShopLocation() {
        // Each call starts the task on a new cached thread pool with an empty parameter array;
        // both loading messages use the default resources.
        new ShopInfoTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }

    /**
     * 利用客户端开启的定位回调进行省市检测
     */
    private void resolveCityArea(String province, String city) {
        // The province and city travel as the task's parameter array in that order, so index 0 is
        // the province and index 1 the city.
        new CityCheckTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{province, city});
    }

    /**
     * Implemented by subclasses; receives the province and city from the area picker, a confirmed
     * location or the shop's withdrawal card.
     */
    protected abstract void onAreaResolved(String province, String city);

    /**
     * 获取商家提现卡所在的省市
     */
    private class ShopInfoTask extends BaseLoadingTask {

        @Override
        public Object doInBackground(Object[] params) {
            return loadShopInfo((Void[]) params);
        }

        @Override
        public void onResult(Object result) {
            handleShopInfo((BaseEntry) result);
        }

        public ShopInfoTask(Context context, int msgResId, int failedMsgResId) {
            super(context, msgResId, failedMsgResId, false);
        }

        /**
         * Looks up the default withdrawal card for the current user's shop id, turned into a
         * string; an ExError or any other exception is printed and yields null.
         */
        public BaseEntry<WithDrawCard> loadShopInfo(Void... params) {
            WithDrawCardApi api = new WithDrawCardApiImpl();
            try {
                return api.getDefaultCard("" + WebApplication.getInstance().getUserDetailInfo().getShopId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        public void handleShopInfo(BaseEntry<WithDrawCard> result) {
            // Status "1" marks success; any other status leaves the area unresolved and
            // onAreaResolved is not called.
            if (result.getStatus().equals("1")) {
                onAreaResolved(result.getData().getProvince(), result.getData().getCity());
            }
        }
    }

    /**
     * 检测定位所得的省市（有城市时按城市，否则按省份）
     */
    private class CityCheckTask extends BaseLoadingTask {
        /**
         * Set in checkCityArea so handleCityCheck can pass the same values on; they stay null
         * until the task runs.
         */
        private String province;
        private String city;

        @Override
        public Object doInBackground(Object[] params) {
            return checkCityArea((String[]) params);
        }

        @Override
        public void onResult(Object result) {
            handleCityCheck((BaseEntry) result);
        }

        public CityCheckTask(Activity activity, int msgResId, int failedMsgResId) {
            super(activity, msgResId, failedMsgResId, false);
        }

        public BaseEntry<Integer> checkCityArea(String... params) {
            PayBillApi api = new PayApiImpl();
            try {
                province = params[0];
                city = params[1];
                // The city is queried when non-null and non-empty, otherwise the province; for
                // example the pair ("Guangdong", "") queries "Guangdong".
                return api.getBillCount(city != null && !city.equals("") ? city : province);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        public void handleCityCheck(BaseEntry<Integer> result) {
            // A count of exactly 1 accepts the located area; any other count falls back to the
            // shop's card area, which starts a second task.
            if (result.getData() == 1) {
                onAreaResolved(province, city);
            } else {
                //利用默认的商家所在省市进行解析
                fallbackToShopLocation();
            }
        }
    }
}
