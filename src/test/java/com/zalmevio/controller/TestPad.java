/*
 * Each component of this JInput pad polls its value by name from the values map of whatever pad
 * the static current field holds, and reads 0 for a name with no entry. Environment returns that
 * one pad every time JInput asks for controllers. use() sets current, points the jinput.plugins
 * property at Environment and then calls rescan, so current is in place before the rescan looks
 * for controllers again. No events are ever queued, because getNextDeviceEvent always returns
 * false.
 */
package com.zalmevio.controller;

import java.util.HashMap;
import java.util.Map;

import net.java.games.input.AbstractComponent;
import net.java.games.input.AbstractController;
import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.Event;
import net.java.games.input.Rumbler;

/** A pad with the components a test names, served to JInput by TestPad.Environment. */
public class TestPad extends AbstractController {

    /**
     * Read by every component's poll and by Environment; a component polled while this is null
     * throws a NullPointerException.
     */
    static TestPad current;
    /**
     * Keyed by component name; tests write into it to move a stick or press a button.
     */
    final Map<String, Float> values = new HashMap<String, Float>();

    /** Pairs of a component's name and its identifier. */
    TestPad(Object... namesAndIds) {
        super("Test Pad", parts(namesAndIds), new Controller[0], new Rumbler[0]);
    }

    /**
     * Reads the pairs two at a time, and length / 2 rounds down, so a trailing name with no
     * identifier is dropped: 5 entries give 2 components. An entry of the wrong type fails with
     * ClassCastException.
     */
    private static Component[] parts(Object[] namesAndIds) {
        Component[] parts = new Component[namesAndIds.length / 2];
        for (int i = 0; i < parts.length; i++) {
            final String name = (String) namesAndIds[2 * i];
            final Component.Identifier id = (Component.Identifier) namesAndIds[2 * i + 1];
            parts[i] = new AbstractComponent(name, id) {
                protected float poll() {
                    // Reads through current, not through the pad that built this component.
                    Float v = current.values.get(name);
                    return v == null ? 0f : v;
                }

                public boolean isAnalog() {
                    // POV is an Axis identifier but is reported as digital, so only the other axes
                    // count as analog.
                    return id instanceof Component.Identifier.Axis && id != Component.Identifier.Axis.POV;
                }

                public boolean isRelative() {
                    return false;
                }
            };
        }
        return parts;
    }

    public Type getType() {
        return Type.GAMEPAD;
    }

    protected boolean getNextDeviceEvent(Event event) {
        return false;
    }

    /** Serves this pad alone, and has the mod's input rescan for it. */
    void use(ControllerInput input) {
        current = this;
        System.setProperty("jinput.plugins", Environment.class.getName());
        input.rescan();
    }

    public static class Environment extends ControllerEnvironment {
        public Controller[] getControllers() {
            // The array always holds exactly one entry, and that entry is null until use() has
            // run.
            return new Controller[] {current};
        }

        public boolean isSupported() {
            return true;
        }
    }
}
