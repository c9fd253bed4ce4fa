/*
 * Lists the employees of one shop, loading them before the screen opens. start runs
 * LoadEmployeesTask in the background, which calls getShopRedDot with the NewStaff type and then
 * fetches the employee list. On a status of "1", the task sends a local broadcast and opens this
 * activity with the list in "tag_data" and the shop id in "tag_shopid". onCreate gives that list
 * to an EmployeeAdapter. Every later onResume reruns the same load through RefreshEmployeeTask,
 * which swaps the adapter's data instead of opening a new screen.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import cn.com.a.a.adapter.EmployeeAdapter;
import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SubmittedEmployeeListActivity extends BaseActivity {

    private ListView listView;
    private EmployeeAdapter employeeAdapter;

    /**
     * Loads the shop's staff, then opens the list with it (see LoadEmployeesTask).
     */
    public static void start(Context context, int shopId) {
        // Each call builds a new cached thread pool. The shop id is boxed into an Integer array
        // because doInBackground receives its parameters as Object[] and casts them back to
        // Integer[].
        new LoadEmployeesTask(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, true)
                .executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{shopId});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_submittedemployeelist);
        listView = (ListView) this.findViewById(AppResources.id.list_view);
        // The list comes from the extra written by LoadEmployeesTask.showResult, not from a
        // request made by this activity.
        ArrayList<EmployeeInfo> employeeList = (ArrayList<EmployeeInfo>) this.getIntent().getSerializableExtra("tag_data");
        employeeAdapter = new EmployeeAdapter(this);
        employeeAdapter.setData(employeeList);
        listView.setAdapter(employeeAdapter);
    }

    /**
     * Starts true so that the first onResume, which directly follows onCreate with freshly loaded
     * data, skips the reload.
     */
    private Boolean isFirstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Any later resume refetches the list. The shop id is read from "tag_shopid" and defaults
        // to 0 if the extra is missing.
        if (!isFirstResume) {
            RefreshEmployeeTask task = new RefreshEmployeeTask(this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
            task.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{this.getIntent().getIntExtra("tag_shopid", 0)});
        }
        isFirstResume = false;
    }

    private static class LoadEmployeesTask extends BaseLoadingTask {
        /**
         * Written by loadEmployees during the background call and read by showResult when it
         * builds the launch intent.
         */
        int shopId;

        public LoadEmployeesTask(Context context, int loadingMsg, int failedMsg, Boolean cancelable) {
            super(context, loadingMsg, failedMsg, cancelable.booleanValue());
        }

        @Override
        public Object doInBackground(Object[] params) {
            return loadEmployees((Integer[]) params);
        }

        @Override
        public void onResult(Object result) {
            showResult((BaseEntry) result);
        }

        public BaseEntry<ArrayList<EmployeeInfo>> loadEmployees(Integer... params) {
            AppUserApi api = new UserApiImpl();
            try {
                shopId = params[0];
                // getShopRedDot runs before getEmployees, and its return value is discarded. An
                // exception from either call is printed, and the method then returns null.
                api.getShopRedDot("" + params[0], AppUserApi.ShopRedType.NewStaff);
                return api.getEmployees("" + params[0]);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void showResult(BaseEntry<ArrayList<EmployeeInfo>> result) {
            // Only status "1" counts as success. It sends the local
            // "android.intent.action.employeered" broadcast and then opens the list. Any other
            // status shows the server's message as a toast.
            if (result.getStatus().equals("1")) {
                Intent intent = new Intent("android.intent.action.employeered");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Intent localIntent = new Intent(context, SubmittedEmployeeListActivity.class);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                localIntent.putExtra("tag_data", result.getData());
                localIntent.putExtra("tag_shopid", shopId);
                context.startActivity(localIntent);
            } else {
                ToastUtils.showToast(context, result.getMsg());
            }
        }
    }

    /**
     * Declared non-static so it can reach the outer activity's employeeAdapter. It reuses the
     * parent's loadEmployees, so getShopRedDot is still called on every refresh, and it passes
     * false for cancelable.
     */
    private class RefreshEmployeeTask extends LoadEmployeesTask {
        public RefreshEmployeeTask(Context context, int loadingMsg, int failedMsg) {
            super(context, loadingMsg, failedMsg, false);
        }

        @Override
        public void onResult(Object result) {
            showResult((BaseEntry) result);
        }

        @Override
        public void showResult(BaseEntry<ArrayList<EmployeeInfo>> result) {
            // On success it replaces the adapter data in place. On any other status it does
            // nothing, so unlike the parent it sends no broadcast and shows no toast.
            if (result.getStatus().equals("1")) {
                employeeAdapter.setData(result.getData());
            }
        }
    }
}
