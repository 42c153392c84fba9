package garletix.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.features.Locatables;
import appeng.api.implementations.blockentities.IWirelessAccessPoint;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.parts.IPart;
import appeng.api.stacks.AEItemKey;
import appeng.api.util.DimensionalBlockPos;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.core.definitions.AEItems;
import appeng.items.tools.powered.WirelessTerminalItem;
import appeng.me.Grid;
import appeng.me.GridNode;
import appeng.menu.SlotSemantics;

import com.google.gson.JsonParser;

import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import standin.Loader;
import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.compat.jei.ThaumcraftJei;
import tc4revival.config.TCConfig;
import tc4revival.content.CastingWandItem;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;
import tc4revival.content.WandParts;
import tc4revival.research.BrowserRecipe;
import tc4revival.research.KnowledgeSavedData;
import thaumcraft.api.config.RevivalConfig;
import thaumcraft.api.visnet.TileVisNode;

import garletix.GameAccess;
import garletix.TE;
import garletix.machine.Machines;
import garletix.machine.NetworkMachine;
import garletix.machine.VisInterfacePart;

/** J12 (part and block), J13 (JEI fill of the terminal) and J14 (wireless arcane terminal). */
class ArcaneTerminalTest {
    private static final String GEAR = "{\"pattern\":[\"cc\",\"cc\"],\"key\":{\"c\":%s},\"result\":{\"item\":\"thaumicenergistics:iron_gear\",\"count\":%d},\"vis\":{\"ordo\":5,\"aer\":10},\"research\":\"GEARS\"}";
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final Item gear = GameAccess.item("iron_gear"), casing = GameAccess.item("storage_casing"), core = GameAccess.item("diffusion_core");
    private final BlockPos pos = new BlockPos(0, 1, 0);
    private final Aspect aer = TCAspects.catalog().require("aer");

    /** A vis source with no limit. */
    static final class Source extends TileVisNode {
        Source(BlockPos pos) { super(null, pos, Blocks.f_50016_.m_49966_()); }
        @Override public int range() { return 8; }
        @Override public boolean source() { return true; }
        @Override protected int drainSource(Aspect aspect, int amount) { return amount; }
    }

    /** An access point of range 16 on the grid it touches. */
    static final class AccessPoint extends BlockEntity implements IWirelessAccessPoint {
        final GridNode node = new GridNode(this, null);
        AccessPoint(BlockPos pos) { super(null, pos, Blocks.f_50016_.m_49966_()); }
        @Override public IGrid getGrid() { return node.getGrid(); }
        @Override public boolean isActive() { return node.isActive(); }
        @Override public DimensionalBlockPos getLocation() { return new DimensionalBlockPos(f_58857_, m_58899_()); }
        @Override public double getRange() { return 16; }
        @Override public IGridNode getActionableNode() { return node; }
    }

    private void recipe(String json) {
        level.m_7465_().recipes.add(TCArcane.RECIPE_SERIALIZER.get().m_6729_(new ResourceLocation("test", "r" + level.m_7465_().recipes.size()), JsonParser.parseString(json).getAsJsonObject()));
    }

    private ItemStack wand(int vis) {
        ItemStack wand = ((CastingWandItem) TCItems.CASTING_WAND.get()).create(WandParts.Rod.SILVERWOOD, WandParts.Cap.THAUMIUM, false, false);
        for (Aspect primal : TCAspects.catalog().primals()) ((CastingWandItem) wand.m_41720_()).receiveVis(wand, primal, vis, false);
        return wand;
    }

    private static int vis(ItemStack wand, Aspect aspect) { return ((CastingWandItem) wand.m_41720_()).vis(wand, aspect); }

    /** The player puts a part of that item on the given side of the cable bus at pos. */
    @SuppressWarnings("unchecked")
    private <T extends IPart> T part(Item item, Direction side) {
        GameAccess.hold(player, new ItemStack(item));
        GameAccess.useItemOn(player, pos, side.m_122424_());
        GameAccess.hold(player, ItemStack.f_41583_);
        T part = (T) bus().getPart(side);
        ((Grid) part.getGridNode().getGrid()).power = 1_000_000;
        return part;
    }

