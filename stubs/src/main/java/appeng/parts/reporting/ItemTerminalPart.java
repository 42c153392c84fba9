// Stand-in for AE2's ItemTerminalPart: only what this mod calls.
package appeng.parts.reporting;

import appeng.api.config.Settings;
import appeng.api.config.SortDir;
import appeng.api.config.SortOrder;
import appeng.api.config.TypeFilter;
import appeng.api.config.ViewItems;
import appeng.api.networking.IGrid;
import appeng.api.parts.IPartItem;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.MEStorage;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.upgrades.UpgradeInventories;
import appeng.api.util.IConfigManager;
import appeng.parts.AEBasePart;
import appeng.util.ConfigManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public abstract class ItemTerminalPart extends AEBasePart implements ITerminalHost {
    public static final ResourceLocation MODEL_STATUS_OFF = new ResourceLocation("ae2", "part/display_status_off");
    public static final ResourceLocation MODEL_STATUS_ON = new ResourceLocation("ae2", "part/display_status_on");
    public static final ResourceLocation MODEL_STATUS_HAS_CHANNEL = new ResourceLocation("ae2", "part/display_status_has_channel");

    private final ConfigManager configManager = new ConfigManager(() -> { if (getHost() != null) getHost().markForSave(); });

    public ItemTerminalPart(IPartItem<?> item) {
        super(item);
        configManager.registerSetting(Settings.SORT_BY, SortOrder.NAME);
        configManager.registerSetting(Settings.VIEW_MODE, ViewItems.ALL);
        configManager.registerSetting(Settings.TYPE_FILTER, TypeFilter.ALL);
        configManager.registerSetting(Settings.SORT_DIRECTION, SortDir.ASCENDING);
    }

    @Override public MEStorage getInventory() { IGrid grid = getMainNode().getGrid(); return grid == null ? null : grid.getStorageService().getInventory(); }
    @Override public IConfigManager getConfigManager() { return configManager; }
    @Override public ItemStack getMainMenuIcon() { return new ItemStack(getPartItem()); }
    @Override public IUpgradeInventory getUpgrades() { return UpgradeInventories.empty(); }
    @Override public void readFromNBT(CompoundTag tag) { super.readFromNBT(tag); configManager.readFromNBT(tag); }
    @Override public void writeToNBT(CompoundTag tag) { super.writeToNBT(tag); configManager.writeToNBT(tag); }
}
