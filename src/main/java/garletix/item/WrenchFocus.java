/*
 * Wand focus, costing 10 ignis and 10 aer, that lets a sneaking player use the wand as an AE
 * certus quartz wrench. cast swaps a wrench into the hand and tries the wrench hook, the wrench's
 * onItemUseFirst, the block's own use and the wrench's normal use in turn, stopping at the first
 * that succeeds. rotate, a left-click block event subscriber, tries the wrench hook as a
 * non-sneaking player, then a part host's block use, then a clockwise rotation. Both call
 * consumeForPlayer first with its last flag false as a check, and again with true only after an
 * action succeeds. The hand, and for rotation the sneak state, are restored in finally.
 */
package garletix.item;

import appeng.api.parts.PartHelper;
import appeng.core.definitions.AEItems;
import appeng.hooks.WrenchHook;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;
import tc4revival.content.FocusUpgrade;
import tc4revival.content.WandFocusItem;

import thaumcraft.api.fx.LegacyEffects;
import thaumcraft.api.wands.ItemFocusBasic;

@Mod.EventBusSubscriber(modid = "thaumicenergistics")
public final class WrenchFocus extends ItemFocusBasic {

    @Override
    public int color(ItemStack stack) {
        return 0x9977CC;
    }

    @Override
    public Map<Aspect, Integer> costs(ItemStack stack) {
        // Each call builds a new map. The same costs serve both the check call and the spending
        // call.
        return Map.of(TCAspects.catalog().require("ignis"), 10,
                TCAspects.catalog().require("aer"), 10);
    }

