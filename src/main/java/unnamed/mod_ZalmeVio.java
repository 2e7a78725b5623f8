package unnamed;

import com.zalmevio.controller.ControllerBindings;
import com.zalmevio.controller.ControllerInput;
import com.zalmevio.controller.ControllerSettings;
import com.zalmevio.controller.CrosshairRenderer;
import com.zalmevio.controller.CursorHelper;
import com.zalmevio.controller.GameplayHandler;
import com.zalmevio.controller.GuiControllerBindings;
import com.zalmevio.controller.GuiNoControllerWarning;
import com.zalmevio.controller.InventoryHandler;
import com.zalmevio.controller.MenuCursorHandler;
import com.zalmevio.controller.PauseMenuHandler;
import com.zalmevio.controller.ZalmeVioMouseHelper;

import net.minecraft.client.Minecraft;

/**
 * Client-side controller support mod.
 *
 * Hooks into the BaseMod lifecycle and routes controller input to gameplay,
 * container screens and other menu screens.
 */
public class mod_ZalmeVio extends BaseMod {

    // --- Core Components ---
    private ControllerInput input;
    private GameplayHandler gameplayHandler;
    private InventoryHandler inventoryHandler;
    private MenuCursorHandler menuCursorHandler;
    private CrosshairRenderer crosshairRenderer;
    private CursorHelper cursorHelper;
    private PauseMenuHandler pauseMenuHandler;

    // --- Timing: throttle controller polling to 20Hz via nanoTime interval ---
    private long lastGameTickNano = 0;
    /**
     * Shared by the container and menu branches, so switching screen types within 50 ms delays the
     * next GUI poll.
     */
    private long lastGuiTickNano  = 0;
    /**
     * 50,000,000 ns is 50 ms, so polling runs at most 20 times a second. At 60 fps that is roughly
     * every third frame.
     */
    private static final long GAME_TICK_INTERVAL_NS = 50_000_000L; // 50ms = 20Hz

    // --- When set, the next gameplay input cycle is skipped once ---
    private boolean skipNextGameTick = false;

    // --- State ---
    private boolean shownNoControllerWarning = false;
    private boolean wasConnected = false;

    @Override
    public String getVersion() {
        return "1.5.1";
    }

    @Override
    public void load() {
        ModLoader.setInGameHook(this, true, false);
        ModLoader.setInGUIHook(this, true, false);

        // Load bindings early.
        ControllerBindings.getInstance();

        input            = new ControllerInput();
        gameplayHandler  = new GameplayHandler(input);
        inventoryHandler = new InventoryHandler(input);
        menuCursorHandler = new MenuCursorHandler(input);
        crosshairRenderer = new CrosshairRenderer();
        cursorHelper      = new CursorHelper();
        pauseMenuHandler  = new PauseMenuHandler();
        // Must come before the first pause-menu tick. The injected button keeps whatever input was
        // set at injection time.
        pauseMenuHandler.setControllerInput(input);

        // Replace the game's mouse helper with one whose deltas can be
        // zeroed for a few frames via startSuppression().
        Minecraft mc = ModLoader.getMinecraftInstance();
        // Only this replacement instance supports startSuppression. The game's previous helper is
        // discarded.
        mc.D = new ZalmeVioMouseHelper(mc.m);
        ControllerSettings.debug("Installed ZalmeVioMouseHelper");

        // Seed wasConnected so the disconnect-detection starts from the current state.
        wasConnected = input.isConnected();

        ControllerSettings.debug("Controller mod v" + getVersion() + " loaded!");
    }

    // =========================================================================
    // onTickInGame
    // =========================================================================

