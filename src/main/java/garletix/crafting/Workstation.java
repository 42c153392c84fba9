/*
 * Holds a 23-slot inventory for several workstation kinds and drives their crafting. Slots 0–8
 * form the 3x3 grid, 9 holds a wand, 10 a core item, 11 a pattern or blank pattern, 12–17 the
 * outputs, 18–21 armour pieces and 22 speed cards. A craft is planned against vanilla and arcane
 * recipes, paid in vis (from a wand or the network) and, for the assembler, in AE power, and only
 * then are grid items consumed and results stored in the output slots. For the assembler it also
 * publishes patterns to the AE network, accepts pushed inputs into an empty grid, and crafts on a
 * timed tick before pushing outputs into network storage.
 */
package garletix.crafting;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.StorageHelper;
import appeng.core.definitions.AEItems;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.InvWrapper;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.AlchemyFurnaceBlockEntity;
import tc4revival.content.ArcaneRecipe;
import tc4revival.content.CastingWandItem;
import tc4revival.content.TCArcane;
import tc4revival.content.TCAttributes;
import tc4revival.research.KnowledgeSavedData;

import garletix.essentia.EssentiaKey;
import garletix.item.KnowledgeCore;
import garletix.machine.VisSupply;

import thaumcraft.api.wands.AutomationCore;
import thaumcraft.api.wands.WandAutomation;

/**
 * Serves as both the AE crafting provider, which publishes patterns, and the crafting machine that
 * receives their inputs; both roles are live only when the host kind is "arcane_assembler".
 */
