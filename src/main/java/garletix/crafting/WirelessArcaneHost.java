/*
 * Wraps a wireless terminal item in a player's inventory slot as a workstation host. It reaches
 * the item's linked grid through an access point in range or, failing that, through a quantum
 * bridge addressed by a singularity stored in the item. The constructor loads the workstation and
 * the singularity slot from the item's tag while loading is set. After that, changes to either are
 * written back into the same tag and the player inventory is marked changed. On the server,
 * onBroadcastChanges charges wands from the grid's vis sources every fifth game tick.
 */
package garletix.crafting;

import appeng.api.inventories.InternalInventory;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionSource;
import appeng.api.storage.MEStorage;
import appeng.helpers.WirelessTerminalMenuHost;
import appeng.menu.ISubMenu;
import appeng.menu.locator.MenuLocator;
import appeng.menu.locator.MenuLocators;
import appeng.util.inv.AppEngInternalInventory;
import appeng.util.inv.InternalInventoryHost;

import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import tc4revival.aspect.Aspect;

import garletix.RevivalFeatures;
import garletix.TE;
import garletix.item.WirelessArcaneTerminalItem;
import garletix.machine.NetworkMachine;
import garletix.machine.VisInterfacePart;

public class WirelessArcaneHost extends WirelessTerminalMenuHost implements WorkHost, InternalInventoryHost {
    /**
     * Stays true until the constructor has read both the workstation and the singularity from NBT,
     * so callbacks fired during that read do not write half-loaded state back into the item.
     */
    private boolean loading = true;
    private final Workstation work;
    private final IGrid targetGrid;
    /**
     * Cached result of the last access point check in rangeCheck, which setPowerDrainPerTick reads
     * to choose the drain.
     */
    private boolean accessPointRange;
    /**
     * One-slot inventory hosted by this object, so each change reaches onChangeInventory and is
     * persisted under the "singularity" key that WirelessQuantumLink.frequency reads.
     */
    private final AppEngInternalInventory singularity = new AppEngInternalInventory(this, 1);

    public WirelessArcaneHost(Player player, int slot, ItemStack item, BiConsumer<Player, ISubMenu> menuOpener) {
        super(player, slot, item, menuOpener);
        // The linked grid is resolved once, and quantumNode only accepts a bridge node that sits
        // on this same grid.
        this.targetGrid = ((WirelessArcaneTerminalItem)item.m_41720_()).getLinkedGrid(item, player.m_9236_(), null);
        this.work = new Workstation(this);
        this.work.load(item.m_41784_());
        this.singularity.readFromNBT(item.m_41784_(), "singularity");
        this.loading = false;
    }

    public InternalInventory singularity() {
        return this.singularity;
    }

    public void onChangeInventory(InternalInventory inv, int slot) {
        this.saveChanges();
    }

    public void saveChanges() {
        // Only the server writes the tag, and never during the constructor's load.
        if (!this.loading && !this.isClientSide()) {
            this.singularity.writeToNBT(this.getItemStack().m_41784_(), "singularity");
            this.getPlayer().m_150109_().m_6596_();
        }
    }

    private IGridNode quantumNode() {
        IGridNode node = WirelessQuantumLink.node(this.getItemStack(), this.workLevel(), this.getUpgrades());
        // A bridge that leads to some other grid is rejected, so a singularity paired elsewhere
        // cannot stand in for the linked grid.
        return node != null && node.getGrid() == this.targetGrid ? node : null;
    }

    public boolean inAccessPointRange() {
        // Plain access point check with no quantum fallback and no update of the cached flag.
        return super.rangeCheck();
    }

    public boolean rangeCheck() {
        this.accessPointRange = super.rangeCheck();
        // The access point result is stored even when the quantum link is what makes the terminal
        // usable.
        return this.accessPointRange || this.quantumNode() != null;
    }

    public IGridNode getActionableNode() {
        // Prefers the access point node and falls back to the quantum node only when out of range;
        // the result is null when neither path exists.
        return super.rangeCheck() ? super.getActionableNode() : this.quantumNode();
    }

