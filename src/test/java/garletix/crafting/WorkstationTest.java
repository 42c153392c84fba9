/*
 * Tests the workstation inside a network machine in two kinds. The arcane assembler offers the
 * patterns held by a core in slot 10 to the ME grid, crafts requested jobs by drawing aer from the
 * wand in slot 9 and power from the grid, and lets slot 11 narrow what it offers. The distillation
 * encoder turns an item with known aspects into a processing pattern. Every test first calls open,
 * directly or through assembler, which stores the menu, machine, workstation and grid that the
 * other helpers read. Work then advances through level ticks, and requests come from the request
 * helper.
 */
package garletix.crafting;

import static net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.core.definitions.AEItems;
import appeng.me.Grid;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.AlchemyFurnaceBlockEntity;
import tc4revival.content.CastingWandItem;
import tc4revival.content.TCArcane;
import tc4revival.content.TCAttributes;
import tc4revival.content.TCItems;
import tc4revival.content.WandParts;
import tc4revival.research.KnowledgeSavedData;

import garletix.GameAccess;
import garletix.essentia.EssentiaKey;
import garletix.item.KnowledgeCore;
import garletix.machine.NetworkMachine;

/** The arcane assembler on an ME grid, the distillation encoder. */
class WorkstationTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final Item gear = GameAccess.item("iron_gear");
    private final BlockPos pos = new BlockPos(0, 1, 0);
    private final CastingWandItem wands = (CastingWandItem) TCItems.CASTING_WAND.get();
    /**
     * Null until open runs. Any helper that reads menu, machine, grid or work before open fails.
     */
    private AbstractContainerMenu menu;
    private NetworkMachine machine;
    private Grid grid;
    private Workstation work;
    private final Item robe = new ArmorItem(EquipmentSlot.HEAD, new Item.Properties()) { // vis cost -0.2, warp 2
        // Each call builds modifiers with fresh random UUIDs, so modifiers from two calls never
        // share an identity.
        @Override public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
            return ImmutableMultimap.of(TCAttributes.VIS_COST.get(), new AttributeModifier(UUID.randomUUID(), "c", 0.2, ADDITION),
                    TCAttributes.WARP.get(), new AttributeModifier(UUID.randomUUID(), "w", 2, ADDITION));
        }
    };

    @Test
    void assemblerCraftsARequestFromTheNetworkAndSlot11NarrowsTheOffer() throws Exception {
        // The core carries two patterns, and the wand starts with 1000 aer, so the craft cost can
        // be read off aer().
        assembler(core("diffusion_core", "phial"), wand(1000));
        // Clicking a second wand onto the occupied slot 9 must hand a stack back on the cursor,
        // which the m_41619_ check on the returned carried stack verifies.
        assertFalse(click(9, wands.create(WandParts.Rod.SILVERWOOD, WandParts.Cap.THAUMIUM, true, false)).m_41619_());
        // The grid keeps one entry per pattern provider. The first entry is this workstation, and
        // it offers both of the core's patterns.
        var offer = grid.patterns.entrySet().iterator().next();
        assertEquals(2, offer.getValue().size());
        menu.m_38946_();
        GuiGraphics g = new GuiGraphics();
        screen().m_88315_(g, 0, 0, 0);
        // The rendered screen must issue eleven blit calls whose argument at index 4 is 18.
        assertEquals(11, g.calls.stream().filter(c -> c.get(0).equals("blit") && c.get(4).equals(18)).count());
        assertTrue(g.calls.contains(List.of("drawString", "10", 0, 0, 0xFFFFFF, true))); // aer 1000

        var cores = AEItemKey.of(new ItemStack(GameAccess.item("diffusion_core")));
        var job = request(cores);
        // Power is read just before the single tick, so the expected drain covers exactly that
        // tick.
        double power = grid.power;
        level.tick();
        assertEquals(2, grid.stored.get(cores));
        // The request placed two gears on the network, and the craft used both of them.
        assertEquals(0, grid.stored.get(AEItemKey.of(new ItemStack(gear))));
        assertTrue(job.isDone());
        // The wand drops from 1000 to 730 aer, so this craft used 270 aer.
        assertEquals(730, aer());
        assertEquals(power - 1 - 30 - 0.25, grid.power, 1e-6); // idle, craft, storing
        // Once the job is done, the provider entry no longer reports itself busy.
        assertFalse(offer.getKey().isBusy());
        // A slot-11 pattern whose recipe is not in the core leaves the offer empty instead of
        // widening it.
        click(11, pattern("jar"));
        assertEquals(List.of(), offer());
        click(11, pattern("phial"));
        // With a matching pattern in slot 11, the offer shrinks to exactly that pattern's
        // definition.
        assertEquals(List.of(AEItemKey.of(work.inventory.m_8020_(11))), offer().stream().map(IPatternDetails::getDefinition).toList());
    }

    @Test
    void cardsAndWarpSetIntervalAndEnergyAndFailedStepsSpendNothing() throws Exception {
        assembler(core("jar_label"), wand(1000));
        // Two speed cards go into slot 22. The machine only reports them as installed after it is
        // passed its own m_187482_ value.
        work.inventory.m_6836_(22, new ItemStack(AEItems.SPEED_CARD, 2));
        machine.m_142466_(machine.m_187482_());
        assertEquals(2, machine.getUpgrades().getInstalledUpgrades(AEItems.SPEED_CARD));
        // The robe sits in slot 18, and its attribute modifiers feed into the craft's cost.
        work.inventory.m_6836_(18, new ItemStack(robe));
        level.tick();
        request(offer().get(0).getPrimaryOutput().what());
        // The request follows the first tick, so after 11 more ticks the craft is still running,
        // and the next tick is the one that finishes it.
        for (int i = 1; i < 12; i++) level.tick();
        assertTrue(work.isBusy());
        double power = grid.power;
        level.tick();
        // The finishing tick charges 1 for idling, 12 × 3.0 × 1.3 = 46.8 for the craft and 0.25
        // for storing the result.
        assertEquals(power - 1 - 12 * 3.0 * 1.3 - 0.25, grid.power, 1e-6);
        // Under these cards and the robe, the craft used 1000 − 790 = 210 aer.
        assertEquals(790, aer());

        for (int slot = 15; slot < 18; slot++) click(slot, new ItemStack(AEItems.SPEED_CARD));
        request(offer().get(0).getPrimaryOutput().what());
        // With no grid capacity and slots 12 to 17 full of gears, the result has nowhere to go.
        // The tick must then leave the aer untouched.
        grid.capacity = 0;
        for (int i = 12; i < 18; i++) work.inventory.m_6836_(i, new ItemStack(gear, 64));
        level.tick();
        for (int i = 12; i < 18; i++) work.inventory.m_6836_(i, ItemStack.f_41583_);
        assertEquals(790, aer());
        // A wand with only 200 aer cannot pay for the step, so the tick charges nothing beyond the
        // idle 1.
        work.inventory.m_6836_(9, wand(200));
        power = grid.power;
        level.tick();
        assertEquals(power - 1, grid.power, 1e-6);
        work.inventory.m_6836_(9, wand(1000));
        // 7.8 is just below the 7.825 the step needs, so the craft does not run and the fresh
        // 1000-aer wand keeps its full charge.
        grid.power = 7.8;
        level.tick();
        assertEquals(1000, aer());
        // Exactly 1 + 5.25 × 1.3 = 7.825 power lets the step run and leaves 0. Two crafted items
        // then land in slot 12.
        grid.power = 1 + 5.25 * 1.3;
        level.tick();
        assertEquals(0, grid.power, 1e-6);
        assertEquals(2, work.inventory.m_8020_(12).m_41613_());
    }

    @Test
    void automationCoresOfferUnlockedRecipesCachedUntilResearch() {
        // jar_label needs no research. phial is locked behind the PHIALS marker.
        recipe("jar_label", "");
        recipe("phial", "PHIALS");
        assembler(ItemStack.f_41583_, wand(0));
        ItemStack core = new ItemStack(TCItems.AUTOMATION_CORE.get());
        // An automation core without the owner and enabled tags is handed back on the cursor
        // instead of being taken.
        assertFalse(click(10, core).m_41619_());
        core.m_41784_().m_128362_("owner", player.m_20148_());
        core.m_41784_().m_128379_("enabled", true);
        click(10, core);
        List<IPatternDetails> first = offer();
        // Only the research-free jar_label recipe is unlocked for the owner at first.
        assertEquals(1, first.size());
        // The offer is the same list instance that getAvailablePatterns returns, not a copy.
        assertSame(first.get(0), work.getAvailablePatterns().get(0));
        KnowledgeSavedData.get(level.m_7654_()).update(player.m_20148_(), n -> 0, k -> k.researchMarkers().add("PHIALS"));
        // Changing research does not rebuild the offer at once. The cached list stays the same
        // object until the next tick.
        assertSame(first, offer());
        level.tick();
        assertEquals(2, offer().size());
        ItemStack wand = wand(0);
        // The core taken from slot 10 is saved into the wand's tag under automationCore. Without a
        // core in slot 10, the offer is empty.
        wand.m_41784_().m_128365_("automationCore", click(10, ItemStack.f_41583_).m_41739_(new CompoundTag()));
        assertEquals(List.of(), offer());
        // A wand that carries the core in its tag restores both unlocked patterns.
        work.inventory.m_6836_(9, wand);
        assertEquals(2, offer().size());
    }

    @Test
    void encoderMakesAProcessingPatternAndRefusesBadInputs() {
        // The gear is registered as 3 ignis plus 2 terra, which become the pattern's outputs.
        AlchemyFurnaceBlockEntity.ASPECTS.put(gear, new AspectAmounts().add(aspect("ignis"), 3).add(aspect("terra"), 2));
        open("distillation_encoder");
        // Slot 0 takes only one gear from a carried stack of five.
        click(0, new ItemStack(gear, 5));
        assertEquals(1, work.inventory.m_8020_(0).m_41613_());
        player.m_150109_().m_6836_(0, new ItemStack(AEItems.BLANK_PATTERN, 2));
        // The quick move starts from the menu slot nine before the end, which holds the blank
        // patterns placed in inventory slot 0. Both blanks land in slot 11.
        menu.m_150399_(menu.f_38839_.size() - 9, 0, ClickType.QUICK_MOVE, player);
        assertEquals(2, work.inventory.m_8020_(11).m_41613_());
        // Clicking the first renderable encodes a pattern. It uses one blank and writes the
        // pattern into slot 12.
        screen().renderables.get(0).onClick(0, 0);
        assertEquals(1, work.inventory.m_8020_(11).m_41613_());
        var pattern = PatternDetailsHelper.decodePattern(work.inventory.m_8020_(12), level);
        assertEquals(new GenericStack(AEItemKey.of(new ItemStack(gear)), 1), pattern.getInputs()[0].getPossibleInputs()[0]);
        // Each aspect becomes its own essentia output stack, in the order ignis 3, terra 2.
        assertEquals(List.of(new GenericStack(EssentiaKey.of(aspect("ignis")), 3), new GenericStack(EssentiaKey.of(aspect("terra")), 2)), List.of(pattern.getOutputs()));
        menu.m_150399_(2, 0, ClickType.QUICK_MOVE, player);
        // Quick-moving menu slot 2 puts the processing pattern into inventory slot 8.
        assertTrue(player.m_150109_().m_8020_(8).m_150930_(AEItems.PROCESSING_PATTERN.m_5456_()));
        AlchemyFurnaceBlockEntity.ASPECTS.put(gear, new AspectAmounts().add(aspect("ordo"), 51));
        // 51 ordo is refused and reported with the action_failed key, while 50 ordo is accepted
        // further on.
        assertFalse(menu.m_6366_(player, 2));
        assertEquals("gui.thaumicenergistics.action_failed", player.messages.get(0).text().getString());
        // An item with no registered aspects in slot 0 is refused as well.
        click(0, new ItemStack(TCItems.JAR_LABEL.get()));
        assertFalse(menu.m_6366_(player, 2));
        AlchemyFurnaceBlockEntity.ASPECTS.put(gear, new AspectAmounts().add(aspect("ordo"), 50));
        click(0, new ItemStack(gear));
        assertTrue(menu.m_6366_(player, 2));
        // A repeat call right after a success is refused.
        assertFalse(menu.m_6366_(player, 2));
        // Each of the three refusals sent its message to the action bar.
        assertEquals(3, player.messages.stream().filter(m -> m.actionBar()).count());
    }

    private void open(String kind) {
        // The machine is placed and then used, which opens its menu on the player.
        GameAccess.place(player, pos, kind);
        GameAccess.use(player, pos);
        menu = player.f_36096_;
        machine = (NetworkMachine) level.m_7702_(pos);
        work = machine.workstation;
        grid = (Grid) machine.node().getGrid();
        // Every test starts at full grid power, so drains can be measured against a known value.
        grid.power = grid.maxPower;
    }

    private void assembler(ItemStack core, ItemStack wand) {
        open("arcane_assembler");
        // The wand is clicked in before the core.
        click(9, wand);
        click(10, core);
    }

    /**
     * The cursor is set to carried, a left pickup click goes on slot, and whatever ends up on the
     * cursor is returned.
     */
    private ItemStack click(int slot, ItemStack carried) {
        menu.m_142503_(carried);
        menu.m_150399_(slot, 0, ClickType.PICKUP, player);
        return menu.m_142621_();
    }

    private Screen screen() {
        // The screen is built from the constructor registered for the client menu's type, then
        // initialised at 400 by 300.
        Screen screen = ((MenuScreens.ScreenConstructor) MenuScreens.REGISTERED.get(NetworkHooks.clientMenu.m_6772_())).create(NetworkHooks.clientMenu, player.m_150109_(), Component.m_237113_(""));
        screen.init(Minecraft.m_91087_(), 400, 300);
        return screen;
    }

    /** As a data pack gives it: two gears side by side make two of the item name, the mod's or else thaumcraft's, for 3 aer. */
    private void recipe(String name, String research) {
        // The recipe gets the id test:name and is added straight to the level's recipe list. The
        // 'GG' pattern matches the gears that pattern places in grid slots 0 and 1.
        var json = JsonParser.parseString("{'pattern':['GG'],'key':{'G':{'item':'thaumicenergistics:iron_gear'}},'result':{'item':'"
                + (GameAccess.item(name) == null ? "thaumcraft:" : "thaumicenergistics:") + name + "','count':2},'vis':{'aer':3},'research':'" + research + "'}").getAsJsonObject();
        level.m_7465_().recipes.add(TCArcane.RECIPE_SERIALIZER.get().m_6729_(new ResourceLocation("test", name), json));
    }

    private ItemStack pattern(String name) {
        // The recipe is registered only when it is not already known, so repeated calls for one
        // name reuse it instead of adding a duplicate.
        if (ArcanePattern.recipe(level, "test:" + name) == null) recipe(name, "");
        CraftGrid grid = new CraftGrid();
        grid.m_6836_(0, new ItemStack(gear));
        grid.m_6836_(1, new ItemStack(gear));
        return ArcanePattern.encode(grid, ArcanePattern.recipe(level, "test:" + name), level);
    }

    private ItemStack core(String... names) {
        ItemStack core = new ItemStack(GameAccess.item("knowledge_core"));
        // Each name's pattern is toggled into the core once. A name given twice would toggle it
        // back.
        for (String name : names) KnowledgeCore.toggle(core, pattern(name), level);
        return core;
    }

    private ItemStack wand(int aer) {
        ItemStack wand = wands.create(WandParts.Rod.SILVERWOOD, WandParts.Cap.THAUMIUM, false, false);
        // The vis is added for real, not simulated, so the wand holds exactly aer of aer.
        wands.receiveVis(wand, aspect("aer"), aer, false);
        return wand;
    }

    private List<IPatternDetails> offer() { return grid.patterns.get(work); }
    private int aer() { return wands.vis(work.inventory.m_8020_(9), aspect("aer")); }
    private static Aspect aspect(String tag) { return TCAspects.catalog().require(tag); }

    /** A crafting request for two of what, with the two gears it takes put in the network. */
    private ICraftingLink request(AEKey what) throws Exception {
        grid.stored.add(AEItemKey.of(new ItemStack(gear)), 2);
        // Blocks until the calculation finishes, then submits a job for two of the key with the
        // CRAFT_LESS strategy.
        return grid.submitJob(grid.beginCraftingCalculation(level, null, what, 2, CalculationStrategy.CRAFT_LESS).get(), null, null, false, null).link();
    }
}
