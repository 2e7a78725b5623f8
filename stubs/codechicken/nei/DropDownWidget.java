/*
 * Stand-in for NEI (another mod): a drop-down menu widget (here only its place).
 */
package codechicken.nei;

public class DropDownWidget extends Widget {
}