    public MEStorage getInventory() {
        IGridNode node = this.getActionableNode();
        return node == null ? null : node.getGrid().getStorageService().getInventory();
    }

    // Outside access point range the terminal runs over the quantum link at a fixed drain.
    protected void setPowerDrainPerTick(double power) {
        super.setPowerDrainPerTick(this.accessPointRange ? power : 22.5);
    }

    public Level workLevel() {
        return this.getPlayer().m_9236_();
    }

    public BlockPos workPosition() {
        return this.getPlayer().m_20183_();
    }

    public void markWorkChanged() {
        if (!this.loading && !this.isClientSide()) {
            this.work.save(this.getItemStack().m_41784_());
            this.getPlayer().m_150109_().m_6596_();
        }
    }

    public String kind() {
        return "arcane_terminal";
    }

    public IManagedGridNode node() {
        // The host owns no managed node; grid access goes through getActionableNode, which grid()
        // uses.
        return null;
    }

    public IActionSource action() {
        return IActionSource.ofPlayer(this.getPlayer());
    }

    public boolean consumeNetworkVis(Map<Aspect, Integer> wanted, boolean active) {
        // Network vis is never drawn through this host, whatever is requested.
        return false;
    }

    public Workstation workstation() {
        return this.work;
    }

    public boolean removed() {
        // On the client only the slot check applies; the server also closes the host once active()
        // fails.
        return !this.ensureItemStillInSlot() || !this.isClientSide() && !this.active();
    }

    public MenuLocator locator() {
        return MenuLocators.forInventorySlot(this.getSlot());
    }

    public boolean active() {
        // Stricter than the WorkHost default: it also needs the wireless feature enabled and
        // either creative mode or enough item power for 0.5.
        return RevivalFeatures.wireless() && this.getActionableNode() != null && this.getActionableNode().isActive() && (this.getPlayer().m_7500_() || ((WirelessArcaneTerminalItem)this.getItemStack().m_41720_()).hasPower(this.getPlayer(), 0.5, this.getItemStack()));
    }

    public boolean inventoryWands() {
        // Kept directly in the item tag rather than in the workstation's saved data.
        return this.getItemStack().m_41784_().m_128471_("teInventoryWands");
    }

    public void inventoryWands(boolean enabled) {
        this.getItemStack().m_41784_().m_128379_("teInventoryWands", enabled);
        // Also saves the workstation and marks the player inventory changed, which gets the
        // updated tag persisted.
        this.markWorkChanged();
    }

    public void charge() {
        if (RevivalFeatures.charging()) {
            if (this.active()) {
                // Charging needs the vis charging card among the terminal's upgrades.
                if (!this.getUpgrades().isInstalled(TE.MATERIALS.get("vis_charging_card").get())) {
                    return;
                } else {
                    IGrid grid = this.grid();
                    if (grid == null) {
                        return;
                    } else {
                        // Vis interface parts are tried before network machines, and only sources
                        // with vis input enabled charge the wand.
                        for(VisInterfacePart source : grid.getActiveMachines(VisInterfacePart.class)) {
                            if (source.visInput()) {
                                this.work.chargeWand(source);
                            }
                        }

                        for(NetworkMachine source : grid.getActiveMachines(NetworkMachine.class)) {
                            if (source.visInput()) {
                                this.work.chargeWand(source);
                            }
                        }

                    }
                }
            }
        }
    }

    public boolean onBroadcastChanges(AbstractContainerMenu menu) {
        if (super.onBroadcastChanges(menu) && this.ensureItemStillInSlot()) {
            // Charges on game times divisible by 5, so at time 100 it charges and at 101 to 104 it
            // does not, and only while the item is still in its slot.
            if (!this.isClientSide() && this.workLevel().m_46467_() % 5L == 0L) {
                this.charge();
            }

            return true;
        } else {
            return false;
        }
    }
}
