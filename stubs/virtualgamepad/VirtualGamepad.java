/*
 * Stand-in for a gamepad (a device, not to be had here), served through the real JInput: one
 * GAMEPAD named "Virtual Gamepad" with buttons _0.._9 (A, B, X, Y, LB, RB, Back, Start, LS, RS),
 * sticks X, Y and RX, RY, triggers Z, RZ and the hat POV. Its state is static and set by tests and
 * tries. While disconnected its poll fails.
 */
package virtualgamepad;

import java.io.IOException;

import net.java.games.input.AbstractComponent;
import net.java.games.input.AbstractController;
import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.Event;
import net.java.games.input.Rumbler;

public class VirtualGamepad extends AbstractController {

    public static final String[] BUTTON_NAMES = {"A", "B", "X", "Y", "LB", "RB", "Back", "Start", "LS", "RS"};
    private static final Component.Identifier.Button[] BUTTON_IDS = {
            Component.Identifier.Button._0, Component.Identifier.Button._1, Component.Identifier.Button._2,
            Component.Identifier.Button._3, Component.Identifier.Button._4, Component.Identifier.Button._5,
            Component.Identifier.Button._6, Component.Identifier.Button._7, Component.Identifier.Button._8,
            Component.Identifier.Button._9};

    public static boolean connected = true;
    public static final boolean[] buttons = new boolean[10];
    /** Left stick, right stick (-1..1, down positive). */
    public static float x, y, rx, ry;
    /** Triggers: they rest at triggerRest (-1 or 0) and read 1 fully pressed. */
    public static float triggerRest = -1f;
    public static float z = triggerRest, rz = triggerRest;
    /** Hat: 0 centred, 0.125 up-left .. 1.0 left, as JInput's POV. */
    public static float pov;

    /** Everything released and centred, triggers at their rest. */
    public static void reset() {
        for (int n = 0; n < buttons.length; n++) buttons[n] = false;
        x = y = rx = ry = pov = 0f;
        z = rz = triggerRest;
    }

    public VirtualGamepad() {
        super("Virtual Gamepad", components(), new Controller[0], new Rumbler[0]);
    }

    private static Component[] components() {
        Component[] all = new Component[17];
        for (int n = 0; n < 10; n++) {
            final int index = n;
            all[n] = new Part(BUTTON_NAMES[n], BUTTON_IDS[n], false) {
                protected float poll() { return buttons[index] ? 1f : 0f; }
            };
        }
        all[10] = new Part("X", Component.Identifier.Axis.X, true) { protected float poll() { return x; } };
        all[11] = new Part("Y", Component.Identifier.Axis.Y, true) { protected float poll() { return y; } };
        all[12] = new Part("RX", Component.Identifier.Axis.RX, true) { protected float poll() { return rx; } };
        all[13] = new Part("RY", Component.Identifier.Axis.RY, true) { protected float poll() { return ry; } };
        all[14] = new Part("Z", Component.Identifier.Axis.Z, true) { protected float poll() { return z; } };
        all[15] = new Part("RZ", Component.Identifier.Axis.RZ, true) { protected float poll() { return rz; } };
        all[16] = new Part("Hat", Component.Identifier.Axis.POV, false) { protected float poll() { return pov; } };
        return all;
    }

    public Type getType() {
        return Type.GAMEPAD;
    }

    protected void pollDevice() throws IOException {
        if (!connected) throw new IOException("Virtual Gamepad disconnected");
    }

    protected boolean getNextDeviceEvent(Event event) {
        return false;
    }

    private abstract static class Part extends AbstractComponent {

        private final boolean analog;

        Part(String name, Identifier id, boolean analog) {
            super(name, id);
            this.analog = analog;
        }

        public boolean isAnalog() {
            return analog;
        }

        public boolean isRelative() {
            return false;
        }
    }
}
