/*
 * Lets the user pick a province and city and returns the city to the caller. It extends
 * LocationActivity, which reports a resolved location through onAreaResolved. province and city
 * are static, so a known area outlives this instance. When both are set, startLocating shows them
 * at once and checkLocationPermission skips the location step.
 */
package com.evrinor.web.activity.ipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.app.base.res.R;

import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.LocationActivity;
import com.evrinor.web.activity.SelectProvinceAreasActivity;
import com.evrinor.web.widget.CustomButtonTop;

public class SelChannelCityActivity extends LocationActivity {

    /**
     * Nothing starts unless the context is an Activity, because only an Activity can receive the
     * result for request code 615.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, SelChannelCityActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (context instanceof  Activity) {
            ((Activity) context).startActivityForResult(intent, 615);
        }
    }

    private CustomButtonTop actionBar;
    private View cityLayout;
    /**
     * Static, so every instance of this screen and any later visit see the last area that was
     * resolved.
     */
    public static String province,city;
    private TextView locationText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selchannelcity);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        cityLayout = findViewById(R.id.selCityLayout);
        locationText = (TextView) findViewById(R.id.locationView);

        actionBar.setMenuButtonText("确定");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no city known yet, confirming opens the area picker instead of
                // finishing.
                if(city == null) {
                    // Simulates a tap on the city row, which opens SelectProvinceAreasActivity.
                    cityLayout.performClick();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra(Intent.EXTRA_CC, city);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectProvinceAreasActivity.start(SelChannelCityActivity.this, false, AddBackCardActivity.AREA_REQUEST_CODE);
            }
        });

        startLocating();
    }

    private void startLocating(){
        if(province != null && city != null){
            onAreaResolved(province,city);
        }
    }

    @Override
    protected void checkLocationPermission() {
        // The inherited permission and location flow runs only while neither value is known.
        if(province == null && city == null){
            super.checkLocationPermission();
        }
    }

    @Override
    protected void onAreaResolved(String province,String city) {
        // Partial results are ignored. Both values must be non-null before the label and the
        // static fields change, which keeps startLocating's both-set check consistent.
        if(province != null && city != null) {
            locationText.setText(province + "/" + city);
            this.province = province;
            this.city = city;
        }
    }
}
