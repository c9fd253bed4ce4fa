/*
 * Lists friend-request logs in pages of 20, with pull-to-refresh handling both a full reload and
 * the next page. The static start() fetches page 1 through OpenLogsTask first. It opens the
 * screen, with that list under "tag_data", only when the server answers status "1". onCreate then
 * shows that list, or flipper child 1 when the list is empty. Later pages go through loadLogs and
 * LogPageTask, which share logParameter, so the page index is advanced before a request and rolled
 * back after a failure. A FriendInfo result under request code 888 updates the status of the
 * matching log in place.
 */
package com.evrinor.web.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.a.a.adapter.FriendLogAdapter;
import cn.com.app.main.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.model.RequestParameter.GetFriendLogParameter;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendInfo;
import com.evrinor.web.model.ResponseModel.Friends.FriendLogInfo;
import com.evrinor.web.util.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b_2;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class Activity_FriendLogs extends BaseActivity {

    private ViewFlipper viewFlipper;
    private ListView listView;
    private PtrClassicFrameLayout ptrLayout;

    private FriendLogAdapter adapter;
    /**
     * Holds the page index and page size for every request made from this screen; the refresh
     * handler changes the index before each load.
     */
    private GetFriendLogParameter logParameter;
    ArrayList<FriendLogInfo> logs;

    /**
     * Static so the first page can be fetched before the activity exists; the list screen is
     * started only from the task's result.
     */
    public static void start(Context context){
        GetFriendLogParameter parameter = new GetFriendLogParameter();
        parameter.setPageIndex(1);
        parameter.setPageSize(20);
        // The last argument, true, is passed as isWaiting to the base loading task.
        OpenLogsTask task = new OpenLogsTask(context, R.string.load_default_msg, R.string.load_default_failed_msg,true);
        task.executeOnExecutor(Executors.newCachedThreadPool(), parameter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friendlogs);

        logParameter = new GetFriendLogParameter();
        logParameter.setPageIndex(1);
        logParameter.setPageSize(20);

        viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
        listView = (ListView)findViewById(R.id.listView);
        ptrLayout = (PtrClassicFrameLayout)findViewById(R.id.ptr_layout);


        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(500);
        ptrLayout.setPtrHandler(new b_2() {
            // loads the next page
            @Override
            public void a(PtrFrameLayout frame) {
                logParameter.setPageIndex(logParameter.getPageIndex()+1);
                loadLogs(false);
            }

            // reloads from the first page
            @Override
            public void b(PtrFrameLayout frame) {
                logParameter.setPageIndex(1);
                loadLogs(true);
            }
        });


        // An unchecked cast of the list placed in the intent by OpenLogsTask.openLogs; a null or
        // empty list shows flipper child 1 instead of the list.
        logs = (ArrayList<FriendLogInfo>)getIntent().getSerializableExtra("tag_data");
        adapter = new FriendLogAdapter(this);
        listView.setAdapter(adapter);
        if(logs==null||logs.size()==0){
            viewFlipper.setDisplayedChild(1);
        }else{
            viewFlipper.setDisplayedChild(0);

            adapter.setData(logs);
        }
    }

    /**
     * Shares the background fetch between the two subclasses, which differ only in how they use
     * the result; any failure returns null.
     */
    public abstract static class BaseLogTask extends BaseLoadingTask<GetFriendLogParameter,BaseEntry<ArrayList<FriendLogInfo>>>{

        public BaseLogTask(Context context, int actionStringId, int successStringId, boolean isWaiting) {
            super(context, actionStringId, successStringId, isWaiting);
        }

        @Override
        public BaseEntry<ArrayList<FriendLogInfo>> doInBackground(GetFriendLogParameter... params) {
            FriendApi api= new com.evrinor.web.api.impl.FriendApi();
            try {
                return api.getFriendLogs(params[0].getPageIndex(),params[0].getPageSize());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Non-static because it updates this activity's views, adapter and logParameter.
     */
    private class LogPageTask extends BaseLogTask {

        public LogPageTask(Context context, int actionStringId, int successStringId, boolean isWaiting) {
            super(context, actionStringId, successStringId, isWaiting);
        }

        @Override
        public void onResult(BaseEntry<ArrayList<FriendLogInfo>> result) {
            appendLogs(result);
        }

        @Override
        public void onFailed() {
            appendLogs(null);
        }

        /**
         * Only status "1" updates the list; otherwise the page index goes back to the last loaded
         * page. An empty page after the first only shows "没有更多了", while an
         * empty first page shows child 2. Example: page 3 with 20 items appends them, page 1
         * replaces the list.
         */
        public void appendLogs(BaseEntry<ArrayList<FriendLogInfo>> result){
            if(ptrLayout.c()){
                ptrLayout.d();
            }
            if(result!=null&&result.getStatus().equals("1")){
                if(result.getData().size()==0){
                    // Example: an empty reply for page 4 only shows the toast, leaving the 3
                    // loaded pages on screen.
                    if(logParameter.getPageIndex()>1){
                        ToastUtils.showShortToast(context, "没有更多了");
                    }else{
                        viewFlipper.setDisplayedChild(2);
                    }
                }else {
                    if (logParameter.getPageIndex() > 1) {
                        // Later pages are appended to the adapter's own list, while page 1
                        // replaces it, so a pull-to-refresh discards the earlier pages.
                        adapter.getData().addAll(result.getData());
                    } else {
                        adapter.setData(result.getData());
                    }
                    adapter.notifyDataSetChanged();
                    viewFlipper.setDisplayedChild(0);
                }
            }else if(logParameter.getPageIndex()>1){
                // Example: if page 3 fails, the index returns to 2, so the next pull asks for page
                // 3 again. A failed page 1 keeps the index at 1.
                logParameter.setPageIndex(logParameter.getPageIndex()-1);
            }
        }
    }

    /**
     * Static and public so start() can run it with any Context before this activity exists.
     */
    public static class OpenLogsTask extends BaseLogTask {

        public OpenLogsTask(Context context, int actionStringId, int successStringId, boolean isWaiting) {
            super(context, actionStringId, successStringId, isWaiting);
        }

        @Override
        public void onResult(BaseEntry<ArrayList<FriendLogInfo>> result) {
            openLogs(result);
        }

        public void openLogs(BaseEntry<ArrayList<FriendLogInfo>> result){
            if(result.getStatus().equals("1")){
                Intent intent = new Intent(context, Activity_FriendLogs.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing log screen in the task and removes
                // the activities above it, rather than stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", result.getData());
                context.startActivity(intent);
            }else{
                ToastUtils.showToast(context,result.getMsg());
            }
        }
    }

    /**
     * Reload passes isWait true and paging passes false; the task runs on AsyncTask's default
     * executor, unlike the first-page fetch.
     */
    private void loadLogs(boolean isWait){
        LogPageTask task = new LogPageTask(this, R.string.load_default_msg, R.string.load_default_failed_msg,isWait);
        task.execute(logParameter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches logs by log id; if several logs share the id, the loop keeps the last one. Only
        // that log's status changes before the list is redrawn.
        if (requestCode == 888 && resultCode == RESULT_OK) {
            System.out.println("Activity_FriendInfo.REQUESTCODE:888");
            FriendInfo friendInfo = (FriendInfo)data.getSerializableExtra("tag_data");
            ArrayList<FriendLogInfo> logList = adapter.getData();
            FriendLogInfo updatelogInfo = null;
            for (FriendLogInfo log:logList) {
                if(log.getLogId().equals(friendInfo.getLogId())){
                    updatelogInfo = log;
                }
            }
            if(updatelogInfo!=null){
                updatelogInfo.setStatus(friendInfo.getStatus());
                adapter.notifyDataSetChanged();
            }
        }
    }
}
