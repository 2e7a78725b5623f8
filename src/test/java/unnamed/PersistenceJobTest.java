/*
 * Sets every controller setting and several bindings to chosen values, saves them, then starts a
 * second JVM on the same classpath and checks that it reads back the same values. The state()
 * helper flattens the settings, every binding's serialized form and the two custom inventory
 * actions into one space-separated line. That line is built both here and in the child's main. The
 * child inherits this process's working directory, so it reads the same ZalmeVio.cfg, and its last
 * output line must equal the line taken before the restart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import com.zalmevio.controller.ControllerBinding;
import com.zalmevio.controller.ControllerBindings;
import com.zalmevio.controller.ControllerSettings;

import org.junit.Test;

/** Every setting and binding survives a restart through ZalmeVio.cfg. */
public class PersistenceJobTest extends Play {

    /** Everything a start reads from ZalmeVio.cfg, as one line. */
    static String state() {
        ControllerSettings s = ControllerSettings.getInstance();
        ControllerBindings b = ControllerBindings.getInstance();
        StringBuilder line = new StringBuilder();
        line.append(s.getInventorySensitivity()).append(' ').append(s.getLookSensitivity()).append(' ')
                .append(s.isCustomCursorEnabled()).append(' ').append(s.isControllerEnabled()).append(' ')
                .append(s.getStickDeadzone()).append(' ').append(s.getLookRampTime()).append(' ')
                .append(s.getLookRampStart()).append(' ').append(s.getKeyboardPosX()).append(' ')
                .append(s.getKeyboardPosY()).append(' ').append(s.isKeyboardHintsEnabled()).append(' ')
                .append(s.isOnScreenKeyboardEnabled()).append(' ').append(s.isSuppressNoControllerWarning())
                .append(' ').append(s.isDebugLogging());
        // Bindings are appended in getAllBindings order, so an exact match also needs that order
        // to be the same in both processes.
        for (ControllerBinding binding : b.getAllBindings()) line.append(' ').append(binding.serialize());
        // The custom actions of the two custom inventory bindings, which the test sets to
        // shift-click and place.
        line.append(' ').append(b.getCustomAction(b.invCustom1)).append(' ').append(b.getCustomAction(b.invCustom2));
        return line.toString();
    }

    /** A fresh start: prints the state read from ZalmeVio.cfg. */
    public static void main(String[] args) {
        System.out.println(state());
    }

    @Test
    public void everythingSurvivesARestart() throws Exception {
        start();
        play(false);
        ControllerSettings s = ControllerSettings.getInstance();
        ControllerBindings b = ControllerBindings.getInstance();
        s.setInventorySensitivity(7f);
        s.setLookSensitivity(3f);
        s.setCustomCursorEnabled(false);
        s.setStickDeadzone(0.3f);
        s.setLookRampTime(1f);
        s.setLookRampStart(0.5f);
        s.setKeyboardPosX(0.25f);
        s.setKeyboardPosY(0.6f);
        s.setKeyboardHintsEnabled(false);
        s.setOnScreenKeyboardEnabled(false);
        s.setSuppressNoControllerWarning(true);
        s.setDebugLogging(true);
        // Three bindings get inputs of different types: a button, the left trigger and a D-pad
        // direction.
        b.jump.setInput(ControllerBinding.TYPE_BUTTON, 5);
        b.attack.setInput(ControllerBinding.TYPE_TRIGGER, ControllerBinding.TRIGGER_LEFT);
        b.dpadLeft.setInput(ControllerBinding.TYPE_DPAD_LEFT, 30);
        b.invCustom2.setInput(ControllerBinding.TYPE_BUTTON, 6);
        b.setCustomAction(b.invCustom2, ControllerBindings.CUSTOM_ACTION_SHIFT_CLICK);
        b.setCustomAction(b.invCustom1, ControllerBindings.CUSTOM_ACTION_PLACE);
        s.setControllerEnabled(false);
        b.save();
        // The expected line is taken after save(), from the live objects, so any value that save()
        // does not write shows up as a mismatch in the child.
        String saved = state();

        Process restart = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
                PersistenceJobTest.class.getName()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(restart.getInputStream()));
        String read = null;
        // Debug logging is on and stderr is merged into stdout, so the child may print other lines
        // first; only the last line, printed by main, is kept. Reading to the end before waitFor
        // also keeps the child from stalling on a full output pipe.
        for (String line = out.readLine(); line != null; line = out.readLine()) read = line; // after its debug lines
        restart.waitFor();
        assertEquals(saved, read);
    }
}
