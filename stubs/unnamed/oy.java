/*
 * Stand-in for the game's movement input: strafe a, forward b, jump d, sneak e.
 */
package unnamed;

public class oy {

    public float a;
    public float b;
    public boolean d;
    public boolean e;

    /** Update, once a game tick. */
    public void a() {
    }
}
