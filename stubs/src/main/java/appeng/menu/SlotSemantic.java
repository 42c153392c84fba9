// Stand-in for AE2's SlotSemantic: only what this mod calls.
package appeng.menu;

public record SlotSemantic(String id, boolean playerSide) {}
