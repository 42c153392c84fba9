// Stand-in for AE2's ISubMenu: only what this mod calls.
package appeng.menu;

public interface ISubMenu {}
