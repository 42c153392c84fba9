// Stand-in for AE2's ToolboxMenu (the network tool slots): only what this mod calls.
package appeng.menu;

public class ToolboxMenu {
    public void tick() {}
}
