/*
 * Turns an encoded arcane pattern item into an AE2 pattern. The nested Decoder reads a nine-slot
 * grid and a recipe id from the stack's tag, checks that the recipe still matches, and builds a
 * plain processing pattern whose outputs are the result plus crafting remainders. ArcanePattern
 * wraps that pattern and reports its outputs, but replaces its inputs with per-slot alternatives.
 * These are found by swapping each recipe ingredient item into a copy of the grid and keeping
 * those that give the same result, vis cost and remainders. encode writes the tag that Decoder
 * later reads, and suppliedGrid maps stacks back onto grid slots and re-runs the same comparison.
 */
package garletix.crafting;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.IPatternDetailsDecoder;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

import tc4revival.content.ArcaneRecipe;
import tc4revival.content.TCArcane;

import garletix.TE;

/**
 * Identity rests on the encoded pattern item alone; the grid and recipe id are kept so slot
 * alternatives and supplied stacks can be checked against the recipe later.
 */
public final class ArcanePattern implements IPatternDetails {
    private final AEItemKey definition;
    private final IPatternDetails processing;
    private final CraftGrid grid;
    private final String recipe;
    /**
     * Not final: the constructor sets it to the processing pattern's inputs, then Decoder replaces
     * it with the alternatives, which need the finished instance's grid.
     */
    private IPatternDetails.IInput[] inputs;

    private ArcanePattern(
            final ItemStack stack,
            final IPatternDetails processing,
            final CraftGrid grid,
            final String recipe) {
        this.definition = AEItemKey.of(stack);
        this.processing = processing;
        this.grid = grid;
        this.recipe = recipe;
        this.inputs = processing.getInputs();
    }

    /**
     * Returns a new CraftGrid with each of the nine slots passed through m_41777_, so alternatives
     * and suppliedGrid can place stacks into it without touching the pattern's own grid.
     */
    public CraftGrid grid() {
        var copy = new CraftGrid();

        for (var i = 0; i < 9; i++) {
            copy.m_6836_(i, grid.m_8020_(i).m_41777_());
        }

        return copy;
    }

    public String recipe() {
        return recipe;
    }

    /**
     * Yields null when the id does not parse, no recipe has that key, or the recipe found is not
     * of the arcane recipe type and class; callers treat null as an unusable pattern.
     */
    public static ArcaneRecipe recipe(final Level level, final String id) {
        final var key = ResourceLocation.m_135820_(id);
        if (key == null) {
            return null;
        }

        return level.m_7465_()
                .m_44043_(key)
                .filter(recipe -> recipe.m_6671_() == TCArcane.RECIPE_TYPE.get())
                .filter(ArcaneRecipe.class::isInstance)
                .map(ArcaneRecipe.class::cast)
                .orElse(null);
    }

    public static ItemStack encode(final CraftGrid grid, final ArcaneRecipe recipe, final Level level) {
        final var stack = new ItemStack(TE.MATERIALS.get("encoded_arcane_pattern").get());
        final var stacks = NonNullList.m_122780_(9, ItemStack.f_41583_);

        for (var i = 0; i < 9; i++) {
            // Each slot keeps its item, but its count becomes 0 when the m_41619_ check holds and
            // 1 otherwise, so a stack of 16 in a slot is stored as one.
            stacks.set(i, grid.m_8020_(i).m_255036_(grid.m_8020_(i).m_41619_() ? 0 : 1));
        }

        ContainerHelper.m_18973_(stack.m_41784_(), stacks);
        // Decoder.isEncodedPattern requires this recipe key, so a stack without it is never
        // decoded.
        stack.m_41784_().m_128359_("recipe", recipe.m_6423_().toString());

        return stack;
    }

    public AEItemKey getDefinition() {
        return definition;
    }

    @Override
    public IPatternDetails.IInput[] getInputs() {
        return inputs;
    }

    @Override
    public GenericStack[] getOutputs() {
        return processing.getOutputs();
    }

    public boolean supportsPushInputsToExternalInventory() {
        return false;
    }

