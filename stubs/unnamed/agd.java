/*
 * Stand-in for the game's scaled resolution: the largest whole scale that keeps at least 320x240,
 * capped by the GUI scale setting (0 = auto).
 */
package unnamed;

public class agd {

    private final int width, height;

    public agd(Settings settings, int displayWidth, int displayHeight) {
        int scale = 1;
        int max = settings.guiScale == 0 ? 1000 : settings.guiScale;
        while (scale < max && displayWidth / (scale + 1) >= 320 && displayHeight / (scale + 1) >= 240) scale++;
        width = displayWidth / scale;
        height = displayHeight / scale;
    }

    public int a() { return width; }

    public int b() { return height; }
}
