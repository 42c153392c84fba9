// Stand-in for AE2's ItemMenuHost: only what this mod calls.
package appeng.api.implementations.menuobjects;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.upgrades.IUpgradeableItem;
import appeng.api.upgrades.UpgradeInventories;

public class ItemMenuHost {
    private final Player player;
    private final Integer slot;
    private final ItemStack itemStack;

    public ItemMenuHost(Player player, Integer slot, ItemStack itemStack) { this.player = player; this.slot = slot; this.itemStack = itemStack; }

    public Player getPlayer() { return player; }
    public Integer getSlot() { return slot; }
    public ItemStack getItemStack() { return itemStack; }
    public boolean isClientSide() { return player.m_9236_().f_46443_; }
    /**
     * Identity only in this stub; AE2 also accepts a new stack of the same item in the slot and
     * adopts it.
     */
    public boolean ensureItemStillInSlot() { return slot == null || player.m_150109_().m_8020_(slot) == itemStack; }
    public boolean onBroadcastChanges(AbstractContainerMenu menu) { return ensureItemStillInSlot(); }
    public IUpgradeInventory getUpgrades() { return itemStack.m_41720_() instanceof IUpgradeableItem item ? item.getUpgrades(itemStack) : UpgradeInventories.empty(); }
}
