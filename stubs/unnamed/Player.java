/*
 * Stand-in for the local player: yaw u, pitch v (and their previous values w, x), a position
 * moved by its movement input a each tick, its inventory ap.
 */
package unnamed;

import net.minecraft.client.Minecraft;

public class Player {

    public float u, v, w, x;
    public oy a = new KeyboardInput();
    public Inventory ap = new Inventory();
    public double posX, posY = 64, posZ, motionY;
    public boolean onGround = true;
    public int jumps;
    public int dropped;
    private final Minecraft mc;

    public Player(Minecraft mc) {
        this.mc = mc;
        ap.main[0] = new ItemStack("stone", 64);
        ap.main[1] = new ItemStack("torch", 16);
        ap.main[9] = new ItemStack("planks", 32);
    }

    /** One game tick: update the movement input, then move and jump by it. */
    public void tick() {
        w = u;
        x = v;
        a.a();
        double yaw = Math.toRadians(u);
        posX += (a.a * Math.cos(yaw) - a.b * Math.sin(yaw)) * 0.2;
        posZ += (a.b * Math.cos(yaw) + a.a * Math.sin(yaw)) * 0.2;
        if (a.d && onGround) {
            motionY = 0.42;
            onGround = false;
            jumps++;
        }
        posY += motionY;
        motionY -= 0.08;
        if (posY <= 64) {
            posY = 64;
            motionY = 0;
            onGround = true;
        }
    }

    /** Turn by mouse deltas. */
    public void turn(float dx, float dy) {
        u += dx * 0.15f;
        v -= dy * 0.15f;
        if (v < -90) v = -90;
        if (v > 90) v = 90;
    }

    /** Drop one item of the held stack. */
    public void as() {
        ItemStack stack = ap.main[ap.c];
        if (stack == null) return;
        dropped++;
        if (--stack.count == 0) ap.main[ap.c] = null;
    }

    /** Close the open container screen and return to play. */
    public void af() {
        mc.a(null);
    }
}
