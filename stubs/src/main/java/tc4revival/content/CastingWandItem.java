// Stand-in for Thaumcraft's CastingWandItem: only what this mod calls.
package tc4revival.content;

import java.util.Map;
import java.util.function.ToDoubleFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import tc4revival.aspect.Aspect;

import thaumcraft.api.wands.ItemFocusBasic;

// Rod and cap, staff and sceptre flags and vis (hundredths) live in the stack's tag.
public class CastingWandItem extends Item {
    public CastingWandItem() { super(new Item.Properties().m_41487_(1)); }

    public ItemStack create(WandParts.Rod rod, WandParts.Cap cap, boolean staff, boolean sceptre) {
        ItemStack stack = new ItemStack(this);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("rod", rod.name());
        tag.m_128359_("cap", cap.name());
        tag.m_128379_("staff", staff);
        tag.m_128379_("sceptre", sceptre);
        return stack;
    }

    // Using the wand casts its focus at the block the player looks at within reach (null when none).
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack wand = player.m_21120_(hand);
        if (!(WandFocusItem.attached(wand).m_41720_() instanceof ItemFocusBasic focus)) return InteractionResultHolder.m_19098_(wand);
        BlockHitResult hit = level.m_45547_(new ClipContext(player.m_146892_(), player.m_146892_().m_82549_(player.m_20154_().m_82490_(player.getBlockReach())),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        return focus.cast(wand, level, player, hand, hit.m_6662_() == HitResult.Type.BLOCK ? hit : null);
    }

    private static String part(ItemStack stack, String key) { return stack.m_41782_() ? stack.m_41783_().m_128461_(key) : ""; }
    private static WandParts.Rod rod(ItemStack stack) { for (var rod : WandParts.Rod.values()) if (rod.name().equals(part(stack, "rod"))) return rod; return null; }
    private static float capModifier(ItemStack stack) { for (var cap : WandParts.Cap.values()) if (cap.name().equals(part(stack, "cap"))) return cap.modifier; return 1.0f; }

    public boolean isStaff(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128471_("staff"); }
    public boolean rechargeable(ItemStack stack) { return rod(stack) != null; }
    public int vis(ItemStack stack, Aspect aspect) { return WandVis.stored(stack.m_41783_(), aspect); }

    public int capacity(ItemStack stack) {
        WandParts.Rod rod = rod(stack);
        return rod == null ? 0 : rod.capacity * 100 * (isStaff(stack) ? 2 : 1) * (stack.m_41783_().m_128471_("sceptre") ? 3 : 2) / 2;
    }

    public int receiveVis(ItemStack stack, Aspect aspect, int amount, boolean simulate) {
        if (!aspect.isPrimal() || amount <= 0) return 0;
        int fit = Math.max(0, Math.min(amount, capacity(stack) - vis(stack, aspect)));
        if (fit > 0 && !simulate) WandVis.put(stack.m_41784_(), aspect, vis(stack, aspect) + fit);
        return fit;
    }

    // Costs in hundredths times the modifier, all or nothing; commit takes them.
    public boolean consume(ItemStack stack, Map<Aspect, Integer> costs, ToDoubleFunction<Aspect> modifier, boolean crafting, boolean commit, Level level) {
        for (var cost : costs.entrySet()) if (vis(stack, cost.getKey()) < scaled(cost.getValue(), modifier.applyAsDouble(cost.getKey()))) return false;
        if (commit) for (var cost : costs.entrySet()) WandVis.put(stack.m_41784_(), cost.getKey(),
                vis(stack, cost.getKey()) - scaled(cost.getValue(), modifier.applyAsDouble(cost.getKey())));
        return true;
    }

    private static int scaled(int cost, double modifier) { return (int) Math.ceil(cost * modifier - 1.0e-6); }

    // whole: the costs are in whole vis and count a hundred each.
    public boolean consumeForPlayer(ItemStack stack, Player player, Map<Aspect, Integer> costs, boolean crafting, boolean whole, boolean commit) {
        Map<Aspect, Integer> hundredths = new java.util.LinkedHashMap<>();
        costs.forEach((aspect, cost) -> hundredths.put(aspect, whole ? Math.multiplyExact(cost, 100) : cost));
        return consume(stack, hundredths, aspect -> consumptionModifier(stack, player, aspect, crafting), crafting, commit, player.m_9236_());
    }

    // The cap's modifier less the player's vis cost discount and the discount for this aspect, at least 0.1.
    public float consumptionModifier(ItemStack stack, Player player, Aspect aspect, boolean crafting) {
        double discount = attribute(player, TCAttributes.VIS_COST.get());
        if (TCAttributes.ASPECT_COSTS.containsKey(aspect.tag())) discount += attribute(player, TCAttributes.ASPECT_COSTS.get(aspect.tag()).get());
        return (float) Math.max(0.1, capModifier(stack) - discount);
    }

    private static double attribute(Player player, Attribute attribute) {
        AttributeInstance instance = player == null ? null : player.m_21051_(attribute);
        return instance == null ? 0.0 : instance.m_22135_();
    }
}