    private CableBusBlockEntity bus() { return (CableBusBlockEntity) level.m_7702_(pos); }

    private ArcaneTerminalMenu openPart(Direction side) {
        bus().activate(player, InteractionHand.MAIN_HAND, side, pos.m_252807_());
        return assertInstanceOf(ArcaneTerminalMenu.class, player.f_36096_);
    }

    private void fill(ArcaneTerminalMenu menu, ItemStack stack, int... slots) {
        for (int i : slots) menu.getSlots(SlotSemantics.CRAFTING_GRID).get(i).m_5852_(stack.m_41777_());
    }

    private void crafting(String json) {
        level.m_7465_().recipes.add(RecipeSerializer.f_44076_.m_6729_(new ResourceLocation("test", "c" + level.m_7465_().recipes.size()), JsonParser.parseString(json).getAsJsonObject()));
    }

    /** Opens the block terminal at (5, 1, 0) on a powered grid. */
    private ArcaneTerminalMenu openBlock() {
        NetworkMachine block = GameAccess.place(player, new BlockPos(5, 1, 0), "arcane_terminal");
        ((Grid) block.node().getGrid()).power = 1_000_000;
        GameAccess.hold(player, ItemStack.f_41583_);
        GameAccess.use(player, new BlockPos(5, 1, 0));
        return (ArcaneTerminalMenu) player.f_36096_;
    }

    private ItemStack slot(ArcaneTerminalMenu menu, int i) { return menu.getSlots(SlotSemantics.CRAFTING_GRID).get(i).m_7993_(); }

    @SuppressWarnings("unchecked")
    private <R> void transfer(ArcaneTerminalMenu menu, Object type, R recipe) {
        Loader.clientPlayer = player;
        ((IRecipeTransferHandler<ArcaneTerminalMenu, R>) IRecipeTransferRegistration.REGISTERED.stream()
                .filter(h -> h.getContainerClass() == ArcaneTerminalMenu.class && h.getRecipeType() == type).findFirst().orElseThrow())
                .transferRecipe(menu, recipe, null, player, false, true);
    }

    private AccessPoint accessPoint(BlockPos at) {
        AccessPoint ap = new AccessPoint(at);
        level.m_151523_(ap);
        ap.node.create(level, at);
        ((Grid) ap.node.getGrid()).power = 1_000_000;
        return ap;
    }

    /** A powered wireless arcane terminal linked to the access point at ap, held in slot 0. */
    private ItemStack terminal(BlockPos ap) {
        ItemStack stack = new ItemStack(TE.MATERIALS.get("wireless_arcane_terminal").get());
        WirelessTerminalItem.LINKABLE_HANDLER.link(stack, GlobalPos.m_122643_(level.m_46472_(), ap));
        ((WirelessTerminalItem) stack.m_41720_()).injectAEPower(stack, 100_000, Actionable.MODULATE);
        GameAccess.hold(player, stack);
        return stack;
    }

    private ArcaneTerminalMenu use(ItemStack stack) {
        stack.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        return player.f_36096_ instanceof ArcaneTerminalMenu menu ? menu : null;
    }

    private static double power(ItemStack stack) { return ((WirelessTerminalItem) stack.m_41720_()).getAECurrentPower(stack); }

    private void learn() { KnowledgeSavedData.get(level.m_7654_()).ensure(player.m_20148_(), n -> 0).researchMarkers().add("GEARS"); }

