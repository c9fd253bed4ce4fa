package com.evrinor.web.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.app.main.res.R;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The friend list. Nothing in the code starts it: it is opened with its own starter
 * (Activity_SearchFriend.start(activity, showAdd, onlyRead)), as a picking screen would.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_SearchFriendTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    static final String OK = "{\"status\":\"1\",\"msg\":\"\",\"data\":";

    private static String friends() {
        StringBuilder list = new StringBuilder("[");
        String[][] names = {{"A", "阿里小店"}, {"A", "安心超市"}, {"B", "北京商行"}, {"B", "百味面馆"}, {"C", "成都饭店"},
                {"D", "大华五金"}, {"F", "福满楼"}, {"G", "广源茶庄"}, {"H", "好又多"}, {"J", "金鼎酒家"}, {"L", "老街烧烤"},
                {"M", "美佳服饰"}, {"X", "鑫源建材"}, {"Z", "张记包子"}};
        for (int i = 0; i < names.length; i++) {
            list.append(i > 0 ? "," : "").append("{\"FriendId\":\"f").append(i).append("\",\"FirstChar\":\"").append(names[i][0])
                    .append("\",\"ShopName\":\"").append(names[i][1]).append("\",\"Style\":").append(i % 4 + 1).append("}");
        }
        return list.append("]").toString();
    }

    private Activity host;
    private Activity_SearchFriend screen;
    private final List<FriendItem> picked = new ArrayList<>();

    @Subscribe
    public void onPicked(FriendItem item) {
        picked.add(item);
    }

    private void open(boolean showAdd, boolean onlyRead, String extra) throws Exception {
        server.answer("{\"/api/FriendV2/GetFriends\":" + OK + friends() + "}" + extra + "}");
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001}");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity_SearchFriend.start(host, showAdd, onlyRead);
        screen = AppHost.openNext();
        AppHost.until(() -> list().getAdapter().getCount() > 0);
    }

    private ListView list() {
        return screen.findViewById(R.id.listView);
    }

    private String row(int child, int id) {
        TextView text = list().getChildAt(child).findViewById(id);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    @Test
    public void listShowsLettersAndTheLetterBarJumpsToALetter() throws Exception {
        open(true, false, "");
        assertEquals("A", row(0, R.id.alphabet_text_view));
        assertEquals("", row(1, R.id.alphabet_text_view));
        assertEquals("B", row(2, R.id.alphabet_text_view));
        assertEquals("北京", row(2, R.id.topNameView));

        View bar = screen.findViewById(R.id.quick_alphabetic_bar);
        float letterHeight = bar.getHeight() / 27f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, letterHeight * ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('L') + 0.5f), 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, letterHeight * 12.5f, 0));
        AppHost.run(100);
        assertEquals(10, list().getFirstVisiblePosition());
    }

    @Test
    public void searchShowsMatchesOrNothingFound() throws Exception {
        open(true, false, "");
        server.answer("{\"/api/FriendV2/GetFriends\":" + OK + "[{\"FriendId\":\"f2\",\"FirstChar\":\"B\",\"ShopName\":\"北京商行\"}]}}");
        EditText box = screen.findViewById(R.id.searchInputView);
        box.setText("北京");
        AppHost.until(() -> list().getAdapter().getCount() == 1);
        assertEquals("北京", server.sent("/api/FriendV2/GetFriends", "keyword"));
        server.answer("{\"/api/FriendV2/GetFriends\":" + OK + "[]}}");
        box.setText("北京烤鸭");
        ViewFlipper flipper = screen.findViewById(R.id.viewFlipper);
        AppHost.until(() -> flipper.getDisplayedChild() == 1);
        box.setText("");
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void pickedFriendIsHandedOnAsAnAddPick() throws Exception {
        open(true, false, "");
        EventBus.getDefault().register(this);
        try {
            list().performItemClick(list().getChildAt(2), 2, 2);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, picked.size());
        assertEquals("f2", picked.get(0).getFriendId());
        assertEquals(FriendItem.EVENTTYPE_ADDSEL, picked.get(0).getEventType());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void readOnlyListOpensTheFriendsDetail() throws Exception {
        open(false, true, ",\"/api/FriendV2/GetShopDetail\":" + OK + "{\"ShopName\":\"北京商行\",\"RemarkName\":\"老王\",\"InternalId\":\"K-17\","
                + "\"CredentialsStatus\":2,\"CreateTime\":\"2026-11-02\",\"CreateUserName\":\"张三\"}}");
        list().performItemClick(list().getChildAt(2), 2, 2);
        Activity_FriendDetail detail = AppHost.openNext();
        AppHost.until(() -> ((TextView) detail.findViewById(R.id.remarkNameView)).getText().length() > 0);
        assertEquals("f2", server.sent("/api/FriendV2/GetShopDetail", "friendId"));
        assertEquals("老王", ((TextView) detail.findViewById(R.id.remarkNameView)).getText().toString());
        assertEquals("K-17", ((TextView) detail.findViewById(R.id.internalIdView)).getText().toString());
        assertEquals("已验证", ((TextView) detail.findViewById(R.id.credentialView)).getText().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void addedInternalFriendIsHandedBackToTheCaller() throws Exception {
        open(true, false, ",\"/api/FriendV2/AddIntelnalFriend\":" + OK + "{\"FriendId\":\"f99\",\"ShopName\":\"老李\"}}");
        screen.findViewById(R.id.mMenuButton).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        AddOrEditIntelnalFriendActivity add = AppHost.open(request);
        ((EditText) add.findViewById(R.id.remarkNameView)).setText("老李");
        ((EditText) add.findViewById(R.id.internalIdView)).setText("K-18");
        add.findViewById(R.id.mMenuButton).performClick();
        AppHost.until(() -> add.isFinishing());
        assertEquals("老李", server.sent("/api/FriendV2/AddIntelnalFriend", "remarkName"));
        assertEquals("K-18", server.sent("/api/FriendV2/AddIntelnalFriend", "internalId"));

        shadowOf(screen).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("f99", ((FriendItem) shadowOf(screen).getResultIntent().getSerializableExtra("tag_data")).getFriendId());
    }
}
