/*
 * Shows the agent areas the caller hands over and refreshes them from the server when the screen
 * comes back into view. launch puts the list under "tag_data", and onCreate reads it back and
 * shows it. onRestart runs AgentListTask, whose successful answer goes through the same showAgents
 * step.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.a.a.adapter.AgentListAdapter;
import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.AgentInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 代理收益：店铺代理的各区域与收益余额（AgentListAdapter），可看收益明细或提现到代理的银行卡。
 * 回到本页时重新读取代理列表，提现后的余额随之更新。
 */
public class AgentActivity extends BaseActivity {

    private AgentListAdapter adapter;
    private TextView emptyView;

    /**
     * The list travels as a Serializable extra and is read back in onCreate under the same key.
     */
    public static void launch(Context context, ArrayList<AgentInfo> agents) {
        Intent starter = new Intent(context, AgentActivity.class);
        starter.putExtra("tag_data", agents);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_agent);
        emptyView = (TextView) findViewById(AppResources.id.emptyView);
        ListView listView = (ListView) findViewById(AppResources.id.agentListView);
        adapter = new AgentListAdapter(this);
        listView.setAdapter(adapter);
        showAgents((ArrayList<AgentInfo>) getIntent().getSerializableExtra("tag_data"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart does not run on first creation, only when the screen returns after being
        // stopped. The list from launch therefore shows first, and the server's list replaces it
        // later.
        new AgentListTask().executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * A null list is treated as empty, which shows the empty view over no rows.
     */
    private void showAgents(ArrayList<AgentInfo> agents) {
        if (agents == null) {
            agents = new ArrayList<>();
        }
        adapter.setData(agents);
        emptyView.setVisibility(agents.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /** Reads the agents again (/ShopAgent/GetAgents). */
    private class AgentListTask extends BaseLoadingTask<Void, BaseEntry<ArrayList<AgentInfo>>> {

        AgentListTask() {
            super(AgentActivity.this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, false);
        }

        @Override
        public BaseEntry<ArrayList<AgentInfo>> doInBackground(Void... params) {
            MerchantApi api = new ApiClient();
            try {
                return api.getAgents();
            } catch (ExError e) {
                errorMessage = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<AgentInfo>> result) {
            // Only status "1" replaces the rows. Any other answer leaves the current list on
            // screen.
            if (result.getStatus().equals("1")) {
                showAgents(result.getData());
            }
        }
    }
}
