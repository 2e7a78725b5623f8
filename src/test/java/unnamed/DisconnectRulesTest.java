package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevio.controller.ControllerSettings;
import com.zalmevio.controller.GameplayHandler;
import com.zalmevio.controller.GuiNoControllerWarning;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.lwjgl.input.Keyboard;

import virtualgamepad.VirtualGamepad;

/**
 * mod_ZalmeVio on a lost pad: one loss gives one warning, and with the warning off the handlers
 * still let go. In name order: the first test needs the main menu the game starts on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DisconnectRulesTest extends Play {

    @BeforeClass
    public static void startOnTheMainMenu() throws Exception {
        start();
    }

    @Test
    public void aLossOnTheMainMenuWarnsOnce() throws Exception {
        VirtualGamepad.connected = false;
        frames(2);
        assertTrue(mc.s instanceof GuiNoControllerWarning);
        click("OK");
        frames(3);
        assertTrue(mc.s instanceof xt);
    }

    @Test
    public void withTheWarningOffALossStillReleasesTheKeysTriggersAndSneak() throws Exception {
        afu period = new afu("test.period", Keyboard.KEY_PERIOD);
        play(false);
        mc.a(new lb()); // as Escape opens it
        frames(2);
        click("Controller");
        click(button(2)); // Controller Input off, then on: the pad is searched for again
        VirtualGamepad.connected = true;
        click(button(2));
        mc.a(null);
        ControllerSettings.getInstance().setSuppressNoControllerWarning(true);
        frames(2);
        press(RS);
        VirtualGamepad.pov = UP;
        VirtualGamepad.rz = 1f;
        frames(1);
        assertTrue(period.pressed);
        assertTrue(mc.A.w.pressed);

        VirtualGamepad.connected = false;
        frames(2);
        assertNull(mc.s);
        assertFalse(period.pressed);
        assertFalse(mc.A.w.pressed);
        assertFalse(GameplayHandler.getInstance().isSneakToggled());
    }
}
