/*
 * Resolves a grid node through a quantum network bridge for a terminal item. node requires the
 * server side, an installed ae2wtlib quantum bridge card and a non-zero frequency read from the
 * item's stored singularity. It then looks up the bridge and returns its node only if that node is
 * active and powered, or null at the first failing step.
 */
package garletix.crafting;

import appeng.api.features.Locatables;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.core.definitions.AEItems;
import appeng.util.inv.AppEngInternalInventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class WirelessQuantumLink {
    /**
     * Looked up by id, so card() returns null and no link is possible when no item is registered
     * under this name.
     */
    private static final ResourceLocation CARD = new ResourceLocation("ae2wtlib:quantum_bridge_card");

    private WirelessQuantumLink() {
    }

    public static Item card() {
        return ForgeRegistries.ITEMS.containsKey(CARD) ? ForgeRegistries.ITEMS.getValue(CARD) : null;
    }

    public static boolean installed(IUpgradeInventory upgrades) {
        Item card = card();
        return card != null && upgrades.isInstalled(card);
    }

    public static long frequency(ItemStack terminal) {
        // A temporary inventory used only to parse the "singularity" tag the wireless host writes.
        AppEngInternalInventory inventory = new AppEngInternalInventory(1);
        if (terminal.m_41782_()) {
            inventory.readFromNBT(terminal.m_41783_(), "singularity");
        }
        ItemStack singularity = inventory.getStackInSlot(0);
        // The result is 0 when the slot is empty, holds another item, or the singularity has no
        // tag, and node treats 0 as no link.
        return singularity.m_150930_(AEItems.QUANTUM_ENTANGLED_SINGULARITY.m_5456_()) && singularity.m_41782_() ? singularity.m_41783_().m_128454_("freq") : 0L;
    }

    public static IGridNode node(ItemStack terminal, Level level, IUpgradeInventory upgrades) {
        // Bridge lookup happens on the server only; client levels always get null.
        if (level.f_46443_ || !installed(upgrades)) {
            return null;
        }
        long frequency = frequency(terminal);
        if (frequency == 0L) {
            return null;
        }
        IActionHost bridge = (IActionHost) Locatables.quantumNetworkBridges().get(level, frequency);
        if (bridge == null) {
            // The other end of the entangled pair is registered under the negated frequency.
            bridge = (IActionHost) Locatables.quantumNetworkBridges().get(level, -frequency);
        }
        IGridNode node = bridge == null ? null : bridge.getActionableNode();
        // Even a found bridge yields nothing unless its node is active and its grid is powered.
        return node != null && node.isActive() && node.getGrid().getEnergyService().isNetworkPowered() ? node : null;
    }
}
