/*
 * Robolectric test of the friend list opened with start(activity, showAdd, onlyRead). open serves
 * 13 friends sorted by first letter and waits until the adapter is filled. The tests check the
 * letter headers and the alphabet bar's jump, and that a pick is posted on EventBus and closes the
 * screen. They also cover the search request, the read-only detail, and a newly added internal
 * friend handed back as the screen's result.
 */
package com.evrinor.web.activity.friends;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.app.main.res.R;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The friend list. Nothing in the code starts it: opened with its own starter, start(activity, showAdd, onlyRead). */
@RunWith(RobolectricTestRunner.class)
public class Activity_SearchFriendTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private Activity_SearchFriend screen;
    private ListView list;
    /**
     * Filled by onPicked while this test object is registered on EventBus.
     */
    private final ArrayList<FriendItem> picked = new ArrayList<>();

    @Subscribe
    public void onPicked(FriendItem item) {
        picked.add(item);
    }

    private void open(boolean showAdd, boolean onlyRead, String more) throws Exception {
        StringBuilder friends = new StringBuilder();
        // In each entry the first character is FirstChar and the rest is ShopName, so two A's and
        // two B's test the shared headers.
        String[] names = "A阿里,A安心,B北京,B百味,C成都,D大华,F福满,G广源,H好又,J金鼎,L老街,M美佳,Z张记".split(",");
        for (int i = 0; i < names.length; i++) {
            friends.append(i > 0 ? "," : "").append("{\"FriendId\":\"f").append(i).append("\",\"FirstChar\":\"")
                    .append(names[i].charAt(0)).append("\",\"ShopName\":\"").append(names[i].substring(1)).append("\"}");
        }
        server.answer("{\"/api/FriendV2/GetFriends\":" + ok("[" + friends + "]") + more + "}");
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001}");
        Activity_SearchFriend.start(host(), showAdd, onlyRead);
        screen = AppHost.openNext();
        list = find(screen, R.id.listView);
        AppHost.until(() -> list.getAdapter().getCount() > 0);
    }

    private String letter(int row) {
        TextView letter = find(list.getChildAt(row), R.id.alphabet_text_view);
        // A row whose letter view is hidden gives an empty string, so only the first row of each
        // letter group returns its letter.
        return letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "";
    }

    @Test
    public void lettersHeadTheListTheBarJumpsAndAPickIsHandedOn() throws Exception {
        open(true, false, "");
        assertEquals("A", letter(0));
        assertEquals("", letter(1));
        assertEquals("B", letter(2));
        View bar = find(screen, R.id.quick_alphabetic_bar);
        // The bar is split into 27 equal slots, '#' and then A to Z; F is slot 6, and the extra
        // 0.5 aims at the middle of that slot.
        float y = bar.getHeight() / 27f * ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('F') + 0.5f);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        // Time is run forward so the jump scroll can finish.
        AppHost.run(100);
        // F福满 is the seventh friend (A, A, B, B, C, D, F), so the list jumps to position 6.
        assertEquals(6, list.getFirstVisiblePosition());

        // The test registers only around the click, so onPicked records just this one pick.
        EventBus.getDefault().register(this);
        // Position 6 holds friend f6; with showAdd on, the pick is posted as an EVENTTYPE_ADDSEL
        // event and the screen finishes.
        list.performItemClick(list.getChildAt(0), 6, 6);
        EventBus.getDefault().unregister(this);
        assertEquals("f6", picked.get(0).getFriendId());
        assertEquals(FriendItem.EVENTTYPE_ADDSEL, picked.get(0).getEventType());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchShowsTheMatches() throws Exception {
        open(true, false, "");
        // The next answer holds only the match, and the search text is sent as keyword.
        server.answer("{\"/api/FriendV2/GetFriends\":" + ok("[{\"FriendId\":\"f2\",\"FirstChar\":\"B\",\"ShopName\":\"北京\"}]") + "}");
        type(screen, R.id.searchInputView, "北京");
        AppHost.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("北京", server.sent("/api/FriendV2/GetFriends", "keyword"));
    }

    @Test
    public void readOnlyListOpensTheFriendsDetail() throws Exception {
        open(false, true, ",\"/api/FriendV2/GetShopDetail\":" + ok("{\"RemarkName\":\"老王\",\"InternalId\":\"K-17\",\"CredentialsStatus\":2}"));
        // In read-only mode, tapping position 2 opens the detail of friend f2 rather than posting
        // a pick.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Activity detail = AppHost.openNext();
        AppHost.until(() -> text(detail, R.id.remarkNameView).length() > 0);
        assertEquals("f2", server.sent("/api/FriendV2/GetShopDetail", "friendId"));
        assertEquals("老王", text(detail, R.id.remarkNameView));
    }

    @Test
    public void addedInternalFriendIsHandedBackToTheCaller() throws Exception {
        // The path is spelled AddIntelnalFriend, exactly as the request is made.
        open(true, false, ",\"/api/FriendV2/AddIntelnalFriend\":" + ok("{\"FriendId\":\"f99\"}"));
        click(screen, R.id.mMenuButton);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity add = AppHost.open(request);
        type(add, R.id.remarkNameView, "老李");
        type(add, R.id.internalIdView, "K-18");
        click(add, R.id.mMenuButton);
        AppHost.until(() -> add.isFinishing());
        assertEquals("老李", server.sent("/api/FriendV2/AddIntelnalFriend", "remarkName"));
        assertEquals("K-18", server.sent("/api/FriendV2/AddIntelnalFriend", "internalId"));
        // The add screen's result makes the list finish, returning the new friend f99 under
        // tag_data.
        returnResult(screen, add);
        assertTrue(screen.isFinishing());
        assertEquals("f99", ((FriendItem) shadowOf(screen).getResultIntent().getSerializableExtra("tag_data")).getFriendId());
    }
}
