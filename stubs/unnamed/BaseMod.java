/*
 * Stand-in for ModLoader's mod base class.
 */
package unnamed;

import net.minecraft.client.Minecraft;

public abstract class BaseMod {

    public abstract String getVersion();

    public abstract void load();

    public boolean onTickInGame(float time, Minecraft mc) {
        return false;
    }

    public boolean onTickInGUI(float time, Minecraft mc, vp gui) {
        return false;
    }
}
