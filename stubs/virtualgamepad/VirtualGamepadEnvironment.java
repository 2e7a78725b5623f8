/*
 * Stand-in for a gamepad's JInput plugin, chosen with
 * -Djinput.plugins=virtualgamepad.VirtualGamepadEnvironment -Djinput.useDefaultPlugin=false.
 * It lists the Virtual Gamepad while it is connected, and nothing otherwise.
 */
package virtualgamepad;

import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;

public class VirtualGamepadEnvironment extends ControllerEnvironment {

    private Controller[] controllers;

    public VirtualGamepadEnvironment() {
    }

    public Controller[] getControllers() {
        if (controllers == null) {
            controllers = VirtualGamepad.connected ? new Controller[] {new VirtualGamepad()} : new Controller[0];
        }
        return controllers;
    }

    public boolean isSupported() {
        return true;
    }
}
