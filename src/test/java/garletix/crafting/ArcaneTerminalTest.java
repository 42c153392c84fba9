/*
 * Drives the arcane terminal in three forms through a test player: a part on the cable bus at
 * `pos`, a standalone block at `far`, and the wireless terminal item. Helpers register recipes,
 * build wands charged in every primal, force grid power, place parts, open menus, and click the
 * client screen built for the client copy of the menu. The tests check the result slot and its vis
 * cost against the wand, refills from network storage, the clear/store/swap buttons, and JEI
 * transfers. They also cover linking to a vis interface with a memory card, and the wireless
 * item's range, power drain and quantum-bridge fallback. Each test starts from the level and
 * player created for its own instance.
 */
package garletix.crafting;

import static garletix.GameAccess.*;
import static garletix.crafting.ArcaneTerminalMenu.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.Actionable;
import appeng.api.features.Locatables;
import appeng.blockentity.networking.WirelessAccessPointBlockEntity;
import appeng.api.networking.*;
import appeng.api.networking.security.IActionHost;
import appeng.api.stacks.AEItemKey;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.core.definitions.AEItems;
import appeng.items.tools.powered.WirelessTerminalItem;
import appeng.me.*;
import appeng.menu.SlotSemantics;

import com.google.gson.JsonParser;

import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.*;
import tc4revival.compat.jei.ThaumcraftJei;
import tc4revival.config.TCConfig;
import tc4revival.content.*;
import tc4revival.research.*;
import thaumcraft.api.config.RevivalConfig;

import garletix.TE;
import garletix.machine.*;

/** The arcane terminal part and block, its JEI fill, the wireless arcane terminal. */
class ArcaneTerminalTest {
    /**
     * A 2x2 of casings makes `%d` iron gears for ordo 5 and aer 10, gated on research "G".
     * `recipe` turns each `$` into the thaumicenergistics namespace. With the wand from `wand()`
     * the terminal shows and charges 90 times these amounts, so aer 10 becomes 900.
     */
    static final String GEAR = "{pattern:['cc','cc'],key:{c:{item:'$storage_casing'}},result:{item:'$iron_gear',count:%d},vis:{ordo:5,aer:10},research:'G'}";
    private final ServerLevel level = level();
    private final ServerPlayer p = player(level);
    private final Item gear = item("iron_gear"), casing = item("storage_casing"), core = item("diffusion_core"), wireless = item("wireless_arcane_terminal");
    private final BlockPos pos = new BlockPos(0, 1, 0), far = new BlockPos(5, 1, 0);
    private final Aspect aer = TCAspects.catalog().require("aer");
    private final ItemStack none = ItemStack.f_41583_;
    /**
     * Indices into the screen's renderables list, as clicked by `press`.
     */
    private static final int CLEAR = 0, STORE = 1, SWAP = 2;

    /**
     * The id uses the current recipe count as its suffix, so each registration gets a new id. The
     * recipe is returned so it can be handed to a JEI transfer.
     */
    private Object recipe(RecipeSerializer<?> serializer, String json) {
        var recipe = serializer.m_6729_(new ResourceLocation("test", "r" + level.m_7465_().recipes.size()), JsonParser.parseString(json.replace("$", "thaumicenergistics:")).getAsJsonObject());
        level.m_7465_().recipes.add(recipe);
        return recipe;
    }

    private ItemStack wand(int vis) {
        var wand = ((CastingWandItem) TCItems.CASTING_WAND.get()).create(WandParts.Rod.SILVERWOOD, WandParts.Cap.THAUMIUM, false, false);
        // Fills every primal aspect with the same amount. Only aer is read back later.
        for (Aspect primal : TCAspects.catalog().primals()) ((CastingWandItem) wand.m_41720_()).receiveVis(wand, primal, vis, false);
        return wand;
    }

    private int vis(ItemStack wand) { return ((CastingWandItem) wand.m_41720_()).vis(wand, aer); }

    /**
     * Writes the grid's power directly, so the node counts as powered without any generator.
     */
    private static void power(IGrid grid) { ((Grid) grid).power = 1_000_000; }