    @Override
    public boolean equals(final Object other) {
        // Two patterns are equal when their encoding stacks give equal item keys, regardless of
        // which alternatives were computed.
        return other instanceof ArcanePattern pattern && definition.equals(pattern.definition);
    }

    @Override
    public int hashCode() {
        return definition.hashCode();
    }

    /**
     * Compares a proposed grid with the stored one: the recipe must match it, assemble an output
     * equal under m_41728_, cost the same vis, and leave equal remainders in all nine slots; the
     * first difference returns false.
     */
    private boolean sameResult(final CraftGrid proposed, final ArcaneRecipe recipe, final Level level) {
        if (!recipe.matches(proposed, level)
                || !ItemStack.m_41728_(
                        recipe.assemble(grid, level.m_9598_()), recipe.assemble(proposed, level.m_9598_()))
                || !recipe.visCost(grid).equals(recipe.visCost(proposed))) {
            return false;
        }

        final var expected = CraftRemainders.all(recipe, grid, recipe.assemble(grid, level.m_9598_()));
        final var actual = CraftRemainders.all(recipe, proposed, recipe.assemble(proposed, level.m_9598_()));

        for (var i = 0; i < 9; i++) {
            if (!ItemStack.m_41728_(expected.get(i), actual.get(i))) {
                return false;
            }
        }

        return true;
    }

    // Each filled slot accepts any ingredient item of the recipe that keeps the result, vis cost and remainders.
    private IPatternDetails.IInput[] alternatives(final ArcaneRecipe recipe, final Level level) {
        // Insertion order is kept and duplicates collapse, so an item named by two ingredients is
        // tested only once per slot.
        final var candidates = new LinkedHashSet<AEItemKey>();
        final var buf = new FriendlyByteBuf(Unpooled.buffer());

        try {
            // The serializer writes the recipe as a JSON string; read it back to collect the ingredient items.
            TCArcane.RECIPE_SERIALIZER.get().m_6178_(buf, recipe);
            final var root = JsonParser.parseString(buf.m_130136_(1048576)).getAsJsonObject();
            final var ingredients = new ArrayList<JsonElement>();

            if (root.has("key")) {
                ingredients.addAll(root.getAsJsonObject("key").asMap().values());
            }
            if (root.has("ingredients")) {
                root.getAsJsonArray("ingredients").forEach(ingredients::add);
            }

            for (final var json : ingredients) {
                for (final var stack : Ingredient.m_43917_(json).m_43908_()) {
                    if (!stack.m_41619_()) {
                        candidates.add(AEItemKey.of(stack));
                    }
                }
            }
        } finally {
            buf.release();
        }

        final var list = new ArrayList<IPatternDetails.IInput>();

        // Slots skipped here are also skipped by Decoder and suppliedGrid, so list indexes follow
        // the remaining slots in order: with items in slots 0 and 4, entry 0 is slot 0 and entry 1
        // is slot 4.
        for (var i = 0; i < 9; i++) {
            final var original = grid.m_8020_(i);
            if (original.m_41619_()) {
                continue;
            }

            final var choices = new ArrayList<GenericStack>();
            // The stored item comes first, so it stays a possible input even when no candidate
            // passes.
            choices.add(new GenericStack(AEItemKey.of(original), 1));

            for (final var candidate : candidates) {
                if (candidate.equals(AEItemKey.of(original))) {
                    continue;
                }
                // Each candidate is tested alone in a fresh copy, so the other slots keep their
                // stored items; with candidates A, B and C and stored item A, only B and C are
                // tried, and if only B keeps the result, the slot accepts A and B.
                final var test = grid();
                test.m_6836_(i, candidate.toStack());
                if (sameResult(test, recipe, level)) {
                    choices.add(new GenericStack(candidate, 1));
                }
            }

            final var possible = choices.toArray(GenericStack[]::new);
            list.add(new IPatternDetails.IInput() {
                public GenericStack[] getPossibleInputs() {
                    return possible;
                }

                public long getMultiplier() {
                    return 1;
                }

                @Override
                public boolean isValid(final AEKey input, final Level world) {
                    return Arrays.stream(possible).anyMatch(stack -> stack.what().equals(input));
                }

                public AEKey getRemainingKey(final AEKey template) {
                    return null;
                }
            });
        }

        return list.toArray(IPatternDetails.IInput[]::new);
    }

