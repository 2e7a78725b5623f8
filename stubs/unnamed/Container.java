/*
 * Stand-in for the game's container: its slots e and window id f.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Container {

    public List e = new ArrayList();
    public int f;

    public yu slot(int number) {
        for (int i = 0; i < e.size(); i++) if (((yu) e.get(i)).c == number) return (yu) e.get(i);
        return null;
    }
}