    @Test
    void partPreviewsAndCraftsAnArcaneRecipePayingTheWand() {
        recipe(GEAR.formatted("{\"item\":\"thaumicenergistics:storage_casing\"}", 2));
        ArcaneTerminalPart part = part(Machines.ARCANE_TERMINAL_PART.get(), Direction.EAST);
        ArcaneTerminalMenu menu = openPart(Direction.EAST);
        fill(menu, new ItemStack(casing, 3), 0, 1, 3, 4);
        menu.getSlots(ArcaneTerminalMenu.WAND).get(0).m_5852_(wand(10_000));
        menu.m_38946_();
        assertTrue(menu.resultSlot().m_7993_().m_41619_());
        learn();
        menu.m_38946_();
        assertEquals("ordo:450;aer:900", menu.visCosts);
        assertTrue(menu.canPayVis);
        assertEquals(2, menu.resultSlot().m_7993_().m_41613_());
        menu.m_150399_(menu.resultSlot().f_40219_, 0, ClickType.PICKUP, player);
        assertEquals(2, menu.m_142621_().m_41613_());
        assertEquals(2, part.workstation().inventory.m_8020_(0).m_41613_());
        assertEquals(10_000 - 900, vis(part.workstation().inventory.m_8020_(9), aer));
        part.workstation().inventory.m_6836_(9, wand(100));
        menu.m_38946_();
        assertFalse(menu.canPayVis);
        ((Grid) part.getGridNode().getGrid()).power = 0;
        part.workstation().inventory.m_6836_(9, wand(10_000));
        menu.m_38946_();
        assertTrue(menu.resultSlot().m_7993_().m_41619_());
    }

    @Test
    void takeModesStaleResultsCatalystsRemaindersAndRefills() {
        crafting("{\"pattern\":[\"cc\",\"cc\"],\"key\":{\"c\":[{\"item\":\"thaumicenergistics:storage_casing\"},{\"item\":\"thaumicenergistics:diffusion_core\"}]},\"result\":{\"item\":\"thaumicenergistics:iron_gear\",\"count\":4}}");
        ArcaneTerminalMenu menu = openBlock();
        fill(menu, new ItemStack(casing, 20), 0, 1, 3, 4);
        menu.m_38946_();
        assertEquals("", menu.visCosts);
        menu.m_150399_(menu.resultSlot().f_40219_, 0, ClickType.PICKUP, player);
        menu.takeResult("stack");
        assertEquals(64, menu.m_142621_().m_41613_());
        assertEquals(4, slot(menu, 0).m_41613_());
        menu.m_150399_(menu.resultSlot().f_40219_, 0, ClickType.QUICK_MOVE, player);
        assertEquals(16, player.m_150109_().m_8020_(0).m_41613_());
        assertTrue(slot(menu, 4).m_41619_());

        Grid grid = (Grid) menu.getNetworkNode().getGrid();
        grid.stored.add(AEItemKey.of(casing), 1);
        grid.stored.add(AEItemKey.of(core), 5);
        fill(menu, new ItemStack(casing), 0, 1, 3, 4);
        assertFalse(((NetworkMachine) level.m_7702_(new BlockPos(5, 1, 0))).workstation.takeManualResult(player, new ItemStack(gear, 3), s -> true, s -> {}));
        menu.m_142503_(ItemStack.f_41583_);
        menu.takeResult("one");
        assertEquals(casing, slot(menu, 0).m_41720_());
        assertEquals(core, slot(menu, 4).m_41720_());
        assertEquals(2, grid.stored.get(AEItemKey.of(core)));

        menu.clearGrid(true);
        crafting("{\"pattern\":[\"c\",\"g\"],\"key\":{\"c\":{\"item\":\"thaumicenergistics:storage_casing\"},\"g\":{\"item\":\"thaumicenergistics:iron_gear\"}},\"result\":{\"item\":\"thaumcraft:advanced_alchemical_construct\"}}");
        fill(menu, new ItemStack(casing), 1);
        fill(menu, new ItemStack(gear, 2), 4);
        menu.m_142503_(ItemStack.f_41583_);
        menu.takeResult("one");
        assertEquals(TCItems.ADVANCED_ALCHEMICAL_CONSTRUCT.get(), menu.m_142621_().m_41720_());
        assertEquals(2, slot(menu, 4).m_41613_());

        Item flask = new Item(new Item.Properties()) { @Override public ItemStack getCraftingRemainingItem(ItemStack s) { return new ItemStack(core); } };
        var inputs = NonNullList.m_122780_(1, Ingredient.m_43921_(Stream.of(new ItemStack(flask))));
        level.m_7465_().recipes.add(new ShapelessRecipe(new ResourceLocation("test", "flask"), inputs, new ItemStack(casing)));
        menu.clearGrid(true);
        fill(menu, new ItemStack(flask), 2);
        menu.m_142503_(ItemStack.f_41583_);
        menu.takeResult("one");
        assertEquals(casing, menu.m_142621_().m_41720_());
        assertEquals(core, slot(menu, 2).m_41720_());
    }