    @Override
    public boolean onTickInGame(float time, Minecraft mc) {
        // Read once so the disconnect check and the wasConnected update below see the same value.
        boolean connected = input.isConnected();

        // Controller just disconnected while in-game: deactivate, and warn unless the warning is off
        if (wasConnected && !connected && mc.h != null
            && ControllerSettings.getInstance().isControllerEnabled()) {
            // Cleared so a disconnect is handled once; the first-main-menu warning is spent too.
            wasConnected = false;
            shownNoControllerWarning = true;
            if (cursorHelper.isHidden()) cursorHelper.show();
            if (inventoryHandler.isActive())  inventoryHandler.deactivate();
            if (menuCursorHandler.isActive()) menuCursorHandler.deactivate();
            gameplayHandler.deactivate(mc);
            // No parent screen is passed on this path, unlike the GUI-side warning.
            if (!ControllerSettings.getInstance().isSuppressNoControllerWarning()) mc.a(new GuiNoControllerWarning(null));
            return true;
        }
        // wasConnected is shared with onTickInGUI, so a disconnect is reported by whichever hook
        // sees it first, and only once.
        wasConnected = connected;

        if (!connected || mc.h == null) {
            if (!connected && cursorHelper.isHidden()) cursorHelper.show();
            return true;
        }

        if (mc.s != null) {
            // A screen is open: updateLook only resets the look timing; mouse and look handling
            // are otherwise left untouched.
            gameplayHandler.updateLook(mc);
            return true;
        }

        // Check if controller is enabled in settings
        if (!ControllerSettings.getInstance().isControllerEnabled()) {
            if (inventoryHandler.isActive()) {
                cursorHelper.show();
                inventoryHandler.deactivate();
            }
            // Runs on every tick while disabled, not just once.
            gameplayHandler.deactivate(mc);
            return true;
        }

        // Camera look runs every frame for immediate response.
        gameplayHandler.updateLook(mc);

        // Throttle button edge detection to 20Hz via nanoTime.
        long nowNano = System.nanoTime();
        // updateLook above runs before this gate, so looking stays per-frame while button handling
        // is limited to 20Hz.
        if (nowNano - lastGameTickNano < GAME_TICK_INTERVAL_NS) return true;
        lastGameTickNano = nowNano;
        // The timestamp has already advanced, so a failed poll waits a full interval before
        // retrying.
        if (!input.poll()) return true;

        // Leaving a GUI: deactivate its handler and skip this cycle's gameplay input.
        boolean justLeftGui = false;
        // A handler still active here means a screen has just closed.
        if (inventoryHandler.isActive()) {
            cursorHelper.show();
            inventoryHandler.deactivate();
            justLeftGui = true;
            ControllerSettings.debug("onTickInGame: inventoryHandler deactivated");
        }
        if (menuCursorHandler.isActive()) {
            cursorHelper.show();
            menuCursorHandler.deactivate();
            justLeftGui = true;
            ControllerSettings.debug("onTickInGame: menuCursorHandler was active, deactivated");
        }

        // The first cycle after a screen closes reads no gameplay input. skipNextGameTick is
        // consumed after one use.
        if (justLeftGui || skipNextGameTick) {
            ControllerSettings.debug("onTickInGame: SKIPPING game tick (justLeftGui=" + justLeftGui
                + " skipNextGameTick=" + skipNextGameTick
                + ") B=" + input.isHeld(ControllerInput.BTN_B)
                + " Start=" + input.isHeld(ControllerInput.BTN_START));
            skipNextGameTick = false;
            return true;
        }

        // A fresh pause press clears any pending pause-reopen suppression.
        ControllerBindings binds = ControllerBindings.getInstance();
        // Checked before gameplayHandler.tick, on the same polled state.
        if (binds.justPressed(binds.pauseMenu, input)) menuCursorHandler.clearPauseSuppression();
        gameplayHandler.tick(mc);

        return true;
    }

    // =========================================================================
    // onTickInGUI
    // =========================================================================

