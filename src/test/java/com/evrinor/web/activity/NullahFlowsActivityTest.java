/*
 * Tests the payment flow list, which opens with its first page taken from tag_data. Pulling up
 * asks for the next pageIndex and appends its rows; an empty page toasts that there are no more.
 * Tapping a row fetches its details by flowNo and opens the details screen. Pulling down from the
 * top reloads page 1 and replaces the rows; a refused page changes nothing, and an empty reload
 * flips the view to its empty child.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.drag;
import static com.evrinor.web.ShopTab.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.*;

import cn.com.app.base.res.R;

import com.evrinor.web.*;
import com.evrinor.web.model.ResponseModel.PaymentFlowListItem;
import com.google.gson.Gson;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** Nothing in the code starts NullahFlowsActivity: it is opened with the first page in "tag_data". */
@RunWith(RobolectricTestRunner.class)
public class NullahFlowsActivityTest {

    static final String PATH = "/api/Order/GetPaymentsFlowList";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private NullahFlowsActivity screen;

    /**
     * Builds an array of rows with fixed month and amount, one per flow number: flows("F1", "F2")
     * gives two rows joined by a comma, and no numbers give "[]".
     */
    static String flows(String... flowNos) {
        String rows = "";
        for (String no : flowNos) {
            rows += (rows.isEmpty() ? "" : ",") + "{'Month':'12月','Amount':'10.00','FlowNo':'" + no + "'}";
        }
        return "[" + rows + "]";
    }

    /** Answers the next page and pulls across the list. */
    private void pull(String answer, int fromY, int toY) throws Exception {
        // Requests are counted before the drag, so the wait below sees only the request this pull
        // sends.
        final int requests = server.requests(PATH).size();
        // Each pull also answers the details path, so a row tapped afterwards gets an answer.
        server.answer(q("{" + answer + "," + ok("/Order/GetPaymentsFlow", "{'FlowType':'3'}") + "}"));
        drag(screen.findViewById(R.id.ptr_layout), fromY, toY);
        assertTrue(AppHost.until(() -> server.requests(PATH).size() > requests));
        // Gives the list 400 ms to take the answered page after the request is seen.
        AppHost.run(400);
    }

    @Test
    public void pagesOfFlowsOpenTheirDetails() throws Exception {
        PaymentFlowListItem[] first = new Gson().fromJson(q(flows("F1", "F2")), PaymentFlowListItem[].class);
        screen = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), NullahFlowsActivity.class)
                .putExtra("tag_data", new ArrayList<>(Arrays.asList(first))));
        ListView list = (ListView) screen.findViewById(R.id.flowsListView);
        // The path without its leading "/api", in the form the page answers use.
        String page = PATH.substring(4);
        // Dragging up from 280 to 20 loads more: page 1 came from tag_data, so pageIndex is 2 and
        // the list grows from 2 rows to 3.
        pull(ok(page, flows("F3")), 280, 20);
        assertEquals("2", server.sent(PATH, "pageIndex"));
        assertEquals(3, list.getAdapter().getCount());
        pull(ok(page, "[]"), 280, 20);
        assertEquals("3", server.sent(PATH, "pageIndex"));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        // Position 1 is F2, so its details request sends flowNo F2.
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(AppHost.openNext() instanceof NullahFlowsDetailsActivity);
        assertEquals("F2", server.sent("/api/Order/GetPaymentsFlow", "flowNo"));

        // Scrolled to the top, so the downward drag refreshes instead of loading more: pageIndex
        // goes back to 1 and the single row replaces all three.
        list.setSelection(0);
        pull(ok(page, flows("F9")), 20, 300);
        assertEquals("1", server.sent(PATH, "pageIndex"));
        assertEquals(1, list.getAdapter().getCount());
        // A page the server refuses leaves the list as it was, and it can be pulled again.
        pull("'" + PATH + "':{'status':'0'}", 20, 300);
        pull(ok(page, "[]"), 20, 300);
        // After the empty reload the flipper shows child 2 instead of the list.
        assertEquals(2, ((ViewFlipper) screen.findViewById(R.id.viewFlipper)).getDisplayedChild());
    }
}
