/*
 * Stand-in for NEI (another mod): a labelled button; prev and next turn the item panel's page.
 */
package codechicken.nei;

public class Button extends Widget {

    public String label;

    public Button(String label) {
        this.label = label;
    }

    public boolean handleClick(int mx, int my, int button) {
        LayoutManager.buttonClicked(this);
        return true;
    }
}
