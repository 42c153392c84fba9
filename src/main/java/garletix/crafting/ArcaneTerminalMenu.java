/*
 * Runs an ME storage terminal menu over a workstation inventory: nine crafting-grid slots, a wand
 * slot, four armor slots on the fixed terminal and a singularity slot on the wireless one, plus a
 * read-only result slot. On the server, updatePreview asks the workstation for a manual preview
 * for this player. It puts the output into the result slot and copies vis costs and flags into
 * GuiSync fields, and every broadcast refreshes it first. Client-side, the public action methods
 * only send a named client action, and the server copy does the work. Each server action checks
 * that the menu is still valid, changes the workstation inventory, then broadcasts.
 */
package garletix.crafting;

import appeng.api.inventories.InternalInventory;
import appeng.api.networking.IGridNode;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.storage.StorageHelper;
import appeng.core.definitions.AEItems;
import appeng.menu.SlotSemantic;
import appeng.menu.SlotSemantics;
import appeng.menu.guisync.GuiSync;
import appeng.menu.locator.MenuLocators;
import appeng.menu.me.common.MEStorageMenu;
import appeng.menu.slot.AppEngSlot;
import appeng.util.inv.AppEngInternalInventory;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.network.NetworkHooks;

import tc4revival.content.CastingWandItem;

import garletix.TE;

/**
 * Workstation slot layout used here: 0-8 are the grid, 9 is the wand, and 18-21 are armor in
 * ARMOR_TYPES order. Slots 10-11 accept nothing through this menu, and 12-17 are emptied when it
 * opens.
 */
public class ArcaneTerminalMenu extends MEStorageMenu {
    public static final SlotSemantic WAND = SlotSemantics.register("thaumicenergistics_wand", false);
    public static final SlotSemantic ARMOR = SlotSemantics.register("thaumicenergistics_armor", false);
    public static final SlotSemantic WIRELESS_UPGRADES = SlotSemantics.UPGRADE;
    public static final SlotSemantic SINGULARITY = SlotSemantics.register("thaumicenergistics_singularity", false);
    /**
     * The order matches workstation slots 18 to 21, so slot 18 + i pairs with ARMOR_TYPES[i] in
     * isItemValid and swapArmor.
     */
    private static final EquipmentSlot[] ARMOR_TYPES = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private final WorkHost machine;
    /**
     * One-slot holder that mirrors the preview output; items leave it only through takeResult,
     * never through normal slot pickup.
     */
    private final AppEngInternalInventory result = new AppEngInternalInventory(1);
    private final AppEngSlot resultSlot;

    /**
     * Aspect costs of the previewed recipe, as "tag:amount" entries joined by ";". For example,
     * two aspects costing 5 and 3 give "<tagA>:5;<tagB>:3".
     */
    @GuiSync(200)
    public String visCosts = "";
    @GuiSync(201)
    public boolean useInventoryWands;
    /**
     * True exactly when the server preview produced a non-empty output.
     */
    @GuiSync(202)
    public boolean canPayVis;

    /**
     * Client-side constructor: reads the locator that open wrote to the buffer and resolves it to
     * the WorkHost.
     */
    public ArcaneTerminalMenu(int id, Inventory inventory, FriendlyByteBuf data) {
        this(id, inventory, MenuLocators.readFromPacket(data).locate(inventory.f_35978_, WorkHost.class));
    }