    @Test
    void clearingAndSwappingArmor() {
        ArcaneTerminalMenu menu = openBlock();
        Grid grid = (Grid) menu.getNetworkNode().getGrid();
        grid.capacity = 10;
        fill(menu, new ItemStack(casing, 8), 0);
        fill(menu, new ItemStack(gear, 5), 1);
        menu.clearGrid(false);
        assertEquals(8, grid.stored.get(AEItemKey.of(casing)));
        assertEquals(3, slot(menu, 1).m_41613_());
        menu.clearGrid(true);
        assertTrue(slot(menu, 1).m_41619_());
        assertEquals(3, player.m_150109_().m_8020_(0).m_41613_());

        ItemStack helmet = new ItemStack(new ArmorItem(EquipmentSlot.HEAD, new Item.Properties()));
        CompoundTag curse = new CompoundTag();
        curse.m_128359_("id", "minecraft:binding_curse");
        net.minecraft.nbt.ListTag enchantments = new net.minecraft.nbt.ListTag();
        enchantments.add(curse);
        helmet.m_41784_().m_128365_("Enchantments", enchantments);
        ItemStack boots = new ItemStack(new ArmorItem(EquipmentSlot.FEET, new Item.Properties()));
        player.m_8061_(EquipmentSlot.HEAD, helmet);
        menu.getSlots(ArcaneTerminalMenu.ARMOR).get(3).m_5852_(boots);
        menu.swapArmor();
        assertSame(boots, player.m_6844_(EquipmentSlot.FEET));
        assertSame(helmet, player.m_6844_(EquipmentSlot.HEAD));
        player.m_150110_().f_35937_ = true;
        menu.swapArmor();
        assertSame(helmet, menu.getSlots(ArcaneTerminalMenu.ARMOR).get(0).m_7993_());
    }

    @Test
    void jeiTransferFillsTheGridFromInventoryThenNetworkAndTakesAWand() {
        ArcaneTerminalMenu menu = openBlock();
        ((Grid) menu.getNetworkNode().getGrid()).stored.add(AEItemKey.of(casing), 3);
        ItemStack wireless = new ItemStack(TE.MATERIALS.get("wireless_arcane_terminal").get());
        player.m_150109_().m_6836_(0, wireless);
        player.m_150109_().m_6836_(4, new ItemStack(gear, 2));
        player.m_150109_().m_6836_(7, wand(0));
        transfer(menu, RecipeTypes.CRAFTING, RecipeSerializer.f_44076_.m_6729_(new ResourceLocation("test", "w2"), JsonParser.parseString(
                "{\"pattern\":[\"gc\",\"cg\"],\"key\":{\"c\":{\"item\":\"thaumicenergistics:storage_casing\"},\"g\":[{\"item\":\"thaumicenergistics:wireless_arcane_terminal\"},{\"item\":\"thaumicenergistics:iron_gear\"}]},\"result\":{\"item\":\"thaumicenergistics:iron_gear\"}}").getAsJsonObject()));
        assertEquals(List.of(gear, casing, Items.AIR, casing, gear), Stream.of(0, 1, 2, 3, 4).map(i -> slot(menu, i).m_41720_()).toList());
        assertSame(wireless, player.m_150109_().m_8020_(0));
        assertTrue(player.m_150109_().m_8020_(4).m_41619_());
        assertEquals(TCItems.CASTING_WAND.get(), menu.wand().m_41720_());
        transfer(menu, ThaumcraftJei.TYPES.get("arcane"), new BrowserRecipe(List.of(List.of(), List.of(), List.of(new ItemStack(casing)))));
        assertEquals(casing, slot(menu, 2).m_41720_());
        assertTrue(slot(menu, 0).m_41619_());
        assertEquals(2, ((Grid) menu.getNetworkNode().getGrid()).stored.get(AEItemKey.of(gear)));
    }

