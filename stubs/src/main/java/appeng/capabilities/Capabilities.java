// Stand-in for AE2's Capabilities: only what this mod calls.
package appeng.capabilities;

import appeng.api.implementations.blockentities.ICraftingMachine;

import net.minecraftforge.common.capabilities.Capability;

public final class Capabilities {
    public static final Capability<ICraftingMachine> CRAFTING_MACHINE = new Capability<>();
}
