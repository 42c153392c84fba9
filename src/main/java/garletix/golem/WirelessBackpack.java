/*
 * Implements a backpack item that links to an AE2 wireless access point and can be installed on
 * golems. Linking writes the access point's dimension and position into the stack's tag, and the
 * tooltip reads that tag. The entity-interact handler installs a linked backpack, swaps the facade
 * stored inside it, or removes it again; the stack is stored as the golem's addon data under ID.
 * The drops handler turns that data back into a dropped item. register looks up the item by name,
 * casts it, links it with GridLinkables and binds ID to WirelessWork::install.
 */
package garletix.golem;

import appeng.api.features.GridLinkables;
import appeng.api.features.IGridLinkableHandler;
import appeng.api.implementations.blockentities.IWirelessAccessPoint;
import appeng.items.parts.FacadeItem;

import java.util.List;
import java.util.Set;

import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import tc4revival.content.GolemConfiguration;
import tc4revival.content.GolemCoreType;
import tc4revival.content.GolemEntity;

import garletix.TE;

import thaumcraft.api.golems.GolemApi;

@Mod.EventBusSubscriber(modid = "thaumicenergistics")
public final class WirelessBackpack extends Item implements IGridLinkableHandler {

    public static final ResourceLocation ID = new ResourceLocation(
            "thaumicenergistics", "wireless_backpack");

    public WirelessBackpack() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public boolean canLink(ItemStack stack) {
        // Only stacks of this exact item instance can be linked.
        return stack.m_41720_() == this;
    }

    @Override
    public void link(ItemStack stack, GlobalPos pos) {
        stack.m_41784_().m_128359_("dimension", pos.m_122640_().m_135782_().toString());
        // The dimension is stored as text and the position as a long, and both are overwritten on
        // each relink.
        stack.m_41784_().m_128356_("accessPoint", pos.m_122646_().m_121878_());
    }

    @Override
    public void unlink(ItemStack stack) {
        stack.m_41749_("dimension");
        stack.m_41749_("accessPoint");
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        var player = context.m_43723_();
        // When a player is present, a failure of either check on the clicked position refuses use
        // before the block entity is looked at.
        if (player != null && (!context.m_43725_().m_7966_(player, context.m_8083_())
                || !player.m_36204_(context.m_8083_(), context.m_43719_(), context.m_43722_())))
            return InteractionResult.FAIL;
        if (!(context.m_43725_().m_7702_(context.m_8083_())
                instanceof IWirelessAccessPoint)) return InteractionResult.PASS;
        // The link is written only when f_46443_ is false, while the result comes from m_19078_
        // with that flag for either value.
        if (!context.m_43725_().f_46443_) {
            link(context.m_43722_(), GlobalPos.m_122643_(context.m_43725_().m_46472_(), context.m_8083_()));
        }
        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flags) {
        lines.add(Component.m_237115_(stack.m_41782_() && stack.m_41783_().m_128441_("accessPoint")
                ? "gui.thaumicenergistics.linked" : "gui.thaumicenergistics.unlinked"));
        lines.add(Component.m_237115_("gui.thaumicenergistics.backpack_help"));
    }

    public static CompoundTag data(GolemEntity golem) {
        return golem.configuration().addonData(ID);
    }

    @SubscribeEvent
    public static void interact(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof GolemEntity golem)) return;
        Player player = event.getEntity();
        ItemStack held = player.m_21120_(event.getHand());
        CompoundTag data = data(golem);
        // An owned golem responds only to its owner, matched case-insensitively, or to a player
        // passing m_20310_(2); golems with an empty owner name accept anyone.
        if (!golem.ownerName().isEmpty()
                && !golem.ownerName().equalsIgnoreCase(player.m_36316_().getName())
                && !player.m_20310_(2))
            return;
        if (held.m_41720_() instanceof WirelessBackpack) {
            GolemConfiguration config = golem.configuration();
            GolemCoreType core = config.core();
            // Install requires m_128456_ to hold for the golem data, no custom task, one of the
            // four listed core types, and a held stack that carries accessPoint.
            if (!data.m_128456_() || config.customTask() != null || core == null
                    || !Set.of(GolemCoreType.GATHER, GolemCoreType.FILL,
                            GolemCoreType.LIQUID, GolemCoreType.ESSENTIA).contains(core)
                    || !held.m_41782_() || !held.m_41783_().m_128441_("accessPoint")) return;
            // Install the linked backpack on the golem.
            event.setCancellationResult(InteractionResult.SUCCESS);
            // Cancelling comes before the f_46443_ check, so the event is cancelled for both flag
            // values, while state changes run only when the flag is false.
            event.setCanceled(true);
            if (player.m_9236_().f_46443_) return;
            // A one-item copy of the held stack is saved as addon data. Then ID is set as the
            // golem task, the same ID that register binds to WirelessWork::install.
            GolemApi.data(golem, ID, held.m_255036_(1).m_41739_(new CompoundTag()));
            GolemApi.configure(golem, config.customMaterial(), ID, config.blockAppearance());
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
        } else if (held.m_41720_() instanceof FacadeItem && !data.m_128456_()) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            if (player.m_9236_().f_46443_) return;
            ItemStack backpack = ItemStack.m_41712_(data);
            // The previous facade is read before the tag is overwritten, so it can be returned to
            // the player after the backpack is saved.
            ItemStack old = ItemStack.m_41712_(backpack.m_41784_().m_128469_("facade"));
            backpack.m_41784_().m_128365_("facade", held.m_255036_(1).m_41739_(new CompoundTag()));
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            GolemApi.data(golem, ID, backpack.m_41739_(new CompoundTag()));
            if (!old.m_41619_()) player.m_150109_().m_150079_(old);
        } else if (held.m_41619_() && player.m_6144_() && !data.m_128456_()) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            if (player.m_9236_().f_46443_) return;
            // The stack is rebuilt before the data is cleared, because clearing would lose it; the
            // task is then reset to null.
            ItemStack restored = ItemStack.m_41712_(data);
            GolemConfiguration config = golem.configuration();
            GolemApi.data(golem, ID, new CompoundTag());
            GolemApi.configure(golem, config.customMaterial(), null, config.blockAppearance());
            player.m_150109_().m_150079_(restored);
        }
    }

    @SubscribeEvent
    public static void death(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof GolemEntity golem) || golem.m_9236_().f_46443_) return;
        ItemStack stack = ItemStack.m_41712_(data(golem));
        if (stack.m_41619_()) return;
        event.getDrops().add(new ItemEntity(
                golem.m_9236_(), golem.m_20185_(), golem.m_20186_(), golem.m_20189_(), stack));
        // Replacing the data with a new tag after adding the drop keeps the stack from existing
        // both in the drops and on the golem.
        GolemApi.data(golem, ID, new CompoundTag());
    }

    public static void register() {
        Item item = TE.MATERIALS.get("golem_wireless_backpack").get();
        // The cast throws ClassCastException if the registered item is not a WirelessBackpack.
        GridLinkables.register(item, (WirelessBackpack) item);
        GolemApi.registerTask(ID, WirelessWork::install);
    }
}
