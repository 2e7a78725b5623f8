package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalmevio.controller.GuiControllerSettings;

import org.junit.Test;

/** Each pause menu gets one "Controller" button, which opens Controller Settings. */
public class PauseMenuJobTest extends Play {

    private static int controllerButtons() {
        int n = 0;
        for (Object o : mc.s.s) if ("Controller".equals(((abp) o).e)) n++;
        return n;
    }

    @Test
    public void controllerButtonOpensSettings() throws Exception {
        start();
        play(false);
        press(START);
        frames(5);
        vp pause = mc.s;
        assertTrue(pause instanceof lb);
        assertEquals(1, controllerButtons());

        hat(RIGHT); // the button stands right of the menu's column
        press(A);
        assertTrue(mc.s instanceof GuiControllerSettings);
        click("Done");
        assertSame(pause, mc.s);
        frames(3);
        assertEquals(1, controllerButtons());

        press(B);
        mc.a(new lb()); // Esc in play
        frames(3);
        assertEquals(1, controllerButtons());
    }
}
