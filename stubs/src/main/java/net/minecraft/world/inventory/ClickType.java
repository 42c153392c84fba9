// Stand-in for Minecraft's ClickType: only what this mod calls.
package net.minecraft.world.inventory;

/**
 * Only two of Minecraft's click types; SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL are absent.
 */
public enum ClickType { PICKUP, QUICK_MOVE }