    private static Grid grid(ArcaneTerminalMenu m) { return (Grid) m.getNetworkNode().getGrid(); }

    private appeng.api.parts.IPart part(Item item, Direction side) {
        // The part is placed by clicking `pos` from the opposite face, so it ends up on `side`,
        // where `getPart(side)` reads it. The hand is emptied afterwards so later activations
        // don't use the part item.
        hold(p, new ItemStack(item)); useItemOn(p, pos, side.m_122424_()); hold(p, none);
        power(bus().getPart(side).getGridNode().getGrid());
        return bus().getPart(side);
    }

    private CableBusBlockEntity bus() { return (CableBusBlockEntity) level.m_7702_(pos); }

    private boolean activate(Direction side) { return bus().activate(p, InteractionHand.MAIN_HAND, side, pos.m_252807_()); }

    private ArcaneTerminalMenu openBlock() {
        // The block's grid is powered and the hand emptied before use, so the use opens the menu
        // instead of placing or applying the held item.
        NetworkMachine block = place(p, far, "arcane_terminal"); power(block.node().getGrid()); hold(p, none); use(p, far);
        return (ArcaneTerminalMenu) p.f_36096_;
    }

    /**
     * Each slot gets its own copy, so slots never share one stack instance.
     */
    private void fill(ArcaneTerminalMenu m, ItemStack stack, int... slots) { for (int i : slots) m.getSlots(SlotSemantics.CRAFTING_GRID).get(i).m_5852_(stack.m_41777_()); }

    private ItemStack slot(ArcaneTerminalMenu m, int i) { return m.getSlots(SlotSemantics.CRAFTING_GRID).get(i).m_7993_(); }

