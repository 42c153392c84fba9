/*
 * Defines an item that carries one essentia aspect and amount in its NBT under "aspect" and
 * "amount". write removes both keys once the amount reaches zero or less. contents turns those
 * keys back into a GenericStack, and the tooltip, the block use and the nested Strategy all read
 * and write through contents and write, so those two keys are the item's only state. Used on a
 * block, a filled ampoule pours into the block's essentia storage and an empty one draws up to 64
 * from it.
 */
package garletix.essentia;

import appeng.api.behaviors.ContainerItemStrategy;
import appeng.api.config.Actionable;
import appeng.api.stacks.GenericStack;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import tc4revival.aspect.Aspect;

import garletix.TE;

import thaumcraft.api.aspects.EssentiaStorageApi;
import thaumcraft.api.aspects.IEssentiaStorage;
import thaumcraft.api.client.ClientAspectViews;

public final class EssentiaAmpoule extends Item {
    public EssentiaAmpoule() {
        super(new Properties().m_41487_(1));
    }

    /**
     * A non-positive amount leaves the new ampoule with no contents.
     */
    public static ItemStack filled(EssentiaKey key, long amount) {
        ItemStack stack = new ItemStack(TE.AMPOULE.get());
        write(stack, key, amount);
        return stack;
    }

    public static GenericStack contents(ItemStack stack) {
        // Returns null for other items, a missing tag, a tag that parse no longer recognises, or
        // an amount of 0 or less, so callers only ever see real contents.
        if (!(stack.m_41720_() instanceof EssentiaAmpoule) || !stack.m_41782_()) return null;
        EssentiaKey key = EssentiaKey.parse(stack.m_41783_().m_128461_("aspect"));
        long amount = stack.m_41783_().m_128454_("amount");
        return key == null || amount <= 0 ? null : new GenericStack(key, amount);
    }

    private static void write(ItemStack stack, EssentiaKey key, long amount) {
        // Removing both keys when empty leaves no stale aspect behind, so the ampoule can take a
        // different aspect next.
        if (amount <= 0) {
            stack.m_41749_("aspect");
            stack.m_41749_("amount");
        } else {
            stack.m_41784_().m_128359_("aspect", key.tag());
            stack.m_41784_().m_128356_("amount", amount);
        }
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flags) {
        // When the stored tag is not visible, only the unknown-contents line is added and the
        // amount stays hidden.
        if (stack.m_41782_() && !ClientAspectViews.visible(stack.m_41783_().m_128461_("aspect"))) {
            tooltip.add(ClientAspectViews.unknownContents(List.of(stack.m_41783_().m_128461_("aspect"))));
            return;
        }
        GenericStack content = contents(stack);
        if (content != null)
            tooltip.add(Component.m_237113_(content.amount() + " ").m_7220_(content.what().getDisplayName()));
    }

    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // Returns FAIL without touching the block when either player check on the clicked position
        // and face rejects it. With no player, the checks are skipped.
        if (player != null && (!context.m_43725_().m_7966_(player, context.m_8083_())
                || !player.m_36204_(context.m_8083_(), context.m_43719_(), context.m_43722_())))
            return InteractionResult.FAIL;
        // On a level that isn't a ServerLevel, it returns SUCCESS without changing anything.
        if (!(context.m_43725_() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        IEssentiaStorage storage = EssentiaStorageApi.at(level, context.m_8083_(), context.m_43719_());
        ItemStack stack = context.m_43722_();
        GenericStack content = contents(stack);
        if (content != null) {
            EssentiaKey key = (EssentiaKey) content.what();
            // The amount is clamped to int for the storage call, and the ampoule keeps whatever
            // was refused. For example, 50 held with 30 accepted leaves 20.
            int accepted = storage.insert(key.aspect(), (int) Math.min(Integer.MAX_VALUE, content.amount()), false);
            write(stack, key, content.amount() - accepted);
            return accepted > 0 ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        // Empty ampoule: draw from the first aspect the target can give
        for (Aspect aspect : storage.contents().aspects()) {
            // Takes up to 64 of the first aspect that yields anything and returns at once, so the
            // ampoule only ever holds one aspect.
            int taken = storage.extract(aspect, 64, false);
            if (taken > 0) {
                write(stack, EssentiaKey.of(aspect), taken);
                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.PASS;
    }

    /**
     * Uses the ItemStack itself as the context, so write changes the carried or slotted stack in
     * place instead of replacing it.
     */
    public static final class Strategy implements ContainerItemStrategy<EssentiaKey, ItemStack> {
        public GenericStack getContainedStack(ItemStack stack) {
            return contents(stack);
        }

        @Override
        public ItemStack findCarriedContext(Player player, AbstractContainerMenu menu) {
            return menu.m_142621_().m_41720_() instanceof EssentiaAmpoule
                    ? menu.m_142621_() : null;
        }

        @Override
        public ItemStack findPlayerSlotContext(Player player, int slot) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            return stack.m_41720_() instanceof EssentiaAmpoule ? stack : null;
        }

        @Override
        public long extract(ItemStack stack, EssentiaKey key, long amount, Actionable mode) {
            GenericStack content = contents(stack);
            // Refuses a non-positive request, an empty ampoule or a different aspect.
            if (amount <= 0 || content == null || !content.what().equals(key)) return 0;
            long taken = Math.min(amount, content.amount());
            if (mode == Actionable.MODULATE) write(stack, key, content.amount() - taken);
            return taken;
        }

        @Override
        public long insert(ItemStack stack, EssentiaKey key, long amount, Actionable mode) {
            if (amount <= 0) return 0;
            GenericStack content = contents(stack);
            if (content != null && !content.what().equals(key)) return 0;
            long stored = content == null ? 0 : content.amount();
            // Capacity is 64: holding 50 and offered 30 takes 14, and holding 64 or more takes 0.
            long accepted = Math.min(amount, Math.max(0, 64 - stored));
            if (accepted > 0 && mode == Actionable.MODULATE) write(stack, key, stored + accepted);
            return accepted;
        }

        @Override
        public void playFillSound(Player player, EssentiaKey key) {
        }

        @Override
        public void playEmptySound(Player player, EssentiaKey key) {
        }

        @Override
        public GenericStack getExtractableContent(ItemStack stack) {
            return contents(stack);
        }
    }
}
