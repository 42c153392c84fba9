// Stand-in for AE2's WirelessTerminalItem: only what this mod calls.
package appeng.items.tools.powered;

import appeng.api.config.Actionable;
import appeng.api.features.IGridLinkableHandler;
import appeng.api.implementations.blockentities.IWirelessAccessPoint;
import appeng.api.implementations.menuobjects.ItemMenuHost;
import appeng.api.networking.IGrid;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.upgrades.IUpgradeableItem;
import appeng.api.upgrades.UpgradeInventories;
import appeng.api.upgrades.Upgrades;
import appeng.helpers.WirelessTerminalMenuHost;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;

import java.util.function.DoubleSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// The linked access point is kept in the tag as "dimension" and "accessPoint" (a packed BlockPos); power as "internalCurrentPower".
public abstract class WirelessTerminalItem extends Item implements IUpgradeableItem {
    public static final IGridLinkableHandler LINKABLE_HANDLER = new IGridLinkableHandler() {
        @Override public boolean canLink(ItemStack stack) { return stack.m_41720_() instanceof WirelessTerminalItem; }
        @Override public void link(ItemStack stack, GlobalPos pos) { stack.m_41784_().m_128359_("dimension", pos.m_122640_().m_135782_().toString()); stack.m_41784_().m_128356_("accessPoint", pos.m_122646_().m_121878_()); }
        @Override public void unlink(ItemStack stack) { stack.m_41749_("dimension"); stack.m_41749_("accessPoint"); }
    };

    private final DoubleSupplier battery;

    public WirelessTerminalItem(DoubleSupplier battery, Item.Properties properties) { super(properties); this.battery = battery; }

    public abstract MenuType<?> getMenuType();

    @Override
    public IUpgradeInventory getUpgrades(ItemStack stack) { return UpgradeInventories.forItem(stack, 2, (item, upgrades) -> setAEMaxPowerMultiplier(item, 1 + Upgrades.getEnergyCardMultiplier(upgrades))); }

    // The player, when one is given, is told why no grid was found: no link, or no access point with a grid where it leads.
    public IGrid getLinkedGrid(ItemStack stack, Level level, Player messages) {
        if (!stack.m_41782_() || !stack.m_41783_().m_128441_("accessPoint")) return tell(messages, "DeviceNotLinked");
        IGrid grid = stack.m_41783_().m_128461_("dimension").equals(level.m_46472_().m_135782_().toString())
                && level.m_7702_(BlockPos.m_122022_(stack.m_41783_().m_128454_("accessPoint"))) instanceof IWirelessAccessPoint ap ? ap.getGrid() : null;
        return grid != null ? grid : tell(messages, "LinkedNetworkNotFound");
    }

    private static IGrid tell(Player player, String message) { if (player != null) player.m_5661_(Component.m_237115_("chat.ae2." + message), true); return null; }

    public ItemMenuHost getMenuHost(Player player, int slot, ItemStack stack, BlockPos pos) { return new WirelessTerminalMenuHost(player, slot, stack, (p, sub) -> openFromInventory(p, slot, true)); }

    protected boolean openFromInventory(Player player, int slot, boolean returningFromSubmenu) { return MenuOpener.open(getMenuType(), player, MenuLocators.forInventorySlot(slot), returningFromSubmenu); }

    // Opens only with a linked grid, power, and the menu host in range of it; otherwise the player is told why.
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        int slot = hand == InteractionHand.MAIN_HAND ? player.m_150109_().f_35977_ : 40;
        if (!level.f_46443_ && getLinkedGrid(stack, level, player) != null) {
            if (!hasPower(player, 0.5, stack)) tell(player, "DeviceNotPowered");
            else if (getMenuHost(player, slot, stack, null) instanceof WirelessTerminalMenuHost host && !host.rangeCheck()) tell(player, "OutOfRange");
            else openFromInventory(player, slot, false);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    public double getAECurrentPower(ItemStack stack) { return stack.m_41782_() ? stack.m_41783_().m_128459_("internalCurrentPower") : 0; }
    public double getAEMaxPower(ItemStack stack) { return battery.getAsDouble() * (stack.m_41782_() && stack.m_41783_().m_128441_("powerMultiplier") ? stack.m_41783_().m_128459_("powerMultiplier") : 1); }
    public void setAEMaxPowerMultiplier(ItemStack stack, double multiplier) { stack.m_41784_().m_128347_("powerMultiplier", multiplier); }

    // Returns the power that did not fit.
    public double injectAEPower(ItemStack stack, double amount, Actionable mode) {
        double stored = getAECurrentPower(stack), added = Math.min(amount, getAEMaxPower(stack) - stored);
        if (mode == Actionable.MODULATE && added > 0) stack.m_41784_().m_128347_("internalCurrentPower", stored + added);
        return amount - Math.max(0, added);
    }

    public boolean hasPower(Player player, double amount, ItemStack stack) { return player.m_7500_() || getAECurrentPower(stack) >= amount; }

    public boolean usePower(Player player, double amount, ItemStack stack) {
        if (player.m_7500_()) return true;
        if (getAECurrentPower(stack) < amount) return false;
        stack.m_41784_().m_128347_("internalCurrentPower", getAECurrentPower(stack) - amount);
        return true;
    }
}
