/*
 * Stand-in for ModLoader: creates each mod_ class it finds beside it and calls load(), keeps the
 * per-frame hooks the mods register, and calls them every frame.
 */
package unnamed;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.minecraft.client.Minecraft;

public class ModLoader {

    private static Minecraft minecraft;
    private static final List<BaseMod> mods = new ArrayList<BaseMod>();
    private static final List<BaseMod> gameHooks = new ArrayList<BaseMod>();
    private static final List<BaseMod> guiHooks = new ArrayList<BaseMod>();

    public static Minecraft getMinecraftInstance() {
        return minecraft;
    }

    /** Finds the mod_ classes in this package, creates each and calls its load(). */
    public static void loadMods(Minecraft mc) throws Exception {
        minecraft = mc;
        String pkg = ModLoader.class.getPackage().getName();
        TreeSet<String> names = new TreeSet<String>();
        Enumeration<URL> places = ModLoader.class.getClassLoader().getResources(pkg);
        while (places.hasMoreElements()) {
            URL place = places.nextElement();
            if (place.getProtocol().equals("file")) {
                for (String file : new File(place.toURI()).list()) names.add(file);
            } else if (place.getProtocol().equals("jar")) {
                JarFile jar = ((JarURLConnection) place.openConnection()).getJarFile();
                for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements();) {
                    String entry = en.nextElement().getName();
                    if (entry.startsWith(pkg + "/")) names.add(entry.substring(pkg.length() + 1));
                }
            }
        }
        for (String file : names) {
            if (!file.startsWith("mod_") || !file.endsWith(".class") || file.contains("$")) continue;
            BaseMod mod = (BaseMod) Class.forName(pkg + "." + file.substring(0, file.length() - 6)).newInstance();
            mods.add(mod);
            mod.load();
            System.out.println("[ModLoader] Loaded " + mod.getClass().getSimpleName() + " " + mod.getVersion());
        }
    }

    public static void setInGameHook(BaseMod mod, boolean enable, boolean useClock) {
        gameHooks.remove(mod);
        if (enable) gameHooks.add(mod);
    }

    public static void setInGUIHook(BaseMod mod, boolean enable, boolean useClock) {
        guiHooks.remove(mod);
        if (enable) guiHooks.add(mod);
    }

    /** Called by the game each frame: in-game hooks while a player exists, GUI hooks while a screen is open. */
    public static void onFrame(Minecraft mc, float partialTick) {
        if (mc.h != null) for (BaseMod mod : new ArrayList<BaseMod>(gameHooks)) mod.onTickInGame(partialTick, mc);
        if (mc.s != null) for (BaseMod mod : new ArrayList<BaseMod>(guiHooks)) mod.onTickInGUI(partialTick, mc, mc.s);
    }
}
