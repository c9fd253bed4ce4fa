package com.evrinor.web.activity.business;

import static com.evrinor.web.CardHost.ok;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.CardHost;
import com.evrinor.web.R;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.fragment.InviteTab;
import com.evrinor.web.widget.SelectMenuFrgmentDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** The partner-shop and coupon tests' part: the signed-in app up to their screens, their answers, a user's taps there. */
public final class Shops {

    private Shops() {
    }

    public static final String SHOP = "{\"Id\":31,\"BusinessName\":\"老街面馆\",\"MCCCode\":\"5812\",\"ServiceScore\":\"4.8\","
            + "\"Popularity\":70,\"BCode\":\"M0031\",\"BusinessCategory\":11,\"UseTime\":\"09:00-21:00\",\"Desc\":\"手工面\","
            + "\"IsCollect\":0,\"isCanBuy\":1,\"DetailImgList\":[]}";
    public static final String CARDS = ok("[{\"Id\":3,\"BankName\":\"招商银行\",\"BankCode\":\"CMB\",\"CardNo\":\"6225881234565678\","
            + "\"CardType\":1,\"AccountName\":\"张三丰\"}]");
    public static final String QUOTA = "{\"PayChannelId\":\"C9\",\"SingleQuota\":5000,\"DayNumber\":3,\"NeedCVV2\":0,\"MinAmount\":10,"
            + "\"AmountTips\":\"单笔10-5000元\",\"ChannelTip\":\"T+0到账\"}";

    /** The main screen's, the buy screen's and the partner shops' answers, with the given "/Controller/Action", body pairs in their place. */
    public static String answers(String... pairs) {
        Map<String, String> all = new LinkedHashMap<>();
        all.put("/Shop/GetRechargeStatus", ok("{\"RechargeStatus\":1}"));
        all.put("/Shop/GetMerchantStatus", ok("1"));
        all.put("/BusinessShop/GetBusinessCategoryList", ok("[{\"Id\":11,\"CategoryName\":\"餐饮\",\"MCCCode\":\"5812\"},"
                + "{\"Id\":12,\"CategoryName\":\"酒店\",\"MCCCode\":\"7011\"}]"));
        all.put("/BusinessShop/GetRecommendList", ok("[" + SHOP + "]"));
        all.put("/BusinessShop/GetBusinessImg", ok(SHOP));
        all.put("/BusinessShop/Verification", ok("null"));
        all.put("/PayBankCard/GetLandingMerchantPayCards", CARDS);
        all.put("/PayQuota/CheckMerchantQuota", ok(QUOTA));
        for (int i = 0; i < pairs.length; i += 2) {
            all.put(pairs[i], pairs[i + 1]);
        }
        String[] flat = new String[all.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> e : all.entrySet()) {
            flat[i++] = e.getKey();
            flat[i++] = e.getValue();
        }
        return CardHost.answers(flat);
    }

    /**
     * Waits for the next screen the app starts and opens it, passing over the location-permission
     * requests that the partner-shop screens make (Robolectric records them as started screens).
     */
    public static <T extends Activity> T next() throws Exception {
        for (int i = 0; i < 5; i++) {
            Intent next = InviteTab.started();
            if (next == null) {
                return null;
            }
            if (next.getComponent() != null) {
                return AppHost.open(next);
            }
        }
        return null;
    }

    /** Signs in, opens the main screen and taps its buy button: the buy screen once it opens. */
    public static Activity openBuyProducts() throws Exception {
        AppHost.signIn(CardHost.USER);
        Activity main = CardHost.open(MainTabActivity.class);
        main.findViewById(R.id.bottomView).performClick();
        return next();
    }

    /** The partner shops, as the buy screen opens them (BusinessShopActivity.launch with itself). */
    public static BusinessShopActivity openShops() throws Exception {
        BusinessShopActivity.launch(openBuyProducts());
        return next();
    }

    /** The shop screen, from a tap on the first recommended shop. */
    public static BusinessShopDetailActivity openDetail() throws Exception {
        row(list(openShops()), 0).performClick();
        return next();
    }

    /** The pay-the-shop screen, from 买单 on the shop screen. */
    public static BuyBusinessShopActivity openBuyShop() throws Exception {
        openDetail().findViewById(R.id.buyBtn).performClick();
        return next();
    }

    /** On the pay-the-shop screen: taps the card row, picks the first card, waits for its quota to show. */
    public static void chooseCard(final BuyBusinessShopActivity buy) throws Exception {
        buy.findViewById(R.id.select_channel_layout).performClick();
        pick(buy, R.id.cardListView, 0);
        AppHost.until(() -> CardHost.text(buy, R.id.tv_select_channel_info).startsWith("招商银行"));
    }

    /** Taps row `position` of a list of the card-and-channel menu on the screen, once it has that row. */
    public static void pick(FragmentActivity screen, int listId, int position) throws Exception {
        final View[] menu = new View[1];
        AppHost.until(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof SelectMenuFrgmentDialog && f.getView() != null) {
                    menu[0] = f.getView();
                }
            }
            return menu[0] != null && ((ListView) menu[0].findViewById(listId)).getAdapter().getCount() > position;
        });
        ListView list = menu[0].findViewById(listId);
        View row = list.getAdapter().getView(position, null, list);
        if (!row.performClick()) {
            list.performItemClick(row, position, position);
        }
    }

    /** The first ListView in the view (a ptrlistview's rows). */
    public static ListView list(Activity screen) {
        return find(screen.findViewById(R.id.ptrlistview), ListView.class);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Row `position` of the list's own rows (headers and footers aside), once the list has it. */
    public static View row(final ListView list, final int position) throws Exception {
        AppHost.until(() -> rows(list).getCount() > position);
        return rows(list).getView(position, null, list);
    }

    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the cell with the name in a category grid (GridViewPager) under the view, once it shows. */
    public static void tapCell(final View root, final String name) throws Exception {
        final Object[] hit = new Object[3];
        AppHost.until(() -> {
            root.requestLayout();
            return cell(root, name, hit);
        });
        GridView grid = (GridView) hit[0];
        int position = (Integer) hit[1];
        grid.performItemClick((View) hit[2], position, position);
    }

    private static boolean cell(View view, String name, Object[] hit) {
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                View cell = grid.getAdapter().getView(i, null, grid);
                if (cell instanceof ViewGroup && ((ViewGroup) cell).getChildAt(1) instanceof TextView
                        && name.equals(((TextView) ((ViewGroup) cell).getChildAt(1)).getText().toString())) {
                    hit[0] = grid;
                    hit[1] = i;
                    hit[2] = cell;
                    return true;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (cell(((ViewGroup) view).getChildAt(i), name, hit)) {
                    return true;
                }
            }
        }
        return false;
    }
}