    /**
     * The carried stack is cleared first so the click can pick the result up.
     */
    private void take(ArcaneTerminalMenu m, String mode) { m.m_142503_(none); click(mode); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private AbstractContainerScreen<?> screen() {
        // Builds the registered screen for the client-side menu. `init` with a 400x300 window lays
        // the widgets out, so clicks can hit their positions.
        var screen = (AbstractContainerScreen<?>) ((MenuScreens.ScreenConstructor) MenuScreens.REGISTERED.get(NetworkHooks.clientMenu.m_6772_())).create(NetworkHooks.clientMenu, p.m_150109_(), Component.m_237113_(""));
        screen.init(Minecraft.m_91087_(), 400, 300);
        return screen;
    }

    // The player clicks the result in the terminal's screen, on the client's side of the menu: shift takes into the inventory, control a stack.
    private void click(String mode) {
        // The modifier flags are static. They are reset right after the click so they can't leak
        // into later clicks.
        var s = screen(); var slot = ((ArcaneTerminalMenu) s.m_6262_()).resultSlot(); Screen.shiftDown = mode.equals("inventory"); Screen.controlDown = mode.equals("stack");
        s.m_6375_(s.getGuiLeft() + slot.f_40220_, s.getGuiTop() + slot.f_40221_, 0); Screen.shiftDown = Screen.controlDown = false;
    }

    /**
     * Clicks the widget's top-left corner, which is inside its bounds.
     */
    private void press(int widget) { var s = screen(); var w = s.renderables.get(widget); s.m_6375_(w.m_252754_(), w.m_252907_(), 0); }

    /**
     * Gives the player research marker "G", the gate on the `GEAR` recipe.
     */
    private void learn() { KnowledgeSavedData.get(level.m_7654_()).ensure(p.m_20148_(), n -> 0).researchMarkers().add("G"); }

    private String lastMessage() { return p.messages.get(p.messages.size() - 1).text().getString(); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void transfer(ArcaneTerminalMenu m, Object type, Object recipe) {
        ((IRecipeTransferHandler) IRecipeTransferRegistration.REGISTERED.stream().filter(h -> h.getRecipeType() == type
                && h.getContainerClass() == ArcaneTerminalMenu.class).findFirst().orElseThrow()).transferRecipe(m, recipe, null, p, false, true);
    }

    private WirelessAccessPointBlockEntity accessPoint(BlockPos at) {
        // The access point's grid is powered, or the wireless terminal would find no usable
        // network through it.
        var ap = new WirelessAccessPointBlockEntity(at); level.m_151523_(ap); power(ap.getGrid());
        return ap;
    }

    private ItemStack terminal(BlockPos ap) {
        // Links the item to the access point's position in the current dimension, charges it with
        // 100,000 AE, and puts it in the player's hand.
        var stack = new ItemStack(wireless); WirelessTerminalItem.LINKABLE_HANDLER.link(stack, GlobalPos.m_122643_(level.m_46472_(), ap));
        ((WirelessTerminalItem) wireless).injectAEPower(stack, 100_000, Actionable.MODULATE); hold(p, stack);
        return stack;
    }

    private ArcaneTerminalMenu open() {
        wireless.m_7203_(level, p, InteractionHand.MAIN_HAND);
        // Returns null when the item refuses to open, so tests can check the chat message that
        // says why.
        return p.f_36096_ instanceof ArcaneTerminalMenu m ? m : null;
    }

    private double power(ItemStack stack) { return ((WirelessTerminalItem) wireless).getAECurrentPower(stack); }

    @Test
    void partCraftsPayingTheWandAndLinksToAVisInterfaceByMemoryCard() {
        // A vis source above `pos` feeds the vis interface part placed on the bus's top face.
        level.m_151523_(new VisSource(pos.m_121945_(Direction.UP))); part(Machines.VIS_INTERFACE_PART.get(), Direction.UP);
        recipe(TCArcane.RECIPE_SERIALIZER.get(), GEAR.formatted(2));
        var part = (ArcaneTerminalPart) part(Machines.ARCANE_TERMINAL_PART.get(), Direction.EAST); activate(Direction.EAST);
        // Slots 0, 1, 3 and 4 form the top-left 2x2 of the 3x3 grid, each holding 3 casings.
        var m = assertInstanceOf(ArcaneTerminalMenu.class, p.f_36096_); fill(m, new ItemStack(casing, 3), 0, 1, 3, 4);
        // Until "G" is learned the result stays empty. The next broadcast recomputes it.
        m.getSlots(WAND).get(0).m_5852_(wand(10_000)); m.m_38946_(); assertTrue(m.resultSlot().m_7993_().m_41619_()); learn(); m.m_38946_();
        assertEquals("ordo:450;aer:900", m.visCosts); assertTrue(m.canPayVis); click("one");
        // One craft gives the 2 gears, takes one casing per slot (3 to 2), and costs the wand 900
        // aer.
        assertEquals(2, m.m_142621_().m_41613_()); assertEquals(2, slot(m, 0).m_41613_()); assertEquals(10_000 - 900, vis(m.wand()));
        // Slot 9 of the workstation inventory is the wand the menu reads. A wand with only 100 vis
        // can't cover the cost.
        part.workstation().inventory.m_6836_(9, wand(100)); m.m_38946_(); assertFalse(m.canPayVis);
        // Sneak-using the card on the vis interface copies its settings. Using it on the terminal
        // loads them, which links the two.
        var card = new ItemStack(AEItems.MEMORY_CARD.m_5456_()); hold(p, card); p.m_20260_(true); activate(Direction.UP); p.m_20260_(false);
        assertTrue(activate(Direction.EAST)); assertTrue(lastMessage().endsWith("settings_loaded"));
        // Thirty ticks let the linked interface charge the wand above its 100 vis.
        for (int i = 0; i < 30; i++) level.tick();
        // With the grid unpowered, no result is offered.
        assertTrue(vis(m.wand()) > 100); ((Grid) part.getGridNode().getGrid()).power = 0; m.m_38946_();
        // Pointing the card at a random source id makes the link target invalid.
        assertTrue(m.resultSlot().m_7993_().m_41619_()); card.m_41783_().m_128469_("Data").m_128362_("source", java.util.UUID.randomUUID());
        // A blank memory card clears the link, so the saved part has no `linkedVis` entry.
        activate(Direction.EAST); assertTrue(lastMessage().endsWith("invalid_machine")); hold(p, new ItemStack(AEItems.MEMORY_CARD.m_5456_()));
        activate(Direction.EAST); var saved = new CompoundTag(); part.writeToNBT(saved); assertFalse(saved.m_128441_("linkedVis"));
    }

    @Test
    void takeModesStaleResultsCatalystsRemaindersAndRefills() {
        // A plain shaped recipe with no vis cost, so `visCosts` stays empty. Each cell accepts a
        // casing or a diffusion core, and the result is 4 gears.
        recipe(RecipeSerializer.f_44076_, "{pattern:['cc','cc'],key:{c:[{item:'$storage_casing'},{item:'$diffusion_core'}]},result:{item:'$iron_gear',count:4}}");
        var m = openBlock(); fill(m, new ItemStack(casing, 20), 0, 1, 3, 4); m.m_38946_(); assertEquals("", m.visCosts);
        // Starting from 20 casings per slot, "one" crafts once (4 gears). "stack" keeps crafting
        // until 64 are carried, 15 more crafts, which leaves 4 casings per slot.
        click("one"); click("stack"); assertEquals(64, m.m_142621_().m_41613_());
        assertEquals(4, slot(m, 0).m_41613_()); click("inventory");
        // "inventory" crafts the last 4 times, putting 16 gears into the first inventory slot and
        // emptying the grid.
        assertEquals(16, p.m_150109_().m_8020_(0).m_41613_()); assertTrue(slot(m, 4).m_41619_());
        grid(m).stored.add(AEItemKey.of(casing), 1); grid(m).stored.add(AEItemKey.of(core), 5); fill(m, new ItemStack(casing), 0, 1, 3, 4);
        // The offered result is 4 gears. A request for 3 no longer matches it and is refused.
        assertFalse(((NetworkMachine) level.m_7702_(far)).workstation.takeManualResult(p, new ItemStack(gear, 3), s -> true, s -> {}));
        take(m, "one"); assertEquals(casing, slot(m, 0).m_41720_()); assertEquals(core, slot(m, 4).m_41720_());
        // After the craft, network refills gave slot 0 the single stored casing. Slots 1, 3 and 4
        // fell back to the core alternative, so 5 cores dropped to 2.
        assertEquals(2, grid(m).stored.get(AEItemKey.of(core))); press(STORE);
        recipe(RecipeSerializer.f_44076_, "{pattern:['c','g'],key:{c:{item:'$storage_casing'},g:{item:'$iron_gear'}},result:{item:'thaumcraft:advanced_alchemical_construct'}}");
        fill(m, new ItemStack(casing), 1); fill(m, new ItemStack(gear, 2), 4); take(m, "one");
        // The gear is its own remainder, so the gear slot keeps its 2.
        assertEquals(TCItems.ADVANCED_ALCHEMICAL_CONSTRUCT.get(), m.m_142621_().m_41720_()); assertEquals(2, slot(m, 4).m_41613_());
        // A throwaway item whose crafting remainder is a diffusion core, used to show remainders
        // returning to the grid.
        Item flask = new Item(new Item.Properties()) { @Override public ItemStack getCraftingRemainingItem(ItemStack s) { return new ItemStack(core); } };
        level.m_7465_().recipes.add(new ShapelessRecipe(new ResourceLocation("test", "f"), NonNullList.m_122780_(1, Ingredient.m_43921_(Stream.of(new ItemStack(flask)))), new ItemStack(casing)));
        // The flask's remainder stays in its grid slot, 2.
        press(STORE); fill(m, new ItemStack(flask), 2); take(m, "one"); assertEquals(core, slot(m, 2).m_41720_());
    }

    @Test
    void blockOpensKeepsItsWorkClearsAndSwapsArmor() {
        openBlock(); var block = (NetworkMachine) level.m_7702_(far); block.workstation.inventory.m_6836_(12, new ItemStack(gear, 4));
        // Reopening moves the four gears from workstation slot 12 into the player's first
        // inventory slot, as asserted next.
        block.workstation.inventory.m_6836_(19, new ItemStack(casing)); use(p, far); var m = (ArcaneTerminalMenu) p.f_36096_;
        assertEquals(4, p.m_150109_().m_8020_(0).m_41613_()); var saved = block.m_187482_(); block.workstation.inventory.m_6211_();
        // Saving, clearing and loading brings slot 19 back. A capacity of 10 then limits what
        // CLEAR can put into the network.
        block.m_142466_(saved); assertEquals(casing, block.workstation.inventory.m_8020_(19).m_41720_()); grid(m).capacity = 10;
        fill(m, new ItemStack(casing, 8), 0); fill(m, new ItemStack(gear, 5), 1); press(CLEAR);
        // CLEAR stores all 8 casings but only 2 of the 5 gears before capacity runs out, so 3
        // gears stay in slot 1. STORE then sends those 3 to the player, raising the first
        // inventory slot from 4 to 7.
        assertEquals(8, grid(m).stored.get(AEItemKey.of(casing))); assertEquals(3, slot(m, 1).m_41613_()); press(STORE);
        assertEquals(7, p.m_150109_().m_8020_(0).m_41613_());
        var helmet = new ItemStack(Items.f_42468_);
        var boots = new ItemStack(Items.f_42471_); var curse = new CompoundTag();
        curse.m_128359_("id", "minecraft:binding_curse"); var enchantments = new ListTag(); enchantments.add(curse);
        // A binding curse on the worn helmet means SWAP may not take it off.
        helmet.m_41784_().m_128365_("Enchantments", enchantments); p.m_8061_(EquipmentSlot.HEAD, helmet);
        m.getSlots(ARMOR).get(3).m_5852_(boots); press(SWAP); assertSame(boots, p.m_6844_(EquipmentSlot.FEET));
        assertSame(helmet, p.m_6844_(EquipmentSlot.HEAD));
        // With this ability flag set, SWAP does move the cursed helmet into armor slot 0.
        p.m_150110_().f_35937_ = true; press(SWAP); assertSame(helmet, m.getSlots(ARMOR).get(0).m_7993_());
    }

    @Test
    void jeiTransferFillsTheGridFromInventoryThenNetworkAndTakesAWand() {
        var m = openBlock(); grid(m).stored.add(AEItemKey.of(casing), 3); var terminal = new ItemStack(wireless);
        p.m_150109_().m_6836_(0, terminal); p.m_150109_().m_6836_(4, new ItemStack(gear, 2)); p.m_150109_().m_6836_(7, wand(0));
        // Each g cell accepts the wireless terminal or a gear. The transfer uses the two inventory
        // gears, takes casings from the network, and leaves the terminal in place.
        transfer(m, RecipeTypes.CRAFTING, recipe(RecipeSerializer.f_44076_, "{pattern:['gc','cg'],key:{c:{item:'$storage_casing'},g:[{item:'$wireless_arcane_terminal'},{item:'$iron_gear'}]},result:{item:'$iron_gear'}}"));
        assertEquals(List.of(gear, casing, Items.AIR, casing, gear), Stream.of(0, 1, 2, 3, 4).map(i -> slot(m, i).m_41720_()).toList());
        // The empty inventory wand is also moved into the wand slot.
        assertSame(terminal, p.m_150109_().m_8020_(0)); assertEquals(TCItems.CASTING_WAND.get(), m.wand().m_41720_());
        // An arcane-type transfer whose only filled input is a casing, at slot 2.
        transfer(m, ThaumcraftJei.TYPES.get("arcane"), new BrowserRecipe(List.of(List.of(), List.of(), List.of(new ItemStack(casing)))));
        // The grid's previous contents went to the network, so the two gears are now stored there.
        assertEquals(casing, slot(m, 2).m_41720_()); assertEquals(2, grid(m).stored.get(AEItemKey.of(gear)));
    }

    @Test
    void wirelessTerminalChargesItsWandAndFallsBackToAQuantumBridge() {
        level.m_151523_(new VisSource(pos.m_121945_(Direction.UP))); part(Machines.VIS_INTERFACE_PART.get(), Direction.UP);
        var ap = accessPoint(pos.m_121945_(Direction.EAST)); hold(p, new ItemStack(wireless));
        // An unlinked item is refused with a "not linked" message.
        assertNull(open()); assertEquals("chat.ae2.DeviceNotLinked", lastMessage()); var stack = terminal(ap.m_58899_());
        // Under the CLASSIC profile the item won't open even when linked.
        TCConfig.SERVER.revival.profile = RevivalConfig.Profile.CLASSIC; assertNull(open());
        TCConfig.SERVER.revival.profile = RevivalConfig.Profile.REVIVAL; p.m_20219_(new Vec3(100, 1, 0));
        // At 100 blocks the access point is out of range. At the origin the menu opens.
        assertNull(open()); assertEquals("chat.ae2.OutOfRange", lastMessage()); p.m_20219_(new Vec3(0, 0, 0)); var m = open();
        // The wireless menu has no armor slots.
        assertTrue(m.getSlots(ARMOR).isEmpty());
        ((WirelessTerminalItem) wireless).getUpgrades(stack).addItems(new ItemStack(TE.MATERIALS.get("vis_charging_card").get()));
        // Putting the inventory menu back closes the terminal, so the following ticks run with it
        // closed.
        m.getSlots(WAND).get(0).m_5852_(wand(0)); p.f_36096_ = p.f_36095_; double before = power(stack);
        for (int i = 0; i < 10; i++) level.tick();
        // While closed, the charging card drew 5 AE over 10 ticks and the wand gained vis.
        assertEquals(before - 5, power(stack), 1e-9); m = open(); int charged = vis(m.wand()); assertTrue(charged > 0);
        before = power(stack);
        for (int i = 0; i < 10; i++) level.tick();
        // While the menu is open the ticks draw no item power, yet the wand still charges.
        assertEquals(before, power(stack)); m.m_38946_(); assertTrue(vis(m.wand()) > charged);
        recipe(TCArcane.RECIPE_SERIALIZER.get(), GEAR.formatted(1));
        learn(); fill(m, new ItemStack(casing), 0, 1, 3, 4); m.getSlots(WAND).get(0).m_5852_(none); p.m_150109_().m_6836_(5, wand(10_000));
        // Wands in the player's inventory count toward payment only after `inventoryWands(true)`.
        m.m_38946_(); assertFalse(m.canPayVis); m.inventoryWands(true); assertTrue(m.canPayVis);
        var singularity = new ItemStack(AEItems.QUANTUM_ENTANGLED_SINGULARITY.m_5456_()); singularity.m_41784_().m_128356_("freq", 7);
        m.getSlots(SINGULARITY).get(0).m_5852_(singularity); var id = new ResourceLocation("ae2wtlib", "quantum_bridge_card");
        // Registers an item under that id if none exists, so the stack below has an item.
        if (!ForgeRegistries.ITEMS.containsKey(id)) ForgeRegistries.ITEMS.register(id, new Item(new Item.Properties()));
        var upgrades = ((WirelessTerminalItem) wireless).getUpgrades(stack);
        // Upgrade slot 3 gets the bridge card, and the notification makes the change take effect.
        upgrades.setItemDirect(3, new ItemStack(ForgeRegistries.ITEMS.getValue(id))); upgrades.sendChangeNotification(3);
        // Out of range with no bridge registered, there is no network node.
        p.m_20219_(new Vec3(100, 1, 0)); assertNull(m.getNetworkNode());
        // With a bridge registered for frequency -7, the menu's node is the access point's.
        Locatables.quantumNetworkBridges().register(level, -7, (IActionHost) ap); assertSame(ap.getActionableNode(), m.getNetworkNode());
        // Using the bridge costs 22.5 AE per broadcast.
        before = power(stack); m.m_38946_(); assertEquals(before - 22.5, power(stack), 1e-9);
    }
}
