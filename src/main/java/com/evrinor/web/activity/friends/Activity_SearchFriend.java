/*
 * Lets the user search their friends in a sectioned list with an alphabet index, and hands back
 * the friend the user taps. Each keyword is fetched by a SearchFriendTask. While one task is
 * running, newer text is only stored in keyword, and the finishing task then starts a single
 * search for it. The extras set in start() decide what a tap does: read-only opens a detail
 * screen; otherwise the item is posted on EventBus with an event type and the screen closes. Every
 * resume reloads the full list with an empty keyword.
 */
package com.evrinor.web.activity.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.a.a.adapter.FriendsAdapter;
import cn.com.app.main.res.R;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;

import com.pinyinsearch.views.QuickAlphabeticBar;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.friends.SearchBox;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Activity_SearchFriend extends BaseActivity implements SearchBox.OnSearchChangeListener {


    View cancelView;
    SearchBox searchBox;
    TextView searchText;
    ListView listView;
    CustomButtonTop actionBar;
    ViewFlipper viewFlipper;
    QuickAlphabeticBar alphabeticBar;


    FriendsAdapter adapter;

    /**
     * The most recently started search; onTextChanged checks its status to decide whether to
     * search now or defer.
     */
    private SearchFriendTask searchTask;
    /**
     * A keyword typed while a search was running, waiting to be searched; null when nothing is
     * pending.
     */
    private String keyword;

    /**
     * Defaults to showing the add button and allowing selection.
     */
    public static void start(Context context) {
        start(context,true,false);
    }
    public static void start(Context context,Boolean isShowAdd,Boolean isOnlyRead) {
        Intent intent = new Intent(context, Activity_SearchFriend.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_showadd",isShowAdd);
        intent.putExtra("tag_onlyread",isOnlyRead);

        // Only an Activity can receive a result, so request code 666 is used there; any other
        // Context just starts the screen.
        if(context instanceof Activity){
            ((Activity)context).startActivityForResult(intent,666);
        }else{
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searchfriend);
        cancelView = findViewById(R.id.cancelView);
        actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
        viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
        searchText = (TextView)findViewById(R.id.search_txt);
        searchBox = (SearchBox) findViewById(R.id.searcheditxt);
        listView = (ListView) findViewById(R.id.listView);
        alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.quick_alphabetic_bar);


        searchBox.setSearchType(SearchBox.SearchType.SEARCHKEY_DOWN_SEARCH);
        searchBox.init();
        searchBox.setOnSearchChange(this);

        adapter = new FriendsAdapter(this);
        adapter.setShowSection(true);
        listView.setAdapter(adapter);

        alphabeticBar.setSectionIndexer(adapter);
        alphabeticBar.setQuickAlphabeticLv(listView);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The add menu appears only when "tag_showadd" is true, which is also the default when the
        // extra is missing.
        if(getIntent().getBooleanExtra("tag_showadd",true)){
            actionBar.setMenuButtonText("添加");
            actionBar.setMenuBtnVisible(true);
            actionBar.setMenuClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddOrEditIntelnalFriendActivity.start(Activity_SearchFriend.this,true);
                }
            });
        }


        //滚动时获取分组，显示右侧字母索引
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                Adapter adapter = listView.getAdapter();
                if (adapter != null && adapter.getCount() > 0 && alphabeticBar != null) {


                    // Uses the item after the first visible row unless the list bottom is on
                    // screen, where it uses the last item. Example: first 5, 10 visible, 30 total
                    // gives item 6; first 20, 10 visible, 30 total gives item 29.
                    FriendItem item = ((FriendItem) adapter.getItem(((firstVisibleItem + visibleItemCount) < totalItemCount) ? firstVisibleItem + 1 : totalItemCount - 1));

                    // The first character of the sort key selects the highlighted letter, so an
                    // empty sort key would throw here.
                    char firstChar = item.getSortKey().charAt(0);
                    alphabeticBar.setCurrentSelectChar(firstChar);
                }


            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FriendItem item = ((FriendItem) adapter.getItem(position));

                if(getIntent().getBooleanExtra("tag_onlyread",false)){
                    Activity_FriendDetail.start(Activity_SearchFriend.this,item);
                }else {
                    if(getIntent().getBooleanExtra("tag_showadd",true)) {
                        // The event type tells subscribers which mode the tap came from: 2 when
                        // the add button is shown, 1 otherwise.
                        item.setEventType(2);
                    }else{
                        item.setEventType(1);
                    }
                    // Posting the item also reaches onSelFriendEvent on this instance while it is
                    // still registered.
                    EventBus.getDefault().post(adapter.getItem(position));
                    finish();
                }

            }
        });


        // Registered in onCreate and unregistered in onDestroy, so the subscription covers the
        // whole life of the activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs an empty-keyword search on each resume, including the first, to reload the full
        // list.
        search("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelFriendEvent(FriendItem info) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTextChanged(String text) {
        if(text.length()>0) {
            // A search still running means the text is only stored, so typing never starts a
            // second search alongside it. The running task picks up the stored keyword when it
            // finishes.
            if (searchTask!=null&&searchTask.getStatus() != AsyncTask.Status.FINISHED) {
                this.keyword = text;
            } else {
                this.keyword = null;
                search(text);
            }
        }else{
            // Clearing the text drops any pending keyword and shows the list child without
            // searching again.
            this.keyword = null;
            viewFlipper.setDisplayedChild(0);
        }
    }

    @Override
    public void onTextSubmitted(String text) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("searchFriend onActivityResult:" + requestCode + "|" + resultCode);

        if ((requestCode == 666) && (resultCode == RESULT_OK)) {
            // In read-only mode the result is ignored; otherwise it is passed unchanged to this
            // screen's own caller.
            if(!getIntent().getBooleanExtra("tag_onlyread",false)) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    private void search(String keyword) {
        // Each search replaces searchTask and runs on its own new cached thread pool.
        searchTask = new SearchFriendTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
        searchTask.executeOnExecutor(Executors.newCachedThreadPool(), keyword);
    }


    private class SearchFriendTask extends BaseLoadingTask<String, BaseEntry<ArrayList<FriendItem>>> {

        /**
         * The keyword this task searched, compared in showResults with any keyword typed during
         * the request.
         */
        String lastKeyword;

        public SearchFriendTask(Context context, int actionStringId, int successStringId) {
            super(context, actionStringId, successStringId, false);
        }

        public BaseEntry<ArrayList<FriendItem>> doInBackground(String... keywords) {
            FriendApi api = new com.evrinor.web.api.impl.FriendApi();
            try {
                lastKeyword =  keywords[0];
                return api.getFriends(lastKeyword);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onResult(BaseEntry<ArrayList<FriendItem>> result) {
            showResults(result);
        }

        public void showResults(BaseEntry<ArrayList<FriendItem>> result) {
            if (result.getStatus().equals("1")) {
                if (result.getData().size() > 0) {
                    viewFlipper.setDisplayedChild(0);
                    adapter.setData(result.getData());
                } else {
                    viewFlipper.setDisplayedChild(1);
                }
                // a newer keyword arrived while this search was running
                if (Activity_SearchFriend.this.keyword != null&&!lastKeyword.equals(Activity_SearchFriend.this.keyword)) {
                    search(Activity_SearchFriend.this.keyword);
                }
            } else {
                ToastUtils.showToast(context, result.getMsg());
            }
        }
    }
}