    public CraftGrid suppliedGrid(final KeyCounter[] inputs, final Level level) {
        // A count mismatch means the stacks cannot line up with the slots, so it is rejected at
        // once.
        if (inputs.length != this.inputs.length) {
            return null;
        }

        final var proposed = grid();
        var consumed = 0;

        for (var i = 0; i < 9; i++) {
            if (grid.m_8020_(i).m_41619_()) {
                continue;
            }

            final var input = inputs[consumed];
            // Each input must hold exactly one item key at amount one, matching the multiplier of
            // 1 and the single item per slot.
            if (input.size() != 1) {
                return null;
            }

            final var first = input.iterator().next();
            if (first.getLongValue() != 1 || !(first.getKey() instanceof AEItemKey key)) {
                return null;
            }
            if (!this.inputs[consumed].isValid(key, level)) {
                return null;
            }

            proposed.m_6836_(i, key.toStack());
            consumed++;
        }

        // The recipe is looked up again by id, so if it no longer resolves, every supplied grid is
        // rejected.
        final var recipe = recipe(level, this.recipe);
        return recipe != null && sameResult(proposed, recipe, level) ? proposed : null;
    }

    public static final class Decoder implements IPatternDetailsDecoder {
        public boolean isEncodedPattern(final ItemStack stack) {
            return stack.m_150930_(TE.MATERIALS.get("encoded_arcane_pattern").get())
                    && stack.m_41782_()
                    && stack.m_41783_().m_128441_("recipe");
        }

        public IPatternDetails decodePattern(final AEItemKey key, final Level level) {
            return decodePattern(key.toStack(), level, false);
        }

        public IPatternDetails decodePattern(final ItemStack stack, final Level level, final boolean fromMachine) {
            if (!isEncodedPattern(stack)) {
                return null;
            }

            final var stacks = NonNullList.m_122780_(9, ItemStack.f_41583_);
            ContainerHelper.m_18980_(stack.m_41783_(), stacks);

            final var grid = new CraftGrid();
            for (var i = 0; i < 9; i++) {
                grid.m_6836_(i, stacks.get(i));
            }

            final var id = stack.m_41783_().m_128461_("recipe");
            final var recipe = ArcanePattern.recipe(level, id);
            // The stored grid must still match the current recipe; otherwise no pattern is
            // produced.
            if (recipe == null || !recipe.matches(grid, level)) {
                return null;
            }

            final var output = recipe.assemble(grid, level.m_9598_());
            if (output.m_41619_()) {
                return null;
            }

            final var in = new ArrayList<GenericStack>();
            for (final var input : grid.m_280657_()) {
                if (!input.m_41619_()) {
                    in.add(new GenericStack(AEItemKey.of(input), 1));
                }
            }

            final var out = new ArrayList<GenericStack>();
            // Output amounts come from stack counts, and each remainder that passes the m_41619_
            // check becomes an extra output.
            out.add(new GenericStack(AEItemKey.of(output), output.m_41613_()));

            for (final var remainder : CraftRemainders.all(recipe, grid, output)) {
                if (!remainder.m_41619_()) {
                    out.add(new GenericStack(AEItemKey.of(remainder), remainder.m_41613_()));
                }
            }

            // When no slot contributes an input, the pattern is rejected even though the recipe
            // matched.
            if (in.isEmpty()) {
                return null;
            }

            // AE2 encodes a processing pattern and decodes it back, giving the IPatternDetails
            // whose outputs this wrapper reuses.
            final var encoded =
                    PatternDetailsHelper.encodeProcessingPattern(in.toArray(GenericStack[]::new), out.toArray(GenericStack[]::new));
            final var details = PatternDetailsHelper.decodePattern(encoded, level);
            if (details == null) {
                return null;
            }

            final var pattern = new ArcanePattern(stack, details, grid, id);
            // Alternatives are computed here at decode time, so each decode runs sameResult for
            // every non-skipped slot and every differing candidate.
            pattern.inputs = pattern.alternatives(recipe, level);
            return pattern;
        }
    }
}
