/*
 * Checks how AE2 decodes an arcane pattern item and which grids that pattern accepts. Recipes are
 * parsed from lenient JSON into the level's recipe list, and a crafting grid is encoded against
 * one of them. The tests then check the decoded per-slot alternatives, the outputs and the cases
 * where decoding gives null, and what `suppliedGrid` accepts. The static helpers `recipe`,
 * `gearAndPhial` and `pattern` are shared with the other crafting tests. The instance initializer
 * registers the casing recipe before any test method runs.
 */
package garletix.crafting;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.crafting.*;
import appeng.api.stacks.*;
import appeng.crafting.pattern.EncodedPatternItem;
import com.google.gson.JsonParser;
import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.*;
import org.junit.jupiter.api.Test;
import tc4revival.aspect.TCAspects;
import tc4revival.content.*;
import garletix.GameAccess;
import garletix.essentia.EssentiaKey;

/** An encoded arcane pattern as AE2 decodes it, and the grids it accepts. */
class ArcanePatternTest {
    private final ServerLevel level = GameAccess.level();
    private final Item gear = GameAccess.item("iron_gear"), phial = TCItems.EMPTY_PHIAL.get();
    /**
     * Keys for gear, phial and jar, compared against the decoded possible inputs and passed to
     * `suppliedGrid`.
     */
    private final AEKey g = AEItemKey.of(gear), p = AEItemKey.of(phial), j = AEItemKey.of(TCItems.ESSENTIA_JAR.get());
    { gearAndPhial(level); }

    /**
     * Parses the JSON with the arcane serializer under the id `test:<id>` and appends the recipe
     * to the level's recipes, where `ArcanePattern.recipe` later looks it up by that id.
     */
    static void recipe(ServerLevel level, String id, String json) {
        level.m_7465_().recipes.add(TCArcane.RECIPE_SERIALIZER.get().m_6729_(new ResourceLocation("test", id), JsonParser.parseString(json).getAsJsonObject()));
    }

    static void gearAndPhial(ServerLevel level) {
        // Row 'AB' puts the gear in slot 0 and phial-or-jar in slot 1, so the decoded choices are
        // [[gear], [phial, jar]] and the output is 2 storage casings.
        recipe(level, "casing", "{pattern:['AB'],key:{A:{item:'thaumicenergistics:iron_gear'},B:[{item:'thaumcraft:phial'},{item:'thaumcraft:jar'}]},"
                + "result:{item:'thaumicenergistics:storage_casing',count:2},vis:{ordo:5}}");
    }

    /**
     * Slot i of the grid gets `slots[i]` as a stack of 3, with null leaving that slot empty. The
     * grid is then encoded against the recipe `test:<id>`.
     */
    static ItemStack pattern(ServerLevel level, String id, Item... slots) {
        CraftGrid grid = new CraftGrid();
        for (int i = 0; i < slots.length; i++) grid.m_6836_(i, slots[i] == null ? ItemStack.f_41583_ : new ItemStack(slots[i], 3));
        return ArcanePattern.encode(grid, ArcanePattern.recipe(level, "test:" + id), level);
    }

    private IPatternDetails decode(ItemStack stack) {
        return PatternDetailsHelper.decodePattern(stack, level);
    }

    /**
     * Reduces each decoded input to its alternative keys in order and drops the amounts. Empty
     * grid slots produce no input, so five slots with one item give one list.
     */
    private static List<List<AEKey>> choices(IPatternDetails details) {
        return Arrays.stream(details.getInputs()).map(input -> Arrays.stream(input.getPossibleInputs()).map(GenericStack::what).toList()).toList();
    }

    /**
     * A counter holding one key, the shape `suppliedGrid` expects for a single input.
     */
    private static KeyCounter c(AEKey key, int amount) {
        KeyCounter counter = new KeyCounter();
        counter.add(key, amount);
        return counter;
    }

    @Test
    void aeDecodesItWithPerSlotAlternativesUnlessItsRecipeIsGoneOrChanged() {
        ItemStack stack = pattern(level, "casing", gear, phial);
        IPatternDetails details = ((EncodedPatternItem) stack.m_41720_()).decode(stack, level, false);
        assertEquals(List.of(List.of(g), List.of(p, j)), choices(details));
        assertEquals(List.of(new GenericStack(AEItemKey.of(GameAccess.item("storage_casing")), 2)), List.of(details.getOutputs()));
        // Without a level the recipe can't be looked up, so decoding yields null.
        assertNull(((EncodedPatternItem) stack.m_41720_()).decode(stack, null, false));
        ItemStack changed = stack.m_41777_();
        // Removes the second entry of the stored "Items" list (tag type 10, compound). The saved
        // grid then no longer matches the recipe, so the copy fails to decode.
        changed.m_41783_().m_128437_("Items", 10).remove(1);
        assertNull(decode(changed));
        // Points the stack at a recipe id that was never registered. The original stack now fails
        // to decode as well.
        stack.m_41783_().m_128359_("recipe", "test:gone");
        assertNull(decode(stack));
    }

    @Test
    void alternativesThatChangeTheRemaindersAreLeftOutAndRemaindersAreOutputs() {
        recipe(level, "construct", "{pattern:['A'],key:{A:[{item:'thaumicenergistics:iron_gear'},{item:'thaumicenergistics:storage_casing'}]},"
                + "result:{item:'thaumcraft:advanced_alchemical_construct'}}");
        // The gear sits in grid slot 4 and fills the one-cell pattern, so there is exactly one
        // input.
        IPatternDetails details = decode(pattern(level, "construct", null, null, null, null, gear));
        // The casing alternative would leave a different remainder than the gear, so it is dropped
        // from the choices.
        assertEquals(List.of(List.of(g)), choices(details));
        // The gear comes back as a remainder, so it follows the construct as a second output.
        assertEquals(List.of(new GenericStack(AEItemKey.of(TCItems.ADVANCED_ALCHEMICAL_CONSTRUCT.get()), 1), new GenericStack(g, 1)), List.of(details.getOutputs()));
    }

    @Test
    void suppliedGridTakesOneValidItemPerInput() {
        var pattern = (ArcanePattern) decode(pattern(level, "casing", gear, phial));
        CraftGrid grid = pattern.suppliedGrid(new KeyCounter[] {c(g, 1), c(j, 1)}, level);
        // Slot 1 takes the jar, the second alternative, and each slot holds exactly one item.
        assertEquals(List.of(g, j, 1), List.of(AEItemKey.of(grid.m_8020_(0)), AEItemKey.of(grid.m_8020_(1)), grid.m_8020_(0).m_41613_()));
        KeyCounter two = c(j, 1);
        two.add(p, 1);
        AEKey ignis = EssentiaKey.of(TCAspects.catalog().require("ignis"));
        // Each case is refused: a missing second input, two gears for one slot, two different keys
        // in one counter, a gear where phial or jar is needed, and an essentia key in place of an
        // item.
        for (KeyCounter[] wrong : new KeyCounter[][] {{c(g, 1)}, {c(g, 2), c(j, 1)}, {c(g, 1), two}, {c(g, 1), c(g, 1)}, {c(g, 1), c(ignis, 1)}})
            assertNull(pattern.suppliedGrid(wrong, level));
    }
}
