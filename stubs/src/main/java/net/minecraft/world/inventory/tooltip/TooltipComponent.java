// Stand-in for Minecraft's TooltipComponent: only what this mod calls.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {}
