// Stand-in for AE2's PatternEncodingTermMenu: only what this mod calls.
package appeng.menu.me.items;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.inventories.InternalInventory;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.core.definitions.AEItems;
import appeng.helpers.IPatternTerminalMenuHost;
import appeng.menu.SlotSemantics;
import appeng.menu.guisync.GuiSync;
import appeng.menu.locator.MenuLocators;
import appeng.menu.me.common.MEStorageMenu;
import appeng.menu.slot.AppEngSlot;
import appeng.menu.slot.PatternTermSlot;
import appeng.parts.encoding.EncodingMode;
import appeng.parts.encoding.PatternEncodingLogic;
import appeng.util.ConfigInventory;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.IContainerFactory;

public class PatternEncodingTermMenu extends MEStorageMenu {
    public static final MenuType<PatternEncodingTermMenu> TYPE = new MenuType<>((IContainerFactory<PatternEncodingTermMenu>) (id, inv, buf) ->
            new PatternEncodingTermMenu(PatternEncodingTermMenu.TYPE, id, inv, MenuLocators.readFromPacket(buf).locate(inv.f_35978_, IPatternTerminalMenuHost.class), true));

    private final PatternEncodingLogic encodingLogic;
    private final PatternTermSlot craftOutputSlot;
    private final InternalInventory craftingMatrix;
    @GuiSync(97) public EncodingMode mode;

    public PatternEncodingTermMenu(MenuType<?> type, int id, Inventory inventory, IPatternTerminalMenuHost host, boolean bindInventory) {
        super(type, id, inventory, host, bindInventory);
        encodingLogic = host.getLogic();
        mode = encodingLogic.getMode();
        ConfigInventory inputs = encodingLogic.getEncodedInputInv();
        craftingMatrix = new InternalInventory() {
            @Override public int size() { return 9; }
            @Override public ItemStack getStackInSlot(int slot) { GenericStack stack = inputs.getStack(slot); return stack == null ? ItemStack.f_41583_ : stack.what() instanceof AEItemKey key ? key.toStack((int) stack.amount()) : GenericStack.wrapInItemStack(stack); }
            @Override public void setItemDirect(int slot, ItemStack stack) { inputs.setStack(slot, stack.m_41619_() ? null : new GenericStack(AEItemKey.of(stack), stack.m_41613_())); }
        };
        // These are ordinary slots here, so putting a stack in takes it from the player; AE2 uses
        // fake slots that record a copy and take nothing.
        for (int i = 0; i < 9; i++) addSlot(new AppEngSlot(craftingMatrix, i), SlotSemantics.CRAFTING_GRID);
        craftOutputSlot = new PatternTermSlot();
        addSlot(craftOutputSlot, SlotSemantics.CRAFTING_RESULT);
        addSlot(new AppEngSlot(encodingLogic.getBlankPatternInv(), 0), SlotSemantics.BLANK_PATTERN);
        addSlot(new AppEngSlot(encodingLogic.getEncodedPatternInv(), 0), SlotSemantics.ENCODED_PATTERN);
        registerClientAction("encode", this::encode);
        registerClientAction("setMode", EncodingMode.class, this::setMode);
    }

    public InternalInventory getCraftingMatrix() { return craftingMatrix; }

    public void setMode(EncodingMode mode) {
        if (isClientSide()) {
            sendClientAction("setMode", mode);
        } else {
            this.mode = mode;
            encodingLogic.setMode(mode);
        }
    }

    @Override
    public void m_38946_() {
        if (isServerSide()) {
            mode = encodingLogic.getMode();
            getAndUpdateOutput();
        }
        super.m_38946_();
    }

    // AE2's own crafting-mode result, which no job of this mod reads (the mixin answers in arcane mode): none shown.
    public ItemStack getAndUpdateOutput() {
        craftOutputSlot.setDisplayedCraftingOutput(ItemStack.f_41583_);
        return ItemStack.f_41583_;
    }

    // AE2's own crafting patterns are no job of this mod (the mixin encodes arcane ones): processing patterns only.
    public ItemStack encodePattern() {
        if (mode != EncodingMode.PROCESSING) return null;
        GenericStack[] in = stacks(encodingLogic.getEncodedInputInv()), out = stacks(encodingLogic.getEncodedOutputInv());
        return in.length == 0 || out.length == 0 ? null : PatternDetailsHelper.encodeProcessingPattern(in, out);
    }

    private static GenericStack[] stacks(ConfigInventory inv) {
        GenericStack[] all = new GenericStack[inv.size()];
        for (int i = 0; i < all.length; i++) all[i] = inv.getStack(i);
        return Arrays.stream(all).filter(Objects::nonNull).toArray(GenericStack[]::new);
    }

    public void encode() {
        if (isClientSide()) {
            sendClientAction("encode");
            return;
        }
        ItemStack pattern = encodePattern();
        InternalInventory blank = encodingLogic.getBlankPatternInv(), encoded = encodingLogic.getEncodedPatternInv();
        if (pattern == null || pattern.m_41619_()) return;
        if (encoded.getStackInSlot(0).m_41619_()) {
            if (!blank.getStackInSlot(0).m_150930_(AEItems.BLANK_PATTERN.m_5456_())) return;
            ItemStack rest = blank.getStackInSlot(0).m_41777_();
            rest.m_41774_(1);
            blank.setItemDirect(0, rest.m_41619_() ? ItemStack.f_41583_ : rest);
        }
        encoded.setItemDirect(0, pattern);
        encodingLogic.saveChanges();
    }
}