    @Override
    public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank) {
        // The focus offers no upgrades at any rank.
        return List.of();
    }

    @Override
    public String sortingPrefix() {
        return "THAUMICENERGISTICS_WRENCH";
    }

    @Override
    public InteractionResultHolder<ItemStack> cast(ItemStack wand, Level level, Player player,
                                                   InteractionHand hand, BlockHitResult hit) {
        // Any failed condition returns before any vis check: not sneaking, no hit, m_7966_
        // refusing the position, or m_36204_ refusing the position, face and wand.
        if (!player.m_6144_() || hit == null || !level.m_7966_(player, hit.m_82425_())
                || !player.m_36204_(hit.m_82425_(), hit.m_82434_(), wand)) {
            return InteractionResultHolder.m_19098_(wand);
        }
        // A holder that is not a CastingWandItem, or a failed vis check, ends here without
        // spending anything.
        if (!(wand.m_41720_() instanceof CastingWandItem wandItem)
                || !wandItem.consumeForPlayer(wand, player, costs(wand), false, false, false)) {
            return InteractionResultHolder.m_19100_(wand);
        }
        // The client returns before swapping items, so the wrench handlers run only on the server.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(wand);
        }

        // Temporarily hold a certus wrench so wrench handlers act on the block
        ItemStack tool = AEItems.CERTUS_QUARTZ_WRENCH.stack();
        // The original hand stack is saved first so that finally can put it back even if a handler
        // throws.
        ItemStack original = player.m_21120_(hand);
        try {
            player.m_21008_(hand, tool);
            // The context is built after the swap, so it sees the wrench in the hand.
            UseOnContext context = new UseOnContext(player, hand, hit);
            InteractionResult result = WrenchHook.onPlayerUseBlock(player, level, hand, hit);
            // Each later stage runs only when every earlier one returned a result failing
            // m_19077_.
            if (!result.m_19077_()) {
                result = tool.m_41720_().onItemUseFirst(tool, context);
            }
            if (!result.m_19077_()) {
                result = level.m_8055_(hit.m_82425_()).m_60664_(level, player, hand, hit);
            }
            if (!result.m_19077_()) {
                result = tool.m_41661_(context);
            }
            // Vis is spent only on success, so an attempt that does nothing costs nothing.
            if (result.m_19077_()) {
                wandItem.consumeForPlayer(wand, player, costs(wand), false, false, true);
                effect(player, hit);
            }
            // The holder wraps the wand, not the temporary wrench, which finally removes from the
            // hand.
            return new InteractionResultHolder<>(result, wand);
        } finally {
            player.m_21008_(hand, original);
        }
    }

    @SubscribeEvent
    public static void rotate(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        ItemStack wand = player.m_21205_();
        if (!player.m_6144_() || player.m_5833_()
                || !(wand.m_41720_() instanceof CastingWandItem wandItem)) {
            return;
        }
        ItemStack attached = WandFocusItem.attached(wand);
        if (!(attached.m_41720_() instanceof WrenchFocus focus)) {
            return;
        }
        // Once a wrench focus is attached, every left-click action on a block is cancelled, but
        // only the START action goes on to act.
        event.setCanceled(true);
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) {
            return;
        }
        Level level = player.m_9236_();
        BlockPos pos = event.getPos();
        // These are the same position and vis checks as in cast, done before any world change.
        if (level.f_46443_ || event.getFace() == null
                || !level.m_7966_(player, pos)
                || !player.m_36204_(pos, event.getFace(), wand)
                || !wandItem.consumeForPlayer(wand, player, focus.costs(attached), false, false, false)) {
            return;
        }

        // The event gives only a position and face, so a fresh ray at block reach produces the
        // BlockHitResult the handlers need. It must land on the event's position, or nothing
        // happens and no vis is spent.
        var hit = level.m_45547_(new ClipContext(
                player.m_146892_(),
                player.m_146892_().m_82549_(player.m_20154_().m_82490_(player.getBlockReach())),
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                player));
        if (hit.m_6662_() != HitResult.Type.BLOCK || !hit.m_82425_().equals(pos)) {
            return;
        }

        // Use the wrench as a non-sneaking player, then restore the wand and sneak state
        ItemStack tool = AEItems.CERTUS_QUARTZ_WRENCH.stack();
        boolean sneaking = player.m_6144_();
        try {
            player.m_21008_(InteractionHand.MAIN_HAND, tool);
            player.m_20260_(false);
            InteractionResult result = WrenchHook.onPlayerUseBlock(player, level,
                    InteractionHand.MAIN_HAND, hit);
            // The block's own use is tried only where a part host exists at the position.
            if (!result.m_19077_() && PartHelper.getPartHost(level, pos) != null) {
                result = level.m_8055_(pos).m_60664_(level, player, InteractionHand.MAIN_HAND, hit);
            }
            if (!result.m_19077_()) {
                BlockState state = level.m_8055_(pos);
                BlockState rotated = state.rotate(level, pos, Rotation.CLOCKWISE_90);
                // Rotation counts only if it produced a different state that also passes m_60710_
                // there. Otherwise result stays failed and no vis is spent.
                if (rotated != state && rotated.m_60710_(level, pos)) {
                    level.m_46597_(pos, rotated);
                    result = InteractionResult.SUCCESS;
                }
            }
            if (result.m_19077_()) {
                wandItem.consumeForPlayer(wand, player, focus.costs(attached), false, false, true);
                effect(player, hit);
            }
        } finally {
            // The hand is reset to the wand read from m_21205_ at the start, which is the main
            // hand stack that was swapped out.
            player.m_21008_(InteractionHand.MAIN_HAND, wand);
            player.m_20260_(sneaking);
        }
    }

    /**
     * A beam is drawn only on a server level, from 1.5 above the player's m_20182_() position to
     * m_252807_() of the hit block, in the potentia aspect color.
     */
    private static void effect(Player player, BlockHitResult hit) {
        if (player.m_9236_() instanceof ServerLevel level) {
            LegacyEffects.beam(level,
                    player.m_20182_().m_82520_(0, 1.5, 0),
                    hit.m_82425_().m_252807_(),
                    TCAspects.catalog().require("potentia").color(), 0.2f, 6);
        }
    }
}