    @Override
    public boolean onTickInGUI(float time, Minecraft mc, vp gui) {
        // Skip processing while the pause-reopen suppression is active.
        if (menuCursorHandler.suppressPauseReopen(mc)) return true;

        if (!input.isConnected()) {
            if (cursorHelper.isHidden()) cursorHelper.show();
        }

        // Controller just disconnected while a non-warning GUI is open
        boolean connected = input.isConnected();
        // Excluding the warning screen keeps it from opening on top of itself.
        if (wasConnected && !connected && !(gui instanceof GuiNoControllerWarning)
            && ControllerSettings.getInstance().isControllerEnabled()) {
            wasConnected = false;
            shownNoControllerWarning = true;
            if (inventoryHandler.isActive())  inventoryHandler.deactivate();
            if (menuCursorHandler.isActive()) menuCursorHandler.deactivate();
            if (!ControllerSettings.getInstance().isSuppressNoControllerWarning()) mc.a(new GuiNoControllerWarning(gui));
            return true;
        }
        wasConnected = connected;

        // Pause menu handler — injects a Controller button into the pause menu.
        if (gui instanceof lb) {
            // Any other screen resets the handler, so each later pause menu gets its button.
            pauseMenuHandler.tick(mc, (lb) gui);
        } else {
            pauseMenuHandler.reset();
        }

        // First main menu open with no controller
        boolean isMainMenu = gui instanceof xt;
        // shownNoControllerWarning is never reset, so this warning appears at most once per run,
        // and not after a disconnect's own warning.
        if (!shownNoControllerWarning && isMainMenu
            && ControllerSettings.getInstance().isControllerEnabled()
            && !ControllerSettings.getInstance().isSuppressNoControllerWarning()
            && !input.isConnected()) {
            shownNoControllerWarning = true;
            mc.a(new GuiNoControllerWarning(gui));
            return true;
        }

        // Check if controller is enabled in settings
        if (!ControllerSettings.getInstance().isControllerEnabled()) {
            if (inventoryHandler.isActive()) {
                cursorHelper.show();
                inventoryHandler.deactivate();
            }
            if (menuCursorHandler.isActive()) {
                cursorHelper.show();
                menuCursorHandler.deactivate();
            }
            return true;
        }

        boolean isContainer = gui instanceof gb;
        // A null gui makes both flags false, so neither branch below runs.
        boolean isMenuScreen = gui != null && !isContainer;

        if (isContainer && input.isConnected()) {
            // Only one cursor handler is active at a time. Entering a container ends menu mode.
            if (menuCursorHandler.isActive()) menuCursorHandler.deactivate();
            // 20Hz throttle in GUI mode too for consistent button timing
            long nowGui = System.nanoTime();
            if (nowGui - lastGuiTickNano >= GAME_TICK_INTERVAL_NS) {
                lastGuiTickNano = nowGui;
                if (input.poll()) inventoryHandler.tick(mc, (gb) gui);
            }
            // Runs every frame, even when the 20Hz gate skips the poll.
            inventoryHandler.updateRenderPosition(mc, gui.q, gui.r);
            // Hide system cursor when custom cursor is on
            if (ControllerSettings.getInstance().isCustomCursorEnabled())
                cursorHelper.hide(); else cursorHelper.show();
            // Drawn before the crosshair so the crosshair appears over the keyboard.
            inventoryHandler.getOnScreenKeyboard().draw(mc);
            // Only draw crosshair if keyboard is hidden OR its cursor is visible.
            if (ControllerSettings.getInstance().isCustomCursorEnabled() && (!inventoryHandler.getOnScreenKeyboard().isVisible() || inventoryHandler.getOnScreenKeyboard().isCursorVisible()))
                crosshairRenderer.draw(mc,
                    inventoryHandler.getCursorGuiX(),
                    inventoryHandler.getCursorGuiY());

        } else if (isMenuScreen && input.isConnected()) {
            if (inventoryHandler.isActive()) {
                cursorHelper.show();
                inventoryHandler.deactivate();
            }
            // Take over cursor control on any non-container screen.
            menuCursorHandler.activate(gui);

            // 20Hz throttle for consistent D-pad/button debounce
            long nowMenu = System.nanoTime();
            if (nowMenu - lastGuiTickNano >= GAME_TICK_INTERVAL_NS) {
                lastGuiTickNano = nowMenu;
                // A failed poll skips the tick, but the render position below still updates. While
                // the Bindings screen waits for a pad input, it polls the pad itself.
                if (!(gui instanceof GuiControllerBindings && ((GuiControllerBindings) gui).isListening())
                    && input.poll()) menuCursorHandler.tick(mc, gui);
            }

            menuCursorHandler.updateRenderPosition(mc, gui);
            // Hide system cursor when custom cursor is on
            if (ControllerSettings.getInstance().isCustomCursorEnabled())
                cursorHelper.hide(); else cursorHelper.show();
            menuCursorHandler.getChatKeyboard().draw(mc);
            // Same rule as for containers: only draw crosshair if the keyboard is
            // hidden or its cursor is visible.
            if (ControllerSettings.getInstance().isCustomCursorEnabled() && (!menuCursorHandler.getChatKeyboard().isVisible() || menuCursorHandler.getChatKeyboard().isCursorVisible()))
                crosshairRenderer.draw(mc,
                    menuCursorHandler.getCursorGuiX(),
                    menuCursorHandler.getCursorGuiY());
        }

        return true;
    }
}
