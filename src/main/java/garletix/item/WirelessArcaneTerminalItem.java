/*
 * Wireless terminal item that opens the arcane work menu. It has four upgrade slots whose energy
 * cards scale its maximum power. When its normal grid link fails, it can reach a grid through a
 * quantum link bridge. While carried on the server it can periodically spend its own power to
 * charge through a WirelessArcaneHost, provided the charging feature is on and a vis charging card
 * is installed.
 */
package garletix.item;

import appeng.api.implementations.menuobjects.ItemMenuHost;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.upgrades.UpgradeInventories;
import appeng.api.upgrades.Upgrades;
import appeng.core.AEConfig;
import appeng.items.tools.powered.WirelessTerminalItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import garletix.RevivalFeatures;
import garletix.TE;
import garletix.crafting.ArcaneTerminalMenu;
import garletix.crafting.WirelessArcaneHost;
import garletix.crafting.WirelessQuantumLink;
import garletix.crafting.WorkMenu;

public class WirelessArcaneTerminalItem extends WirelessTerminalItem {

    public WirelessArcaneTerminalItem() {
        super(AEConfig.instance().getWirelessTerminalBattery(), new Item.Properties().m_41487_(1));
    }

    @Override
    public MenuType<?> getMenuType() {
        return WorkMenu.TERMINAL.get();
    }

    @Override
    public IUpgradeInventory getUpgrades(ItemStack stack) {
        // The power multiplier is 1 plus the energy card multiplier. For example, cards giving 2
        // set it to 3.
        return UpgradeInventories.forItem(stack, 4,
                (item, upgrades) -> setAEMaxPowerMultiplier(item, 1 + Upgrades.getEnergyCardMultiplier(upgrades)));
    }

    @Override
    public IGrid getLinkedGrid(ItemStack stack, Level level, Player messages) {
        // The first lookup passes null for the player, so a failure here sends no message. Only
        // when the bridge also fails is the lookup repeated with messages so the player hears why.
        IGrid base = super.getLinkedGrid(stack, level, null);
        if (base != null) {
            return base;
        }
        // Fall back to a quantum link bridge before reporting the failure to the player
        IGridNode bridge = WirelessQuantumLink.node(stack, level, getUpgrades(stack));
        return bridge != null ? bridge.getGrid() : super.getLinkedGrid(stack, level, messages);
    }

    @Override
    public ItemMenuHost getMenuHost(Player player, int slot, ItemStack stack, BlockPos pos) {
        // With the wireless feature off there is no host. The host's reopen callback opens the
        // terminal again from the same inventory slot.
        return RevivalFeatures.wireless()
                ? new WirelessArcaneHost(player, slot, stack, (opener, subMenu) -> openFromInventory(opener, slot, true))
                : null;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        // The method runs only with the charging feature on, when level.f_46443_ is false, when
        // m_46467_ is a multiple of 5, for a ServerPlayer, and with a vis charging card installed.
        if (!RevivalFeatures.charging() || level.f_46443_ || level.m_46467_() % 5 != 0
                || !(entity instanceof ServerPlayer player)
                || !getUpgrades(stack).isInstalled(TE.MATERIALS.get("vis_charging_card").get())) {
            return;
        }
        // Charging is skipped while an open ArcaneTerminalMenu is using this same stack.
        if (player.f_36096_ instanceof ArcaneTerminalMenu menu && menu.usesItem(stack)) {
            return;
        }
        // A cheap power check runs before building a host, so an item with almost no charge does
        // no further work.
        if (!hasPower(player, 0.5, stack)) {
            return;
        }
        // The host is built only to charge, so its reopen callback does nothing.
        var host = new WirelessArcaneHost(player, slot, stack, (opener, subMenu) -> {});
        // Out of access point range, charging costs 45 times as much: 112.5 instead of 2.5.
        double cost = host.inAccessPointRange() ? 2.5 : 112.5;
        // Power is drawn only if the host is active and the item can pay the cost chosen above,
        // and it is drawn before charging.
        if (host.active() && hasPower(player, cost, stack)) {
            usePower(player, cost, stack);
            host.charge();
        }
    }
}