    @Test
    void wirelessTerminalOpensInRangeAndFallsBackToAQuantumBridge() {
        AccessPoint ap = accessPoint(pos);
        ItemStack stack = terminal(pos);
        TCConfig.SERVER.revival.profile = RevivalConfig.Profile.CLASSIC;
        assertNull(use(stack));
        TCConfig.SERVER.revival.profile = RevivalConfig.Profile.REVIVAL;
        ArcaneTerminalMenu menu = use(stack);
        assertTrue(menu.wireless() && menu.getSlots(ArcaneTerminalMenu.ARMOR).isEmpty());
        assertSame(ap.node, menu.getNetworkNode());
        ItemStack singularity = new ItemStack(AEItems.QUANTUM_ENTANGLED_SINGULARITY.m_5456_());
        singularity.m_41784_().m_128356_("freq", 7);
        menu.getSlots(ArcaneTerminalMenu.SINGULARITY).get(0).m_5852_(singularity);
        ResourceLocation id = new ResourceLocation("ae2wtlib", "quantum_bridge_card");
        if (!ForgeRegistries.ITEMS.containsKey(id)) ForgeRegistries.ITEMS.register(id, new Item(new Item.Properties()));
        var upgrades = ((WirelessTerminalItem) stack.m_41720_()).getUpgrades(stack);
        upgrades.setItemDirect(3, new ItemStack(ForgeRegistries.ITEMS.getValue(id)));
        upgrades.sendChangeNotification(3);

        player.m_20219_(new Vec3(100, 1, 0));
        assertNull(menu.getNetworkNode());
        Locatables.quantumNetworkBridges().register(level, -7, (IActionHost) () -> ap.node);
        assertSame(ap.node, menu.getNetworkNode());
        double before = power(stack);
        menu.m_38946_();
        assertEquals(before - 22.5, power(stack), 1e-9);
        Locatables.quantumNetworkBridges().register(level, 7, (IActionHost) () -> accessPoint(new BlockPos(50, 1, 0)).node);
        assertNull(menu.getNetworkNode());
    }

    @Test
    void wirelessChargingCardChargesInTheMenuAndFromTheInventory() {
        level.m_151523_(new Source(pos.m_121945_(Direction.UP)));
        part(Machines.VIS_INTERFACE_PART.get(), Direction.UP);
        accessPoint(pos.m_121945_(Direction.EAST));
        ItemStack stack = terminal(pos.m_121945_(Direction.EAST));
        ((WirelessTerminalItem) stack.m_41720_()).getUpgrades(stack).addItems(new ItemStack(TE.MATERIALS.get("vis_charging_card").get()));
        ArcaneTerminalMenu menu = use(stack);
        menu.getSlots(ArcaneTerminalMenu.WAND).get(0).m_5852_(wand(0));
        player.f_36096_ = player.f_36095_;
        double before = power(stack);
        for (int i = 0; i < 10; i++) level.tick();
        assertEquals(before - 5, power(stack), 1e-9);
        menu = use(stack);
        int charged = vis(menu.wand(), aer);
        assertTrue(charged > 0);
        for (int i = 0; i < 10; i++) level.tick();
        assertEquals(charged, vis(menu.wand(), aer));
        menu.m_38946_();
        assertTrue(vis(menu.wand(), aer) > charged);

        recipe(GEAR.formatted("{\"item\":\"thaumicenergistics:storage_casing\"}", 1));
        learn();
        fill(menu, new ItemStack(casing), 0, 1, 3, 4);
        menu.getSlots(ArcaneTerminalMenu.WAND).get(0).m_5852_(ItemStack.f_41583_);
        player.m_150109_().m_6836_(5, wand(10_000));
        menu.m_38946_();
        assertFalse(menu.canPayVis);
        menu.inventoryWands(true);
        assertTrue(menu.canPayVis);
    }

