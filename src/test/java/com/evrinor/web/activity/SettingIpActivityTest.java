/*
 * Robolectric tests of the server address screen. Each test opens it, types an IP and a port into
 * its two fields, taps save, and checks what reached UserPrefs, the stub server and the latest
 * toast. The @Before method reads the address StubServerRule left in the application, so the port
 * typed is the one the stub server listens on. One test shows a working address being stored and
 * its settings loaded. The other shows that empty fields send nothing and that a failed settings
 * load keeps the screen open.
 */
package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.ScreenKit;
import com.evrinor.web.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingIpActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private final WebApplication app = WebApplication.getInstance();
    /** The stand-in's address, as StubServerRule saved it, and its port. */
    private String standIn;
    private String port;

    @Before
    public void standIn() {
        standIn = app.getDomainUrl();
        port = standIn.substring(standIn.lastIndexOf(':') + 1);
    }

    private SettingIpActivity open() throws Exception {
        // The screen starts from the host screen, and AppHost.openNext hands back the screen that
        // call started, so these two calls must stay in this order.
        SettingIpActivity.open(ScreenKit.host());
        return AppHost.openNext();
    }

    /**
     * Fills both fields and taps save; the empty-field checks reuse it by passing "" for either
     * value.
     */
    private static void save(SettingIpActivity screen, String ip, String port) {
        ((EditText) screen.findViewById(R.id.iptxt)).setText(ip);
        ((EditText) screen.findViewById(R.id.porttxt)).setText(port);
        screen.findViewById(R.id.savebtn).performClick();
    }

    @Test
    public void typedAddressIsSavedAndTheConfigLoadsFromIt() throws Exception {
        server.answer("{" + LoadingUIActivityTest.SETTINGS + "}");
        // The address saved before, where no server answers.
        UserPrefs.saveDomainUrl(app, "https://127.0.0.1:1");
        final SettingIpActivity screen = open();
        assertEquals("127.0.0.1", ((EditText) screen.findViewById(R.id.iptxt)).getText().toString());
        assertEquals("1", ((EditText) screen.findViewById(R.id.porttxt)).getText().toString());

        save(screen, "127.0.0.1", port);
        // Saving loads the settings before the screen closes, so the test waits for finishing
        // rather than asserting at once.
        AppHost.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // The typed IP and the stub port give back exactly the address read in @Before, and
        // exactly one settings request was made.
        assertEquals(standIn, UserPrefs.getDomainUrl(app));
        assertEquals(1, server.requests("/api/SystemSettings/GetAppSettings").size());
        // The "about" setting, read from the loaded settings, now resolves against the new
        // address.
        assertEquals(standIn + "/about.html", app.resolveSettingUrl("about"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsSaveNothingAndARefusedConfigKeepsTheScreen() throws Exception {
        SettingIpActivity screen = open();
        // Each field left empty on its own must block the save; the 300 ms run gives a wrongly
        // sent request time to arrive before the test asserts that none did.
        save(screen, "", port);
        save(screen, "127.0.0.2", "");
        AppHost.run(300);
        assertEquals(standIn, UserPrefs.getDomainUrl(app));
        assertTrue(server.requests("/api/SystemSettings/GetAppSettings").isEmpty());

        save(screen, "127.0.0.1", port);
        // No answer is set up in this test, so the settings request fails; the error toast shows,
        // the screen stays open, and exactly one request was sent.
        AppHost.until(() -> "更新服务端配置异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("更新服务端配置异常", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(1, server.requests("/api/SystemSettings/GetAppSettings").size());
    }
}
