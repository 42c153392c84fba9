// Stand-in for AE2's AEBaseMenu: only what this mod calls.
package appeng.menu;

import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.implementations.menuobjects.ItemMenuHost;
import appeng.menu.locator.MenuLocator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import standin.Loader;

public abstract class AEBaseMenu extends AbstractContainerMenu {
    private final Inventory playerInventory;
    private final Object host;
    private final Map<Slot, SlotSemantic> semantics = new HashMap<>();
    private final Map<String, Consumer<Object>> actions = new HashMap<>();
    private final ToolboxMenu toolbox = new ToolboxMenu();
    private MenuLocator locator;
    private boolean valid = true;

    public AEBaseMenu(MenuType<?> type, int id, Inventory playerInventory, Object host) {
        super(type, id);
        this.playerInventory = playerInventory;
        this.host = host;
    }

    public Player getPlayer() { return playerInventory.f_35978_; }
    public Inventory getPlayerInventory() { return playerInventory; }
    public boolean isClientSide() { return getPlayer().m_9236_().f_46443_; }
    public boolean isServerSide() { return !isClientSide(); }
    public IActionSource getActionSource() { return host instanceof IActionHost h ? IActionSource.ofPlayer(getPlayer(), h) : IActionSource.ofPlayer(getPlayer()); }
    public MenuLocator getLocator() { return locator; }
    public void setLocator(MenuLocator locator) { this.locator = locator; }
    public ToolboxMenu getToolbox() { return toolbox; }

    protected Slot addSlot(Slot slot, SlotSemantic semantic) { m_38897_(slot); semantics.put(slot, semantic); return slot; }
    public SlotSemantic getSlotSemantic(Slot slot) { return semantics.get(slot); }
    public List<Slot> getSlots(SlotSemantic semantic) { return f_38839_.stream().filter(s -> semantics.get(s) == semantic).toList(); }

    protected void createPlayerInventorySlots(Inventory inventory) {
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i, 0, 0), SlotSemantics.PLAYER_INVENTORY);
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 0, 0), SlotSemantics.PLAYER_HOTBAR);
    }

    protected <T> void registerClientAction(String name, Class<T> type, Consumer<T> handler) { actions.put(name, arg -> handler.accept(type.cast(arg))); }
    protected void registerClientAction(String name, Runnable handler) { actions.put(name, arg -> handler.run()); }
    // The client sends the action to its player's open menu on the server, as AE2's packet does.
    protected void sendClientAction(String name) { sendClientAction(name, null); }
    /**
     * The argument object is handed to the server menu as it is, without being serialized; AE2
     * encodes the argument as JSON in its packet.
     */
    protected void sendClientAction(String name, Object argument) {
        if (Loader.clientPlayer != null && Loader.clientPlayer.f_36096_ instanceof AEBaseMenu menu && menu.f_38840_ == f_38840_) menu.receiveClientAction(name, argument);
    }
    public void receiveClientAction(String name, Object argument) { actions.get(name).accept(argument); }

    @Override
    public boolean m_6875_(Player player) { return valid && !(host instanceof BlockEntity be && be.m_58901_()); }

    @Override
    public void m_38946_() {
        if (host instanceof ItemMenuHost item && !item.onBroadcastChanges(this)) valid = false;
        standardDetectAndSendChanges();
    }

    // Each broadcast also copies the @GuiSync fields to the client's side of this menu.
    protected void standardDetectAndSendChanges() {
        super.m_38946_();
        // Every @GuiSync field is copied on each broadcast, whether or not it changed; AE2 sends
        // only the fields whose values changed since the last sync.
        if (client != null) for (Class<?> c = getClass(); c != AEBaseMenu.class; c = c.getSuperclass()) for (java.lang.reflect.Field f : c.getDeclaredFields())
            if (f.isAnnotationPresent(appeng.menu.guisync.GuiSync.class)) try { f.setAccessible(true); f.set(client, f.get(this)); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot from = f_38839_.get(index);
        ItemStack stack = from.m_7993_();
        if (stack.m_41619_() || !from.m_8010_(player)) return ItemStack.f_41583_;
        boolean fromPlayer = semantics.get(from) != null && semantics.get(from).playerSide();
        ItemStack moving = stack.m_41777_();
        for (int pass = 0; pass < 2 && !moving.m_41619_(); pass++) {
            for (Slot to : f_38839_) {
                SlotSemantic s = semantics.get(to);
                ItemStack there = to.m_7993_();
                if (s == null || s.playerSide() == fromPlayer || !to.m_5857_(moving) || (pass == 0) == there.m_41619_() || pass == 0 && !ItemStack.m_150942_(there, moving)) continue;
                int count = Math.min(moving.m_41613_(), Math.min(to.m_6641_(), moving.m_41741_()) - there.m_41613_());
                if (count <= 0) continue;
                to.m_5852_(moving.m_255036_(there.m_41613_() + count));
                moving.m_41774_(count);
            }
        }
        if (moving.m_41613_() != stack.m_41613_()) from.m_5852_(moving.m_41619_() ? ItemStack.f_41583_ : moving);
        return ItemStack.f_41583_;
    }
}
