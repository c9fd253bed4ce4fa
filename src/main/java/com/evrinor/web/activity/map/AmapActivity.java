/*
 * Shows an AMap map view from the basicmap_activity layout with a fixed map type and zoom level 3.
 * start launches it with CLEAR_TOP, which clears any activities above an existing instance in the
 * task.
 */
package com.evrinor.web.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.app.common.res.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.evrinor.web.activity.BaseActivity;

public class AmapActivity extends BaseActivity {

	public static void start(Context context) {
		Intent i = new Intent(context, AmapActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basicmap_activity);
		// 获取地图控件引用
		MapView mapView = (MapView) findViewById(R.id.map);
		// The MapView is given onCreate with the saved state before getMap is called on it.
		mapView.onCreate(savedInstanceState);
		AMap aMap = mapView.getMap();
		aMap.setMapType(1);

		aMap.moveCamera(CameraUpdateFactory.zoomTo(3));

	}
}
