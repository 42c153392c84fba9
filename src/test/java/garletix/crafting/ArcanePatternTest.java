package garletix.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.crafting.pattern.EncodedPatternItem;

import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.TCAspects;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;

import garletix.GameAccess;
import garletix.essentia.EssentiaKey;

/** J16: an encoded arcane pattern decoded as AE2 decodes patterns, and the grids it accepts. */
class ArcanePatternTest {
    private final ServerLevel level = GameAccess.level();
    private final Item gear = GameAccess.item("iron_gear"), casing = GameAccess.item("storage_casing");
    private final Item phial = TCItems.EMPTY_PHIAL.get(), jar = TCItems.ESSENTIA_JAR.get();

    /** Loads an arcane recipe from its JSON, as the recipe manager does. */
    static void recipe(ServerLevel level, String id, String json) {
        level.m_7465_().recipes.add(TCArcane.RECIPE_SERIALIZER.get().m_6729_(new ResourceLocation("test", id),
                JsonParser.parseString(json).getAsJsonObject()));
    }

    static void gearAndPhial(ServerLevel level) {
        recipe(level, "casing", "{pattern:['AB'],key:{A:{item:'thaumicenergistics:iron_gear'},"
                + "B:[{item:'thaumcraft:phial'},{item:'thaumcraft:jar'}]},result:{item:'thaumicenergistics:storage_casing',count:2},vis:{ordo:5}}");
    }

    private ItemStack pattern(String id, Item... slots) {
        CraftGrid grid = new CraftGrid();
        for (int i = 0; i < slots.length; i++) grid.m_6836_(i, slots[i] == null ? ItemStack.f_41583_ : new ItemStack(slots[i], 3));
        return ArcanePattern.encode(grid, ArcanePattern.recipe(level, "test:" + id), level);
    }

    private static List<List<AEItemKey>> choices(IPatternDetails details) {
        return Arrays.stream(details.getInputs()).map(input -> Arrays.stream(input.getPossibleInputs())
                .map(stack -> (AEItemKey) stack.what()).toList()).toList();
    }

    private static KeyCounter counter(Object... keysAndAmounts) {
        KeyCounter counter = new KeyCounter();
        for (int i = 0; i < keysAndAmounts.length; i += 2)
            counter.add((appeng.api.stacks.AEKey) keysAndAmounts[i], (Integer) keysAndAmounts[i + 1]);
        return counter;
    }

    @Test
    void aeDecodesThePatternItemWithPerSlotAlternatives() {
        gearAndPhial(level);
        ItemStack stack = pattern("casing", gear, phial);
        IPatternDetails details = ((EncodedPatternItem) stack.m_41720_()).decode(stack, level, false);
        assertEquals(List.of(List.of(AEItemKey.of(gear)), List.of(AEItemKey.of(phial), AEItemKey.of(jar))), choices(details));
        assertEquals(List.of(new GenericStack(AEItemKey.of(casing), 2)), List.of(details.getOutputs()));
        assertEquals(details, PatternDetailsHelper.decodePattern(stack, level));
        assertNull(((EncodedPatternItem) stack.m_41720_()).decode(stack, null, false));
    }

    @Test
    void patternsWhoseRecipeIsGoneOrNoLongerMatchesDecodeToNothing() {
        gearAndPhial(level);
        ItemStack stack = pattern("casing", gear, phial);
        ItemStack changed = stack.m_41777_();
        changed.m_41783_().m_128437_("Items", 10).remove(1);
        assertNull(PatternDetailsHelper.decodePattern(changed, level));
        changed = stack.m_41777_();
        changed.m_41783_().m_128359_("recipe", "test:gone");
        assertNull(PatternDetailsHelper.decodePattern(changed, level));
        changed.m_41783_().m_128473_("recipe");
        assertNull(PatternDetailsHelper.decodePattern(changed, level));
    }

    @Test
    void alternativesThatChangeTheRemaindersAreLeftOutAndRemaindersAreOutputs() {
        recipe(level, "construct", "{pattern:['A'],key:{A:[{item:'thaumicenergistics:iron_gear'},{item:'thaumicenergistics:storage_casing'}]},"
                + "result:{item:'thaumcraft:advanced_alchemical_construct'}}");
        IPatternDetails details = PatternDetailsHelper.decodePattern(pattern("construct", null, null, null, null, gear), level);
        assertEquals(List.of(List.of(AEItemKey.of(gear))), choices(details));
        assertEquals(List.of(new GenericStack(AEItemKey.of(TCItems.ADVANCED_ALCHEMICAL_CONSTRUCT.get()), 1),
                new GenericStack(AEItemKey.of(gear), 1)), List.of(details.getOutputs()));
        assertNotNull(PatternDetailsHelper.decodePattern(pattern("construct", null, casing), level));
    }

    @Test
    void suppliedGridTakesOneValidItemPerInput() {
        gearAndPhial(level);
        ArcanePattern pattern = (ArcanePattern) PatternDetailsHelper.decodePattern(pattern("casing", gear, phial), level);
        CraftGrid grid = pattern.suppliedGrid(new KeyCounter[] {counter(AEItemKey.of(gear), 1), counter(AEItemKey.of(jar), 1)}, level);
        assertEquals(jar, grid.m_8020_(1).m_41720_());
        assertEquals(1, grid.m_8020_(0).m_41613_());
        var ignis = EssentiaKey.of(TCAspects.catalog().require("ignis"));
        for (KeyCounter[] wrong : List.of(new KeyCounter[] {counter(AEItemKey.of(gear), 1)},
                new KeyCounter[] {counter(AEItemKey.of(gear), 2), counter(AEItemKey.of(jar), 1)},
                new KeyCounter[] {counter(AEItemKey.of(gear), 1), counter(AEItemKey.of(jar), 1, AEItemKey.of(phial), 1)},
                new KeyCounter[] {counter(AEItemKey.of(gear), 1), counter(AEItemKey.of(gear), 1)},
                new KeyCounter[] {counter(AEItemKey.of(gear), 1), counter(ignis, 1)}))
            assertNull(pattern.suppliedGrid(wrong, level));
    }
}
