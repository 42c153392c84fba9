/*
 * Builds the Arcane Assembler container over the host's 13-slot workstation inventory. The nine
 * grid slots come first, then wand, knowledge core, pattern and output slots in fixed container
 * indices. On each sync the server packs the stored vis of every primal aspect into a string field
 * that is sent to the client. The client-side constructor finds its host by reading a block
 * position from the opening packet.
 */
package garletix.crafting;

import appeng.api.inventories.InternalInventory;
import appeng.menu.SlotSemantic;
import appeng.menu.SlotSemantics;
import appeng.menu.guisync.GuiSync;
import appeng.menu.implementations.UpgradeableMenu;
import appeng.menu.slot.AppEngSlot;
import appeng.menu.slot.OutputSlot;

import java.util.stream.Collectors;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;

import garletix.item.ArcanePatternItem;
import garletix.machine.NetworkMachine;

/** Arcane Assembler menu: 3x3 grid, wand, knowledge core, pattern and output slots, with vis sync. */
public class ArcaneAssemblerMenu extends UpgradeableMenu<NetworkMachine> {
    public static final SlotSemantic KNOWLEDGE =
            SlotSemantics.register("thaumicenergistics_knowledge", false);
    public static final SlotSemantic WAND =
            SlotSemantics.register("thaumicenergistics_assembler_wand", false);

    /**
     * The value has the form "tag:amount;tag:amount", in primal catalog order. It stays empty on
     * the client until the first sync arrives.
     */
    @GuiSync(200) public String vis = "";

    public ArcaneAssemblerMenu(int id, Inventory player, FriendlyByteBuf data) {
        this(id, player, (NetworkMachine) player.f_35978_.m_9236_().m_7702_(data.m_130135_()));
    }

    public ArcaneAssemblerMenu(int id, Inventory player, NetworkMachine host) {
        super(WorkMenu.ASSEMBLER.get(), id, player, host);
    }

    @Override protected void setupConfig() {
        SimpleContainer container = getHost().workstation.inventory;
        // This adapter writes straight into the shared container. Any slot change marks the whole
        // container as changed.
        InternalInventory inventory = new InternalInventory() {
            @Override public int size() { return container.m_6643_(); }
            @Override public ItemStack getStackInSlot(int slot) { return container.m_8020_(slot); }
            @Override public void setItemDirect(int slot, ItemStack stack) { container.m_6836_(slot, stack); }
            @Override public void sendChangeNotification(int slot) { container.m_6596_(); }
            // The wand, knowledge core and pattern slots each hold a single item.
            @Override public int getSlotLimit(int slot) { return slot >= 9 && slot <= 11 ? 1 : 64; }
            @Override public boolean isItemValid(int slot, ItemStack stack) {
                // Grid slots accept anything. Slot 9 accepts only a non-staff casting wand, slot
                // 10 only what AutomationPatterns accepts, and slot 11 only an arcane pattern.
                // Slot 12 rejects every insertion, so output can only be taken out.
                return slot < 9 || (slot == 9 && stack.m_41720_() instanceof CastingWandItem wand
                        && !wand.isStaff(stack)) || (slot == 10 && AutomationPatterns.accepted(stack))
                        || (slot == 11 && stack.m_41720_() instanceof ArcanePatternItem);
            }
        };
        // The order of these calls sets the menu slot indices, so they follow container slots 0 to
        // 12 one for one.
        for (int i = 0; i < 9; i++) addSlot(new AppEngSlot(inventory, i), SlotSemantics.MACHINE_CRAFTING_GRID);
        addSlot(new AppEngSlot(inventory, 9), WAND);
        addSlot(new AppEngSlot(inventory, 10), KNOWLEDGE);
        addSlot(new AppEngSlot(inventory, 11), SlotSemantics.ENCODED_PATTERN);
        addSlot(new OutputSlot(inventory, 12, null), SlotSemantics.MACHINE_OUTPUT);
    }

    @Override public void m_38946_() {
        if (isServerSide()) {
            // Only the server reads the host's vis. The client gets the string through the synced
            // field.
            vis = TCAspects.catalog().primals().stream()
                    .map(aspect -> aspect.tag() + ":" + getHost().storedVis(aspect))
                    .collect(Collectors.joining(";"));
        }
        getToolbox().tick();
        standardDetectAndSendChanges();
    }

    @Override public boolean m_6875_(Player player) {
        // The menu stays valid only while the host has not been removed, the player is in the
        // host's level, and the distance measured to the host position is at most 64.
        return !getHost().m_58901_() && player.m_9236_() == getHost().m_58904_()
                && player.m_20238_(getHost().m_58899_().m_252807_()) <= 64
                && super.m_6875_(player);
    }
}