    public ArcaneTerminalMenu(int id, Inventory inventory, WorkHost host) {
        super(WorkMenu.TERMINAL.get(), id, inventory, host);
        machine = host;
        setLocator(host.locator());
        // Adapter that reads and writes the workstation inventory on every call rather than
        // caching it, so menus on one host share the same stacks; any slot change marks the whole
        // container changed.
        InternalInventory slots = new InternalInventory() {
            @Override
            public int size() {
                return host.workstation().inventory.m_6643_();
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                return host.workstation().inventory.m_8020_(slot);
            }

            @Override
            public void setItemDirect(int slot, ItemStack stack) {
                host.workstation().inventory.m_6836_(slot, stack);
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Grid slots take anything except the wireless arcane terminal item.
                if (slot < 9) {
                    return !stack.m_150930_(TE.MATERIALS.get("wireless_arcane_terminal").get());
                }
                if (slot == 9) {
                    return stack.m_41720_() instanceof CastingWandItem wand && !wand.isStaff(stack);
                }
                // Slots 18-21 take only armor the player can equip in the matching ARMOR_TYPES
                // slot; slots 10-17 and anything past 21 reject every item.
                return slot >= 18 && slot < 22 && stack.canEquip(ARMOR_TYPES[slot - 18], inventory.f_35978_);
            }

            // Wand and armor slots hold a single item, so slots 9 and 20 give 1 while grid slot 4
            // gives 64.
            @Override
            public int getSlotLimit(int slot) {
                return slot == 9 || slot >= 18 ? 1 : 64;
            }

            @Override
            public void sendChangeNotification(int slot) {
                host.workstation().inventory.m_6596_();
            }
        };
        for (int i = 0; i < 9; i++) {
            addSlot(new AppEngSlot(slots, i), SlotSemantics.CRAFTING_GRID);
        }
        addSlot(new AppEngSlot(slots, 9), WAND);
        // Armor slots exist only on the fixed terminal, and swapArmor also refuses to run for the
        // wireless host.
        if (!wireless()) {
            for (int i = 0; i < 4; i++) {
                addSlot(new AppEngSlot(slots, 18 + i), ARMOR);
            }
        }
        // This slot lives in the wireless host's own inventory, not the workstation, and holds one
        // quantum entangled singularity.
        if (host instanceof WirelessArcaneHost wireless) {
            AppEngSlot singularity = new AppEngSlot(wireless.singularity(), 0) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return stack.m_150930_(AEItems.QUANTUM_ENTANGLED_SINGULARITY.m_5456_());
                }

                @Override
                public int m_6641_() {
                    return 1;
                }
            };
            singularity.setEmptyTooltip(() -> List.of(Component.m_237115_("gui.thaumicenergistics.quantum_singularity")));
            addSlot(singularity, SINGULARITY);
        }
        // The result slot rejects insertion and normal pickup; the click and quick-move overrides
        // route it to takeResult.
        resultSlot = new AppEngSlot(result, 0) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public boolean m_8010_(Player player) {
                return false;
            }

            @Override
            public boolean isDraggable() {
                return false;
            }
        };
        addSlot(resultSlot, SlotSemantics.CRAFTING_RESULT);
        // Each name pairs with a public method that sends it from the client and handles it on the
        // server, so the strings must match the sendClientAction calls.
        registerClientAction("te_take_result", String.class, this::takeResult);
        registerClientAction("te_clear", Boolean.class, this::clearGrid);
        registerClientAction("te_swap_armor", this::swapArmor);
        registerClientAction("te_inventory_wands", Boolean.class, this::inventoryWands);
        if (!isClientSide()) {
            // Slots 12-17 are not shown in this menu; hand anything left there back to the player
            for (int i = 12; i < 18; i++) {
                // Removes the stack from the workstation. A non-empty removal marks the host for
                // saving, and whatever the player inventory cannot take is dropped.
                ItemStack old = host.workstation().inventory.m_8016_(i);
                if (!old.m_41619_()) {
                    host.markWorkChanged();
                }
                if (!inventory.m_36054_(old) && !old.m_41619_()) {
                    inventory.f_35978_.m_36176_(old, false);
                }
            }
        }
        // Fills the result slot and synced fields before the first broadcast; on the client it
        // returns at once.
        updatePreview();
    }

    /**
     * The locator written here is what the FriendlyByteBuf constructor reads back on the client.
     */
    public static void open(ServerPlayer player, WorkHost machine) {
        NetworkHooks.openScreen(player, new SimpleMenuProvider((id, inventory, p) -> new ArcaneTerminalMenu(id, inventory, machine), machine.getMainMenuIcon().m_41786_()), buf -> MenuLocators.writeToPacket(buf, machine.locator()));
    }

    public ItemStack wand() {
        return machine.workstation().inventory.m_8020_(9);
    }

    public boolean wireless() {
        return machine instanceof WirelessArcaneHost;
    }

    /**
     * Compares by reference, so only the exact ItemStack instance behind the wireless host
     * matches, not an equal copy.
     */
    public boolean usesItem(ItemStack stack) {
        return machine instanceof WirelessArcaneHost host && host.getItemStack() == stack;
    }

    @Override
    public IGridNode getNetworkNode() {
        // machine is still null while the superclass constructor runs, so calls made then fall
        // back to the inherited node.
        return machine == null ? super.getNetworkNode() : machine.getActionableNode();
    }

    /**
     * Only wireless hosts store this setting; on the fixed terminal the server ignores the
     * request.
     */
    public void inventoryWands(boolean enabled) {
        if (isClientSide()) {
            sendClientAction("te_inventory_wands", enabled);
            return;
        }
        if (m_6875_(getPlayer()) && machine instanceof WirelessArcaneHost host) {
            host.inventoryWands(enabled);
            m_38946_();
        }
    }

    public AppEngSlot resultSlot() {
        return resultSlot;
    }

    /**
     * Server-only: recomputes the preview for this player and stores its output, affordability and
     * cost string; GuiSync ships the fields to the client.
     */
    private void updatePreview() {
        if (machine == null || isClientSide()) {
            return;
        }
        useInventoryWands = machine.inventoryWands();
        Workstation.ManualPreview preview = machine.workstation().manualPreview((ServerPlayer) getPlayer());
        result.setItemDirect(0, preview.output());
        canPayVis = !preview.output().m_41619_();
        visCosts = preview.costs().entrySet().stream()
                .map(e -> e.getKey().tag() + ":" + e.getValue())
                .collect(Collectors.joining(";"));
    }

    /**
     * Refreshes the preview before the superclass broadcast, so the result slot and synced fields
     * sent out are current.
     */
    @Override
    public void m_38946_() {
        updatePreview();
        super.m_38946_();
    }

    /**
     * Crafts from the preview for mode "one", "stack" or "inventory"; any other string from the
     * client is ignored.
     */
    public void takeResult(String mode) {
        if (isClientSide()) {
            sendClientAction("te_take_result", mode);
            return;
        }
        if (!m_6875_(getPlayer()) || !Set.of("one", "stack", "inventory").contains(mode)) {
            return;
        }
        // Recomputes the preview so expected matches the grid as it is now.
        updatePreview();
        ItemStack expected = result.getStackInSlot(0).m_41777_();
        if (expected.m_41619_()) {
            return;
        }
        boolean toInventory = mode.equals("inventory");
        // Repeat count: "one" crafts once and "inventory" tries up to 64 times. "stack" fills one
        // carried stack, so 4 items per craft with a max stack of 64 gives 16 crafts; an output
        // already at max stack still gives 1.
        int times = mode.equals("one") ? 1 : toInventory ? 64 : Math.max(1, expected.m_41741_() / expected.m_41613_());
        ServerPlayer player = (ServerPlayer) getPlayer();
        for (int i = 0; i < times; i++) {
            // Each pass asks the workstation to craft the expected output, checking fits before
            // delivering it to the inventory or the carried stack. The loop stops at the first
            // pass where takeManualResult returns false.
            if (!machine.workstation().takeManualResult(player, expected, output -> fits(output, toInventory), output -> {
                if (toInventory) {
                    player.m_150109_().m_36054_(output);
                } else if (m_142621_().m_41619_()) {
                    m_142503_(output);
                } else {
                    m_142621_().m_41769_(output.m_41613_());
                }
            })) {
                break;
            }
        }
        // The broadcast refreshes the preview for whatever remains in the grid.
        m_38946_();
    }

    /**
     * On the carried stack, one craft fits if the cursor is empty, or holds the same item and the
     * combined count stays within max stack. For example, carrying 60 with a max of 64 accepts a
     * 4-item output but not a 5-item one.
     */
    private boolean fits(ItemStack output, boolean toInventory) {
        if (!toInventory) {
            return m_142621_().m_41619_() || ItemStack.m_150942_(m_142621_(), output) && m_142621_().m_41613_() + output.m_41613_() <= output.m_41741_();
        }
        // Inventory mode simulates insertion into a copy of the 36 main player slots, leaving the
        // real inventory untouched, and fits only if nothing is left over.
        SimpleContainer copy = new SimpleContainer(36);
        for (int i = 0; i < 36; i++) {
            copy.m_6836_(i, getPlayerInventory().m_8020_(i).m_41777_());
        }
        return ItemHandlerHelper.insertItemStacked(new InvWrapper(copy), output.m_41777_(), true).m_41619_();
    }

    /**
     * Clicks on the result slot skip normal slot handling: pickup takes one craft, quick move
     * sends crafts to the inventory, and other click types do nothing.
     */
    @Override
    public void m_150399_(int slot, int button, ClickType type, Player player) {
        if (resultSlot != null && slot == resultSlot.f_40219_) {
            if (type == ClickType.PICKUP) {
                takeResult("one");
            } else if (type == ClickType.QUICK_MOVE) {
                takeResult("inventory");
            }
            return;
        }
        super.m_150399_(slot, button, type, player);
    }

    /**
     * Shift-moving the result slot crafts into the player inventory and returns an empty stack
     * instead of moving the slot contents.
     */
    @Override
    public ItemStack m_7648_(Player player, int slot) {
        if (slot == resultSlot.f_40219_) {
            takeResult("inventory");
            return ItemStack.f_41583_;
        }
        return super.m_7648_(player, slot);
    }

    /**
     * Swaps each worn armor piece with the stored one for the same equipment slot; does nothing on
     * the wireless terminal.
     */
    public void swapArmor() {
        if (isClientSide()) {
            sendClientAction("te_swap_armor");
            return;
        }
        if (!m_6875_(getPlayer()) || wireless()) {
            return;
        }
        Player player = getPlayer();
        SimpleContainer inv = machine.workstation().inventory;
        for (int i = 0; i < 4; i++) {
            ItemStack equipped = player.m_6844_(ARMOR_TYPES[i]);
            ItemStack stored = inv.m_8020_(18 + i);
            // Each of the four slots is decided separately. A swap happens only when the stored
            // stack is empty or equippable there, and the worn piece passes the enchantment check,
            // which creative mode bypasses.
            if ((player.m_7500_() || !EnchantmentHelper.m_44920_(equipped)) && (stored.m_41619_() || stored.canEquip(ARMOR_TYPES[i], player))) {
                player.m_8061_(ARMOR_TYPES[i], stored);
                inv.m_6836_(18 + i, equipped);
            }
        }
        // Marks the player inventory changed so the new equipment is synced.
        player.m_150109_().m_6596_();
        m_38946_();
    }

    /**
     * Empties the nine grid slots into ME storage (false) or the player inventory (true), leaving
     * anything that does not fit in the grid.
     */
    public void clearGrid(boolean toPlayer) {
        if (isClientSide()) {
            sendClientAction("te_clear", toPlayer);
            return;
        }
        if (!m_6875_(getPlayer())) {
            return;
        }
        SimpleContainer inv = machine.workstation().inventory;
        for (int i = 0; i < 9; i++) {
            ItemStack stack = inv.m_8020_(i).m_41777_();
            if (!toPlayer && storage != null && !stack.m_41619_()) {
                // The moved count shrinks the copy, so 16 items with 10 accepted leaves 6 in the
                // slot.
                long moved = StorageHelper.poweredInsert(powerSource, storage, AEItemKey.of(stack), stack.m_41613_(), getActionSource());
                stack.m_41774_((int) moved);
            }
            // Adding to the player inventory shrinks stack to the part that did not fit, and that
            // remainder is written back below.
            if (toPlayer) {
                getPlayer().m_150109_().m_36054_(stack);
            }
            inv.m_6836_(i, stack);
        }
        m_38946_();
    }

    /**
     * Valid only while the host part is still in place, in the player's level and within a squared
     * distance of 64 of the work position, on top of the inherited checks.
     */
    @Override
    public boolean m_6875_(Player player) {
        return !machine.removed() && player.m_9236_() == machine.workLevel() && player.m_20238_(machine.workPosition().m_252807_()) <= 64.0 && super.m_6875_(player);
    }

    /**
     * Fills the grid from exactly nine ingredients and does nothing while the host is inactive.
     * For each slot it takes one matching item from the 36 main player slots, or else extracts one
     * from ME storage; empty ingredients leave the slot empty.
     */
    public void fillCraftingGrid(List<Ingredient> ingredients) {
        if (isClientSide() || ingredients.size() != 9 || !m_6875_(getPlayer()) || !machine.active()) {
            return;
        }
        // Storage first, then the player, so only what the network refuses goes to the player.
        clearGrid(false);
        clearGrid(true);
        SimpleContainer inv = machine.workstation().inventory;
        Player player = getPlayer();
        for (int slot = 0; slot < 9; slot++) {
            // A slot still holding something after both clears is left alone.
            if (!inv.m_8020_(slot).m_41619_()) {
                continue;
            }
            Ingredient needed = ingredients.get(slot);
            if (needed.m_43947_()) {
                continue;
            }
            for (int i = 0; i < 36; i++) {
                ItemStack item = player.m_150109_().m_8020_(i);
                if (needed.test(item) && !item.m_150930_(TE.MATERIALS.get("wireless_arcane_terminal").get())) {
                    inv.m_6836_(slot, player.m_150109_().m_7407_(i, 1));
                    break;
                }
            }
            if (!inv.m_8020_(slot).m_41619_() || storage == null) {
                continue;
            }
            // Takes the first item key that has a positive amount, matches, and can actually be
            // extracted with power; a failed extraction moves on to the next key.
            for (Object2LongMap.Entry<AEKey> entry : storage.getAvailableStacks()) {
                if (entry.getKey() instanceof AEItemKey key && entry.getLongValue() > 0 && needed.test(key.toStack()) && !key.toStack().m_150930_(TE.MATERIALS.get("wireless_arcane_terminal").get()) && StorageHelper.poweredExtraction(powerSource, storage, key, 1, getActionSource()) == 1) {
                    inv.m_6836_(slot, key.toStack());
                    break;
                }
            }
        }
        // An empty wand slot gets one non-staff casting wand, the first found anywhere in the
        // player inventory.
        if (wand().m_41619_()) {
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (stack.m_41720_() instanceof CastingWandItem wand && !wand.isStaff(stack)) {
                    inv.m_6836_(9, player.m_150109_().m_7407_(i, 1));
                    break;
                }
            }
        }
        player.m_150109_().m_6596_();
        m_38946_();
    }
}
