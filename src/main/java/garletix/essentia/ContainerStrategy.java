/*
 * Implements appeng's ContainerItemStrategy so the network can fill and drain essentia items a
 * player holds. Ampoules go to EssentiaAmpoule.Strategy, while phials and jars are read through
 * StoredAspectItem and rebuilt as new stacks. findCarriedContext and findPlayerSlotContext return
 * a Context only for accepted items. extract and insert then read the stack through that Context
 * and, on MODULATE, swap in the changed item with replaceOne. Phials move in whole units of 8, and
 * jars take up to 64 of one aspect.
 */
package garletix.essentia;

import appeng.api.behaviors.ContainerItemStrategy;
import appeng.api.config.Actionable;
import appeng.api.stacks.GenericStack;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.content.EssentiaJarItem;
import tc4revival.content.EssentiaPhialItem;
import tc4revival.content.StoredAspectItem;
import tc4revival.content.TCItems;

public final class ContainerStrategy implements ContainerItemStrategy<EssentiaKey, ContainerStrategy.Context> {

    /**
     * extract and insert forward ampoules here because their contents live in their own NBT rather
     * than in StoredAspectItem.
     */
    private final EssentiaAmpoule.Strategy ampoules = new EssentiaAmpoule.Strategy();

    private boolean accepts(ItemStack stack) {
        return stack.m_41720_() instanceof EssentiaAmpoule
                || stack.m_41720_() instanceof EssentiaPhialItem
                || stack.m_41720_() instanceof EssentiaJarItem;
    }

    /**
     * Returns null for anything but exactly one aspect with a positive amount, so an empty jar or
     * a jar holding two aspects reports no content. A jar with 40 of one aspect yields a stack of
     * 40 of that key.
     */
    public GenericStack getContainedStack(ItemStack stack) {
        if (stack.m_41720_() instanceof EssentiaAmpoule) return EssentiaAmpoule.contents(stack);
        if (!accepts(stack) || !(stack.m_41720_() instanceof StoredAspectItem item)) return null;
        AspectAmounts stored = item.storedAspects(stack);
        if (stored.size() != 1) return null;
        Aspect aspect = stored.aspects().get(0);
        return stored.amount(aspect) > 0 ? new GenericStack(EssentiaKey.of(aspect), stored.amount(aspect)) : null;
    }

    @Override
    public Context findCarriedContext(Player player, AbstractContainerMenu menu) {
        // The supplier and consumer go through the menu on each call, so later steps see the
        // current carried item rather than a copy taken here.
        return accepts(menu.m_142621_()) ? new Context(player, menu::m_142621_, menu::m_142503_) : null;
    }

    @Override
    public Context findPlayerSlotContext(Player player, int slot) {
        // The slot is read anew on every get, so replaceOne acts on whatever the slot holds at
        // that moment.
        return accepts(player.m_150109_().m_8020_(slot))
                ? new Context(player, () -> player.m_150109_().m_8020_(slot),
                stack -> player.m_150109_().m_6836_(slot, stack))
                : null;
    }

    @Override
    public long extract(Context context, EssentiaKey key, long amount, Actionable mode) {
        ItemStack stack = context.get.get();
        if (stack.m_41720_() instanceof EssentiaAmpoule) return ampoules.extract(stack, key, amount, mode);
        GenericStack content = getContainedStack(stack);
        if (content == null || !content.what().equals(key) || amount <= 0) return 0;
        boolean phial = stack.m_41720_() instanceof EssentiaPhialItem;
        // Phials only move as a full unit of 8
        long taken = phial ? amount >= 8 && content.amount() == 8 ? 8 : 0 : Math.min(amount, content.amount());
        if (taken > 0 && mode == Actionable.MODULATE)
            context.replaceOne(phial ? new ItemStack(TCItems.EMPTY_PHIAL.get()) : jar(stack, key, (int) (content.amount() - taken)));
        return taken;
    }

    @Override
    public long insert(Context context, EssentiaKey key, long amount, Actionable mode) {
        if (amount <= 0 || key.aspect() == null) return 0;
        ItemStack stack = context.get.get();
        if (stack.m_41720_() instanceof EssentiaAmpoule) return ampoules.insert(stack, key, amount, mode);
        GenericStack content = getContainedStack(stack);
        // A container already holding another aspect refuses, and an empty one takes any key.
        if (content != null && !content.what().equals(key)) return 0;
        boolean phial = stack.m_41720_() instanceof EssentiaPhialItem;
        // Only an empty phial can be filled, so a full phial of the same aspect is turned away
        // here.
        if (phial && !stack.m_150930_(TCItems.EMPTY_PHIAL.get())) return 0;
        // An AspectFilter string in the tag limits the jar to that one aspect tag, even while the
        // jar is empty.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("AspectFilter")
                && !stack.m_41783_().m_128461_("AspectFilter").equals(key.tag())) return 0;
        long stored = content == null ? 0 : content.amount();
        // Example: a jar with 50 offered 30 accepts 14, the room left under 64. A phial takes
        // exactly 8 when offered 8 or more, and nothing otherwise.
        long accepted = phial ? amount >= 8 ? 8 : 0 : Math.min(amount, Math.max(0, 64 - stored));
        if (accepted > 0 && mode == Actionable.MODULATE)
            context.replaceOne(phial ? EssentiaPhialItem.filled(key.aspect()) : jar(stack, key, (int) (stored + accepted)));
        return accepted;
    }

    private ItemStack jar(ItemStack original, EssentiaKey key, int amount) {
        // Keeps the jar family: a void jar stays a void jar, filled or empty according to amount.
        boolean voidJar = original.m_150930_(TCItems.VOID_JAR.get()) || original.m_150930_(TCItems.FILLED_VOID_JAR.get());
        ItemStack result = new ItemStack(voidJar
                ? (amount == 0 ? TCItems.VOID_JAR.get() : TCItems.FILLED_VOID_JAR.get())
                : (amount == 0 ? TCItems.ESSENTIA_JAR.get() : TCItems.FILLED_ESSENTIA_JAR.get()));
        // The original tag is copied first so extra keys such as AspectFilter carry over to the
        // new jar.
        if (original.m_41782_()) result.m_41751_(original.m_41783_().m_6426_());
        ((StoredAspectItem) result.m_41720_()).setStoredAspects(result, amount == 0
                ? new AspectAmounts() : new AspectAmounts().add(key.aspect(), amount));
        // At zero the Aspects key is removed, and a tag left empty is cleared too.
        if (amount == 0) result.m_41749_("Aspects");
        if (result.m_41782_() && result.m_41783_().m_128456_()) result.m_41751_(null);
        return result;
    }

    @Override
    public GenericStack getExtractableContent(Context context) {
        return getContainedStack(context.get.get());
    }

    @Override
    public void playFillSound(Player player, EssentiaKey key) {
        player.m_5496_(SoundEvents.f_11918_, 0.25F, 1.0F);
    }

    @Override
    public void playEmptySound(Player player, EssentiaKey key) {
        playFillSound(player, key);
    }

    public record Context(Player player, Supplier<ItemStack> get, Consumer<ItemStack> set) {
        void replaceOne(ItemStack replacement) {
            ItemStack original = get.get();
            // With m_41613_ equal to 1, the replacement is written through set. Otherwise the
            // original gets m_41774_ with 1 and the replacement is handed to the player's
            // inventory.
            if (original.m_41613_() == 1) {
                set.accept(replacement);
            } else {
                original.m_41774_(1);
                player.m_150109_().m_150079_(replacement);
            }
            player.m_150109_().m_6596_();
            player.f_36096_.m_38946_();
        }
    }
}
