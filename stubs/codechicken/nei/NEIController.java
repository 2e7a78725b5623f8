/*
 * Stand-in for NEI (another mod): the items its panel shows.
 */
package codechicken.nei;

import java.util.ArrayList;

public class NEIController {

    public static ArrayList visibleitems = new ArrayList();

    static {
        for (int n = 0; n < 150; n++) visibleitems.add("block" + n);
    }
}
