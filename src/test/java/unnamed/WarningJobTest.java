package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import com.zalmevio.controller.GuiNoControllerWarning;

import org.junit.Test;

import virtualgamepad.VirtualGamepad;

/** The first main menu without a pad shows the warning; "Don't show again" and OK save that choice. */
public class WarningJobTest extends Play {

    @Test
    public void warningOnTheFirstMainMenuWithoutPad() throws Exception {
        VirtualGamepad.connected = false;
        start();
        assertTrue(mc.s instanceof GuiNoControllerWarning);
        assertTrue(mc.q.drawn.contains("\u00a7eZalmeVio - No Controller Detected"));
        GuiScreenHelper.clickAt(mc.s, mc.s.q / 2 - 55 + 20, mc.s.r / 2 + 58 + 4); // the checkbox's label
        click("OK");
        assertTrue(mc.s instanceof xt);
        frames(3);
        assertTrue(mc.s instanceof xt);
        Properties cfg = savedConfig();
        assertEquals("true", cfg.getProperty("suppressNoControllerWarning"));
    }
}
