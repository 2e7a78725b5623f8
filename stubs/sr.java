/*
 * Stand-in for the game's creative inventory screen: its container os and the scroll i (0..1).
 */
import unnamed.Player;
import unnamed.gb;

public class sr extends gb {

    public float i;

    public sr(Player player) {
        super(new os());
    }
}
