// Stand-in for AE2's PatternEncodingTerminalPart: only what this mod's arcane encoding reaches.
package appeng.parts.encoding;

import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.helpers.IPatternTerminalLogicHost;
import appeng.helpers.IPatternTerminalMenuHost;
import appeng.menu.ISubMenu;
import appeng.menu.locator.MenuLocators;
import appeng.menu.me.items.PatternEncodingTermMenu;
import appeng.parts.PartModel;
import appeng.parts.reporting.ItemTerminalPart;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class PatternEncodingTerminalPart extends ItemTerminalPart implements IPatternTerminalLogicHost, IPatternTerminalMenuHost {
    private final PatternEncodingLogic logic = new PatternEncodingLogic(this);

    public PatternEncodingTerminalPart(IPartItem<?> item) { super(item); }

    @Override public PatternEncodingLogic getLogic() { return logic; }
    @Override public void markForSave() { if (getHost() != null) getHost().markForSave(); }
    @Override public void readFromNBT(CompoundTag tag) { super.readFromNBT(tag); logic.readFromNBT(tag); }
    @Override public void writeToNBT(CompoundTag tag) { super.writeToNBT(tag); logic.writeToNBT(tag); }
    /**
     * This always returns an empty model, unlike AE2's terminal, which returns its off, on or
     * has-channel model from the part's power and channel state.
     */
    @Override public IPartModel getStaticModels() { return new PartModel(); }
    @Override public void returnToMainMenu(Player player, ISubMenu menu) { onPartActivate(player, InteractionHand.MAIN_HAND, null); }

    // Opens the pattern encoding menu; the client builds its side from the part's locator.
    @Override
    public boolean onPartActivate(Player player, InteractionHand hand, Vec3 position) {
        if (player instanceof ServerPlayer server) NetworkHooks.openScreen(server, new SimpleMenuProvider((id, inventory, p) ->
                new PatternEncodingTermMenu(PatternEncodingTermMenu.TYPE, id, inventory, this, true), getMainMenuIcon().m_41786_()), buf -> MenuLocators.writeToPacket(buf, MenuLocators.forPart(this)));
        return true;
    }
}
