package com.evrinor.web.activity.safe;

import static org.junit.Assert.assertTrue;

import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeTakeWatingActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** A policy not yet in force (status below 2) shows the waiting notice; 确定 closes it. */
    @Test
    public void pendingPolicyShowsWaitingNotice() throws Exception {
        server.answer("{\"" + SafeInfoActivityTest.LIST + "\": " + SafeInfoActivityTest.ok("[{\"InsuranceNo\":\"PA-1\",\"Status\":1}]") + "}");
        SafeTakeWatingActivity waiting = SafeInfoActivityTest.loadSafeInfo();
        waiting.findViewById(R.id.confireView).performClick();
        assertTrue(waiting.isFinishing());
    }
}