public class Workstation implements ICraftingMachine, ICraftingProvider {
    /**
     * pendingRecipe is an arcane recipe id that limits planning to that one recipe while it is
     * non-empty; pushPattern sets it and a successful craft clears it. The two pattern caches
     * resolve separately, one from the core slot and one from the wand's core, so each can report
     * its own changes. caster is created lazily and reused.
     */
    public final SimpleContainer inventory = new SimpleContainer(23); private final WorkHost host; private String pendingRecipe = ""; private final AutomationPatterns automationPatterns = new AutomationPatterns(); private final AutomationPatterns wandPatterns = new AutomationPatterns(); private FakePlayer caster;
    /**
     * Every inventory change marks the host's work as changed. For the assembler, when a level is
     * present and its f_46443_ flag is false, the listener also asks the network to refresh
     * patterns, because slots 9–11 feed getAvailablePatterns.
     */
    public Workstation(WorkHost host) { this.host = host; inventory.m_19164_(ignored -> { host.markWorkChanged(); if (host.kind().equals("arcane_assembler") && host.workLevel() != null && !host.workLevel().f_46443_) ICraftingProvider.requestUpdate(host.node()); }); }
    /**
     * Only these four kinds count as enabled, and tick does nothing for any other kind.
     */
    public boolean enabled() { return Set.of("arcane_terminal", "arcane_assembler", "distillation_encoder", "knowledge_inscriber").contains(host.kind()); }
    /**
     * Writes all 23 slots and pendingRecipe into a "workstation" subtag, so a pushed but
     * unfinished recipe survives a reload; load reads the same subtag back.
     */
    public void save(CompoundTag tag) { var slots = NonNullList.m_122780_(23, ItemStack.f_41583_); for (int i = 0; i < 23; i++) slots.set(i, inventory.m_8020_(i)); var out = new CompoundTag(); ContainerHelper.m_18973_(out, slots); out.m_128359_("pendingRecipe", pendingRecipe); tag.m_128365_("workstation", out); }
    public void load(CompoundTag tag) { var in = tag.m_128469_("workstation"); var slots = NonNullList.m_122780_(23, ItemStack.f_41583_); ContainerHelper.m_18980_(in, slots); for (int i = 0; i < 23; i++) inventory.m_6836_(i, slots.get(i)); pendingRecipe = in.m_128461_("pendingRecipe"); }
    /**
     * Copies slots 0–8 into a fresh grid, so matching, assembling and remainder checks never touch
     * the live inventory.
     */
    public CraftGrid grid() { var out = new CraftGrid(); for (int i = 0; i < 9; i++) out.m_6836_(i, inventory.m_8020_(i).m_41777_()); return out; }
    /**
     * Research markers come from an enabled automation core in slot 10 when this is an assembler
     * on a server level, and otherwise from the player's saved knowledge. With a null player and
     * no usable core the set is empty, so an automated craft can only unlock an arcane recipe
     * through a stored pattern.
     */
    private Set<String> known(ServerPlayer player) { ItemStack core = inventory.m_8020_(10); if (host.kind().equals("arcane_assembler") && core.m_41720_() instanceof AutomationCore source && source.enabled(core) && host.workLevel() instanceof ServerLevel level) return source.research(core, level); return player == null ? Set.of() : KnowledgeSavedData.get(player.m_20194_()).snapshot(player.m_20148_()).map(tc4revival.research.PlayerKnowledge::researchMarkers).orElse(Set.of()); }
    /**
     * cost maps each aspect to its base amount, before the ×100 scaling applied at payment; it is
     * empty for vanilla recipes.
     */
    private record Plan(Recipe<CraftingContainer> recipe, ItemStack result, Map<Aspect, Integer> cost) {}
    /**
     * Returns the first match, or null when nothing matches. Vanilla crafting is tried first
     * unless arcaneOnly is set. An arcane recipe qualifies when it matches the grid, fits
     * pendingRecipe, and is either unlocked by known or, in arcaneOnly mode, backed by a stored
     * pattern. For example, with pendingRecipe set to "a:b" only the recipe whose id string is
     * "a:b" can be chosen.
     */
    private Plan plan(CraftGrid grid, Set<String> known, boolean arcaneOnly) { Level level = host.workLevel(); if (!arcaneOnly) { var recipe = level.m_7465_().m_44015_(RecipeType.f_44107_, grid, level).orElse(null); if (recipe != null) return new Plan(recipe, recipe.m_5874_(grid, level.m_9598_()), Map.of()); } for (ArcaneRecipe recipe : level.m_7465_().m_44013_(TCArcane.RECIPE_TYPE.get())) if ((pendingRecipe.isEmpty() || pendingRecipe.equals(recipe.m_6423_().toString())) && recipe.matches(grid, level) && (recipe.unlocked(grid, known::contains) || (arcaneOnly && storedRecipe(recipe.m_6423_().toString(), grid)))) return new Plan(recipe, recipe.assemble(grid, level.m_9598_()), recipe.visCost(grid)); return null; }
    /**
     * A pattern backs the grid when its recipe id is the same and assembling that recipe from the
     * pattern's grid gives the same result as assembling it from this grid. Each available pattern
     * is cast to ArcanePattern.
     */
    private boolean storedRecipe(String recipe, CraftGrid grid) { for (var details : getAvailablePatterns()) { ArcanePattern pattern = (ArcanePattern) details; if (!pattern.recipe().equals(recipe)) continue; ArcaneRecipe decoded = ArcanePattern.recipe(host.workLevel(), recipe); if (decoded != null && ItemStack.m_41728_(decoded.assemble(pattern.grid(), host.workLevel().m_9598_()), decoded.assemble(grid, host.workLevel().m_9598_()))) return true; } return false; }
    /**
     * Works on the knowledge inscriber only. It toggles the encoded form of the first arcane
     * recipe that matches the grid and that the player has unlocked, and returns whether the core
     * changed. It stops at that first match even when the toggle reports no change.
     */
    public boolean inscribe(ServerPlayer player) { if (!host.kind().equals("knowledge_inscriber")) return false; CraftGrid sample = grid(); for (ArcaneRecipe recipe : host.workLevel().m_7465_().m_44013_(TCArcane.RECIPE_TYPE.get())) if (recipe.matches(sample, host.workLevel()) && recipe.unlocked(sample, known(player)::contains)) { boolean changed = KnowledgeCore.toggle(inventory.m_8020_(10), ArcanePattern.encode(sample, recipe, host.workLevel()), host.workLevel()); if (changed) inventory.m_6596_(); return changed; } return false; }
    /**
     * Order is kept and duplicates dropped: patterns resolved from the core, then from a non-staff
     * wand's core, then the knowledge-core patterns. When slot 11 is empty all knowledge patterns
     * are offered; otherwise only the one decoded from slot 11, and only if the core also holds
     * it.
     */
    public List<IPatternDetails> getAvailablePatterns() { if (host.workLevel() == null || !host.kind().equals("arcane_assembler")) return List.of(); Set<IPatternDetails> patterns = new LinkedHashSet<>(); if (host.workLevel() instanceof ServerLevel level) { patterns.addAll(automationPatterns.resolve(inventory.m_8020_(10), inventory.m_8020_(11), level)); ItemStack wand = inventory.m_8020_(9); if (wand.m_41720_() instanceof CastingWandItem item && !item.isStaff(wand)) patterns.addAll(wandPatterns.resolve(WandAutomation.core(wand), inventory.m_8020_(11), level)); } List<ArcanePattern> knowledge = KnowledgeCore.decoded(inventory.m_8020_(10), host.workLevel()); if (inventory.m_8020_(11).m_41619_()) patterns.addAll(knowledge); else { IPatternDetails pattern = new ArcanePattern.Decoder().decodePattern(inventory.m_8020_(11), host.workLevel(), false); if (pattern != null && knowledge.contains(pattern)) patterns.add(pattern); } return List.copyOf(patterns); }
    /**
     * Calls the sided overload with Direction.UP.
     */
    public boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs) { return pushPattern(pattern, inputs, Direction.UP); }
    /**
     * Busy while any grid slot holds an item, because pushPattern needs an empty grid, or while
     * the host is inactive.
     */
    public boolean isBusy() { for (int i = 0; i < 9; i++) if (!inventory.m_8020_(i).m_41619_()) return true; return !host.active(); }
    /**
     * Inserts for real, but into a copy of slots 12–17, so each output sees the space taken by the
     * ones before it; the live slots are not touched.
     */
    private boolean outputFits(List<ItemStack> outputs) { var next = new SimpleContainer(6); for (int i = 0; i < 6; i++) next.m_6836_(i, inventory.m_8020_(12 + i).m_41777_()); var target = new InvWrapper(next); for (var output : outputs) if (!ItemHandlerHelper.insertItemStacked(target, output.m_41777_(), false).m_41619_()) return false; return true; }
    /**
     * Repeats the insertion from outputFits on a copy and then writes the six slots back. It must
     * follow a successful outputFits with the same list, or it throws.
     */
    private void storeOutput(List<ItemStack> outputs) { var next = new SimpleContainer(6); for (int i = 0; i < 6; i++) next.m_6836_(i, inventory.m_8020_(12 + i).m_41777_()); var target = new InvWrapper(next); for (var output : outputs) if (!ItemHandlerHelper.insertItemStacked(target, output.m_41777_(), false).m_41619_()) throw new IllegalStateException("Output preflight changed"); for (int i = 0; i < 6; i++) inventory.m_6836_(12 + i, next.m_8020_(i)); }
    /**
     * Counts the installed speed cards plus any speed cards in slot 22, capped at 5; for example,
     * 3 installed and 4 in the slot give 5.
     */
    public int upgrades() { return Math.min(5, host.getUpgrades().getInstalledUpgrades(AEItems.SPEED_CARD) + (inventory.m_8020_(22).m_150930_(AEItems.SPEED_CARD.m_5456_()) ? inventory.m_8020_(22).m_41613_() : 0)); }
    /**
     * Ticks between assembler crafts: 0 upgrades give 20, 4 give 4, and 5 give 0, which is raised
     * to the minimum of 1.
     */
    public int workInterval() { return Math.max(1, 20 - 4 * upgrades()); }
    /**
     * Returns the wand's consumption modifier for this aspect, measured against the automation
     * caster, or 1.0 when there is no wand or no server level.
     */
    public float modifier(Aspect aspect) { ItemStack wand = inventory.m_8020_(9); return wand.m_41720_() instanceof CastingWandItem item && automationCaster() != null ? item.consumptionModifier(wand, automationCaster(), aspect, true) : 1.0F; }
    /**
     * The fake player is rebuilt whenever the level changes. Each call moves it to the host's
     * position, puts the wand from slot 9 in its main hand, dresses it in slots 18–21, and sets
     * the base value of each vis-cost attribute to the total the armour gives, so wand cost
     * modifiers see the installed gear.
     */
    private FakePlayer automationCaster() { if (host.workLevel() instanceof ServerLevel level) { if (caster == null || caster.m_9236_() != level) caster = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "[ArcaneAssembler]")); caster.m_20219_(host.workPosition().m_252807_()); caster.m_21008_(InteractionHand.MAIN_HAND, inventory.m_8020_(9)); EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}; for (int i = 0; i < slots.length; i++) caster.m_8061_(slots[i], inventory.m_8020_(18 + i)); caster.m_21051_(TCAttributes.VIS_COST.get()).m_22100_(equipmentAttribute(TCAttributes.VIS_COST.get())); TCAttributes.ASPECT_COSTS.values().forEach(attribute -> caster.m_21051_(attribute.get()).m_22100_(equipmentAttribute(attribute.get()))); return caster; } return null; }
    /**
     * Evaluates the attribute from scratch using only the armour slots' modifiers for their
     * matching equipment slot. Removing by id before adding lets a repeated modifier id replace
     * the earlier one instead of being added twice.
     */
    private double equipmentAttribute(Attribute attribute) { AttributeInstance instance = new AttributeInstance(attribute, ignored -> {}); EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}; for (int i = 0; i < 4; i++) for (AttributeModifier modifier : inventory.m_8020_(18 + i).m_41638_(slots[i]).get(attribute)) { instance.m_22120_(modifier.m_22209_()); instance.m_22118_(modifier); } return instance.m_22135_(); }
    /**
     * AE power per assembler craft, with negative warp counted as zero. For example, 0 upgrades
     * and 0 warp give 20 × 1.5 × 1 = 30; 5 upgrades and warp 2 give 1 × 5.25 × 1.3 = 6.825.
     */
    private double craftEnergy() { double warp = Math.max(0.0, equipmentAttribute(TCAttributes.WARP.get())); int speed = upgrades(); return workInterval() * (1.5 + 0.75 * speed) * (1.0 + 0.15 * warp); }
    /**
     * When commit is false the payment is only simulated. The assembler pays from its own
     * non-staff wand through the automation caster, and an empty cost always succeeds. Other kinds
     * pay from the wand chosen for the player, and fail if the player has no usable wand. With no
     * player they draw network vis at 100 units per aspect point; for example, 3 becomes 300, and
     * an overflowing amount throws.
     */
    private boolean pay(Plan plan, ServerPlayer player, boolean commit) { if (host.kind().equals("arcane_assembler")) { ItemStack wand = inventory.m_8020_(9); var caster = automationCaster(); if (!(wand.m_41720_() instanceof CastingWandItem item) || item.isStaff(wand) || caster == null) return false; boolean paid = plan.cost.isEmpty() || item.consumeForPlayer(wand, caster, plan.cost, true, true, commit); if (paid && commit) inventory.m_6596_(); return paid; } if (plan.cost.isEmpty()) return true; ItemStack wand = player == null ? ItemStack.f_41583_ : craftingWand(plan, player); if (player != null && wand.m_41720_() instanceof CastingWandItem item && !item.isStaff(wand)) { boolean paid = item.consumeForPlayer(wand, player, plan.cost, true, true, commit); if (paid && commit) player.m_150109_().m_6596_(); return paid; } if (player != null) return false; Map<Aspect, Integer> cost = new LinkedHashMap<>(); plan.cost.forEach((aspect, amount) -> cost.put(aspect, (int)(Math.multiplyExact(amount, 100) * (host.kind().equals("arcane_assembler") ? modifier(aspect) : 1.0F)))); return host.consumeNetworkVis(cost, !commit); }
    /**
     * Candidates are slot 9 and then, if the host allows it, every slot of the player's inventory.
     * The first non-staff wand that can afford the cost in a simulated payment is chosen. If none
     * can, slot 9 is returned anyway and pay then fails on it.
     */
    private ItemStack craftingWand(Plan plan, ServerPlayer player) { var candidates = new ArrayList<ItemStack>(); candidates.add(inventory.m_8020_(9)); if (host.inventoryWands()) for (int i = 0; i < player.m_150109_().m_6643_(); i++) candidates.add(player.m_150109_().m_8020_(i)); for (ItemStack candidate : candidates) if (candidate.m_41720_() instanceof CastingWandItem item && !item.isStaff(candidate) && item.consumeForPlayer(candidate, player, plan.cost, true, true, false)) return candidate; return inventory.m_8020_(9); }
    /**
     * costs holds the amounts already scaled for display.
     */
    public record ManualPreview(ItemStack output, Map<Aspect, Integer> costs) {}
    /**
     * Shown costs are each base amount × 100 × the chosen wand's modifier; for example, 5 at 0.8
     * shows 400. The output is shown only when the host is active and a simulated payment
     * succeeds, so an empty output means no recipe or no affordable craft.
     */
    public ManualPreview manualPreview(ServerPlayer player) { Plan plan = plan(grid(), known(player), false); if (plan == null) return new ManualPreview(ItemStack.f_41583_, Map.of()); Map<Aspect, Integer> costs = new LinkedHashMap<>(); ItemStack wand = craftingWand(plan, player); plan.cost.forEach((aspect, amount) -> costs.put(aspect, (int)(amount * 100.0F * (wand.m_41720_() instanceof CastingWandItem item ? item.consumptionModifier(wand, player, aspect, true) : 1.0F)))); boolean affordable = host.active() && pay(plan, player, false); return new ManualPreview(affordable ? plan.result.m_41777_() : ItemStack.f_41583_, costs); }
    /**
     * Replans and requires the expected stack to equal the current result, which rejects a grid
     * changed since the preview. The checks for fit and simulated payment run before committing.
     * Remainders are computed from the unchanged grid; then each non-catalyst slot loses one item
     * before remainders are placed back. A remainder that is damaged past its maximum is destroyed
     * through the event; otherwise it fills an empty slot, merges when it fits, goes to the
     * player's inventory, or is dropped.
     */
    public boolean takeManualResult(ServerPlayer player, ItemStack expected, Predicate<ItemStack> fits, Consumer<ItemStack> deliver) { if (!host.kind().equals("arcane_terminal") || !host.active()) return false; CraftGrid before = grid(); Plan plan = plan(before, known(player), false); if (plan == null || plan.result.m_41619_() || !ItemStack.m_41728_(expected, plan.result) || !fits.test(plan.result.m_41777_()) || !pay(plan, player, false)) return false; if (!pay(plan, player, true)) return false; CraftGrid crafting = grid(); ForgeEventFactory.firePlayerCraftingEvent(player, plan.result.m_41777_(), crafting); plan.result.m_41678_(player.m_9236_(), player, plan.result.m_41613_()); NonNullList<ItemStack> remainders = CraftRemainders.forPlayer(plan.recipe, crafting, plan.result, player); for (int i = 0; i < 9; i++) { ItemStack stack = crafting.m_8020_(i).m_41777_(); if (!stack.m_41619_() && !CraftRemainders.catalyst(plan.result, crafting, i)) stack.m_41774_(1); inventory.m_6836_(i, stack); } deliver.accept(plan.result.m_41777_()); for (int i = 0; i < 9; i++) { ItemStack rest = remainders.get(i).m_41777_(); if (rest.m_41619_() || CraftRemainders.catalyst(plan.result, crafting, i)) continue; if (rest.m_41763_() && rest.m_41773_() > rest.m_41776_()) ForgeEventFactory.onPlayerDestroyItem(player, rest, null); else { ItemStack existing = inventory.m_8020_(i); if (existing.m_41619_()) inventory.m_6836_(i, rest); else if (ItemStack.m_150942_(existing, rest) && existing.m_41613_() + rest.m_41613_() <= existing.m_41741_()) existing.m_41769_(rest.m_41613_()); else if (!player.m_150109_().m_36054_(rest)) player.m_36176_(rest, false); } } replenish(before, plan, player); inventory.m_6596_(); if (!plan.recipe.m_5598_()) player.m_7281_(List.of(plan.recipe)); return true; }
    /**
     * For each primal aspect it asks for capacity minus current vis. What the wand would accept in
     * a simulation is taken from the supply, and only the amount actually supplied is added. For
     * example, capacity 100, vis 40 and a supply of 25 adds 25.
     */
    public boolean chargeWand(VisSupply supply) { if (supply == null || !host.active()) return false; ItemStack wand = inventory.m_8020_(9); if (!(wand.m_41720_() instanceof CastingWandItem item) || !item.rechargeable(wand)) return false; boolean changed = false; for (var aspect : TCAspects.catalog().primals()) { int needed = Math.max(0, item.capacity(wand) - item.vis(wand, aspect)); int simulated = item.receiveVis(wand, aspect, needed, true); if (simulated > 0) { int supplied = supply.takeVis(aspect, simulated); if (supplied > 0) { item.receiveVis(wand, aspect, supplied, false); changed = true; } } } if (changed) inventory.m_6596_(); return changed; }
    /**
     * A terminal with a player takes the manual path and stores results in slots 12–17. Otherwise,
     * a null player means an automated, arcane-only plan in which catalysts are consumed and their
     * remainders stored. Fit, simulated vis and simulated power, with a tiny tolerance for
     * rounding, are all checked before anything is committed; then vis is paid, power extracted,
     * each grid slot reduced by one, outputs stored and pendingRecipe cleared.
     */
    public boolean craft(ServerPlayer player) { if (player != null && host.kind().equals("arcane_terminal")) { ItemStack expected = manualPreview(player).output(); return takeManualResult(player, expected, output -> outputFits(List.of(output)), output -> storeOutput(List.of(output))); } if (!host.active() || !(host.kind().equals("arcane_terminal") || host.kind().equals("arcane_assembler"))) return false; CraftGrid grid = grid(); Plan plan = plan(grid, known(player), player == null); if (plan == null || plan.result.m_41619_()) return false; var outputs = new ArrayList<ItemStack>(); outputs.add(plan.result.m_41777_()); NonNullList<ItemStack> remainders = CraftRemainders.all(plan.recipe, grid, plan.result); for (int i = 0; i < 9; i++) if (!remainders.get(i).m_41619_() && (player == null || !CraftRemainders.catalyst(plan.result, grid, i))) outputs.add(remainders.get(i)); if (!outputFits(outputs) || !pay(plan, player, false)) return false; IEnergyService energy = host.grid().getEnergyService(); double required = host.kind().equals("arcane_assembler") ? craftEnergy() : 0.0; if (energy.extractAEPower(required, Actionable.SIMULATE, PowerMultiplier.CONFIG) + 0.000001 < required) return false; if (!pay(plan, player, true)) return false; energy.extractAEPower(required, Actionable.MODULATE, PowerMultiplier.CONFIG); for (int i = 0; i < 9; i++) if (!inventory.m_8020_(i).m_41619_() && (player == null || !CraftRemainders.catalyst(plan.result, grid, i))) inventory.m_7407_(i, 1); storeOutput(outputs); pendingRecipe = ""; host.markWorkChanged(); if (player != null && host.kind().equals("arcane_terminal")) replenish(grid, plan, player); if (player != null) { ForgeEventFactory.firePlayerCraftingEvent(player, plan.result.m_41777_(), grid); plan.result.m_41678_(player.m_9236_(), player, plan.result.m_41613_()); } return true; }
    /**
     * Refills only the grid slots emptied by the craft, taking one of the same item from storage.
     * If that fails, each stored item is tried in turn by placing it in the saved grid and keeping
     * it only if the recipe still matches and gives an equal result. An accepted substitute stays
     * in the saved grid, so later slots are tested against it.
     */
    private void replenish(CraftGrid before, Plan plan, ServerPlayer player) { var grid = host.grid(); if (grid == null) return; var storage = grid.getStorageService().getInventory(); var action = IActionSource.ofPlayer(player, host); for (int i = 0; i < 9; i++) if (!before.m_8020_(i).m_41619_() && inventory.m_8020_(i).m_41619_()) { var original = AEItemKey.of(before.m_8020_(i)); if (StorageHelper.poweredExtraction(grid.getEnergyService(), storage, original, 1, action) != 1) { for (var candidate : storage.getAvailableStacks()) if (candidate.getLongValue() >= 1 && candidate.getKey() instanceof AEItemKey key) { ItemStack old = before.m_8020_(i); before.m_6836_(i, key.toStack()); boolean keepsResult = plan.recipe.m_5818_(before, host.workLevel()) && ItemStack.m_41728_(plan.result, plan.recipe.m_5874_(before, host.workLevel().m_9598_())); before.m_6836_(i, old); if (keepsResult && StorageHelper.poweredExtraction(grid.getEnergyService(), storage, key, 1, action) == 1) { inventory.m_6836_(i, key.toStack()); before.m_6836_(i, key.toStack()); break; } } continue; } inventory.m_6836_(i, original.toStack()); } }
    /**
     * Needs a blank pattern in slot 11 and an input in slot 0 whose aspects total 50 or less. Each
     * aspect with a positive amount becomes one essentia output; for example, {A:3, B:0} yields
     * only A×3. The encoded pattern takes one of the input item, and one blank pattern is used
     * only once the result fits in the outputs.
     */
    public boolean encode(ServerPlayer player, boolean distillation) { if (!distillation || !host.kind().equals("distillation_encoder")) return false; if (!inventory.m_8020_(11).m_150930_(AEItems.BLANK_PATTERN.m_5456_())) return false; ItemStack input = inventory.m_8020_(0); AspectAmounts aspects = AlchemyFurnaceBlockEntity.inputAspects(input); if (input.m_41619_() || aspects.isEmpty() || aspects.total() > 50) return false; var outputs = aspects.view().entrySet().stream().filter(e -> e.getValue() > 0).map(e -> new GenericStack(EssentiaKey.of(e.getKey()), e.getValue())).toArray(GenericStack[]::new); if (outputs.length == 0) return false; ItemStack pattern = PatternDetailsHelper.encodeProcessingPattern(new GenericStack[] {new GenericStack(AEItemKey.of(input), 1)}, outputs); if (!outputFits(List.of(pattern))) return false; inventory.m_7407_(11, 1); storeOutput(List.of(pattern)); return true; }
    /**
     * Tops each non-empty grid stack up to its maximum from network storage, spending power. For
     * example, 10 of a 64-stack requests 54, and whatever is extracted is added.
     */
    public boolean refill(ServerPlayer player) { if (!host.active() || host.grid() == null) return false; var grid = host.grid(); boolean changed = false; for (int i = 0; i < 9; i++) { ItemStack stack = inventory.m_8020_(i); if (stack.m_41619_() || stack.m_41613_() >= stack.m_41741_()) continue; long extracted = StorageHelper.poweredExtraction(grid.getEnergyService(), grid.getStorageService().getInventory(), AEItemKey.of(stack), stack.m_41741_() - stack.m_41613_(), IActionSource.ofPlayer(player, host)); if (extracted <= 0) continue; stack.m_41769_((int) extracted); changed = true; } if (changed) inventory.m_6596_(); return changed; }
    /**
     * Runs on the assembler only, when the game time is a multiple of workInterval.
     * getAvailablePatterns is called to refresh both caches, and the non-short-circuit | clears
     * both change flags. After one automated craft attempt, each output stack is pushed into
     * storage and reduced by the amount inserted.
     */
    public void tick() { if (!enabled() || !host.kind().equals("arcane_assembler") || !host.active() || host.workLevel().m_46467_() % workInterval() != 0) return; getAvailablePatterns(); if (automationPatterns.takeChanged() | wandPatterns.takeChanged()) ICraftingProvider.requestUpdate(host.node()); craft(null); IGrid grid = host.grid(); if (grid == null) return; for (int i = 12; i < 18; i++) { ItemStack stack = inventory.m_8020_(i); if (stack.m_41619_()) continue; long inserted = StorageHelper.poweredInsert(grid.getEnergyService(), grid.getStorageService().getInventory(), AEItemKey.of(stack), stack.m_41613_(), host.action()); if (inserted > 0) inventory.m_7407_(i, (int) inserted); } }
    /**
     * Reports the host's menu icon and a fixed translation key, with no extra lines.
     */
    @Override public PatternContainerGroup getCraftingMachineInfo() { return new PatternContainerGroup(AEItemKey.of(host.getMainMenuIcon()), Component.m_237115_("block.thaumicenergistics.arcane_assembler"), List.of()); }
    public boolean acceptsPlans() { return host.kind().equals("arcane_assembler") && host.active(); }
    /**
     * Rejects anything that is not an ArcanePattern, a non-empty grid, or inputs that do not form
     * a grid. pendingRecipe is swapped in only for planning and then restored, so a rejected push
     * leaves it unchanged; the pattern must also still be published. The grid receives one of each
     * supplied item, and the inputs are cleared to mark them as consumed.
     */
    @Override public boolean pushPattern(IPatternDetails details, KeyCounter[] inputs, Direction side) { if (!acceptsPlans() || !(details instanceof ArcanePattern pattern)) return false; for (int i = 0; i < 9; i++) if (!inventory.m_8020_(i).m_41619_()) return false; CraftGrid proposed = pattern.suppliedGrid(inputs, host.workLevel()); if (proposed == null) return false; String oldPending = pendingRecipe; pendingRecipe = pattern.recipe(); Plan plan = plan(proposed, known(null), true); pendingRecipe = oldPending; if (plan == null || !getAvailablePatterns().contains(pattern)) return false; for (int i = 0; i < 9; i++) inventory.m_6836_(i, proposed.m_8020_(i).m_255036_(proposed.m_8020_(i).m_41619_() ? 0 : 1)); for (var input : inputs) input.clear(); pendingRecipe = pattern.recipe(); host.markWorkChanged(); return true; }
    /**
     * For the inscriber and the encoder the grid slots are emptied before dropping, so only the
     * other slots are spilled; the inventory is cleared afterwards.
     */
    public void dropContents() { if (host.kind().equals("knowledge_inscriber") || host.kind().equals("distillation_encoder")) for (int i = 0; i < 9; i++) inventory.m_6836_(i, ItemStack.f_41583_); Containers.m_19002_(host.workLevel(), host.workPosition(), inventory); inventory.m_6211_(); }
}