    @Test
    void blockOpensHandsBackOutputsAndBothKeepTheirWork() {
        NetworkMachine block = GameAccess.place(player, new BlockPos(5, 1, 0), "arcane_terminal");
        block.workstation.inventory.m_6836_(12, new ItemStack(gear, 4));
        GameAccess.hold(player, ItemStack.f_41583_);
        GameAccess.use(player, new BlockPos(5, 1, 0));
        assertInstanceOf(ArcaneTerminalMenu.class, player.f_36096_);
        assertEquals(4, player.m_150109_().m_8020_(0).m_41613_());
        block.workstation.inventory.m_6836_(18, new ItemStack(casing));
        CompoundTag saved = block.m_187482_();
        block.workstation.inventory.m_6211_();
        block.m_142466_(saved);
        assertEquals(casing, block.workstation.inventory.m_8020_(18).m_41720_());

        ArcaneTerminalPart part = part(Machines.ARCANE_TERMINAL_PART.get(), Direction.EAST);
        part.workstation().inventory.m_6836_(2, new ItemStack(casing, 5));
        CableBusBlockEntity reloaded = new CableBusBlockEntity(pos);
        reloaded.m_142466_(bus().m_187482_());
        assertEquals(5, ((ArcaneTerminalPart) reloaded.getPart(Direction.EAST)).workstation().inventory.m_8020_(2).m_41613_());
        List<ItemStack> drops = bus().removePart(Direction.EAST, false);
        assertTrue(drops.stream().anyMatch(s -> s.m_41720_() == casing && s.m_41613_() == 5), drops::toString);
    }

    @Test
    void memoryCardLinksThePartToAVisInterfaceThatChargesItsWand() {
        level.m_151523_(new Source(pos.m_121945_(Direction.UP)));
        VisInterfacePart vis = part(Machines.VIS_INTERFACE_PART.get(), Direction.UP);
        ArcaneTerminalPart part = part(Machines.ARCANE_TERMINAL_PART.get(), Direction.EAST);
        part.workstation().inventory.m_6836_(9, wand(0));
        ItemStack card = new ItemStack(AEItems.MEMORY_CARD.m_5456_());
        GameAccess.hold(player, card);
        player.m_20260_(true);
        bus().activate(player, InteractionHand.MAIN_HAND, Direction.UP, pos.m_252807_());
        player.m_20260_(false);
        assertTrue(bus().activate(player, InteractionHand.MAIN_HAND, Direction.EAST, pos.m_252807_()));
        assertEquals("chat.ae2.memory_card.settings_loaded", player.messages.get(player.messages.size() - 1).text().getString());
        for (int i = 0; i < 30; i++) level.tick();
        assertTrue(vis(part.workstation().inventory.m_8020_(9), aer) > 0);

        CompoundTag data = new CompoundTag();
        data.m_128359_("mode", "input");
        ((appeng.api.implementations.items.IMemoryCard) card.m_41720_()).setMemoryCardContents(card, "gui.ae2.interface", data);
        bus().activate(player, InteractionHand.MAIN_HAND, Direction.EAST, pos.m_252807_());
        assertEquals("chat.ae2.memory_card.invalid_machine", player.messages.get(player.messages.size() - 1).text().getString());
        GameAccess.hold(player, new ItemStack(AEItems.MEMORY_CARD.m_5456_()));
        bus().activate(player, InteractionHand.MAIN_HAND, Direction.EAST, pos.m_252807_());
        CompoundTag saved = new CompoundTag();
        part.writeToNBT(saved);
        assertFalse(saved.m_128441_("linkedVis"));
    }
}
