/*
 * Ticked on every grid tick, the part pulls primal vis from the TileVisNode in front of its side
 * into its buffer and pays AE power for each aspect that receives any. The buffer is exposed
 * through VisSupply and counts as empty while the node is inactive. VisSupply.find locates the
 * part on a grid by its identity UUID, which a sneak-use with a memory card writes out. The buffer
 * and the identity are saved with the part, and any change to the buffer marks the host for
 * saving. The static model depends on the channel and on power.
 */
package garletix.machine;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.implementations.items.IMemoryCard;
import appeng.api.implementations.items.MemoryCardMessages;
import appeng.api.networking.GridFlags;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.ticking.IGridTickable;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.networking.ticking.TickingRequest;
import appeng.api.parts.IPartCollisionHelper;
import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.parts.AEBasePart;
import appeng.parts.PartModel;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;

import thaumcraft.api.aspects.EssentiaBuffer;
import thaumcraft.api.visnet.TileVisNode;

/**
 * Cable part that draws vis from the Thaumcraft vis node it faces and holds it for the ME side,
 * like the vis interface block in input mode.
 */
public class VisInterfacePart extends AEBasePart implements VisSupply, IGridTickable {
    private static final ResourceLocation BASE = new ResourceLocation("thaumicenergistics", "part/vis_interface_base");
    private static final ResourceLocation FACE_OFF = new ResourceLocation("thaumicenergistics", "part/vis_interface_off");
    private static final ResourceLocation FACE_ON = new ResourceLocation("thaumicenergistics", "part/vis_interface_on");
    private static final ResourceLocation FACE_HAS_CHANNEL = new ResourceLocation("thaumicenergistics",
            "part/vis_interface_has_channel");
    /**
     * All four model locations, the base and the three faces, in one list.
     */
    public static final List<ResourceLocation> MODELS = List.of(BASE, FACE_OFF, FACE_ON, FACE_HAS_CHANNEL);
    /**
     * Each model is the shared base combined with one face.
     */
    private static final IPartModel HAS_CHANNEL = new PartModel(BASE, FACE_HAS_CHANNEL);
    private static final IPartModel POWERED = new PartModel(BASE, FACE_ON);
    private static final IPartModel OFF = new PartModel(BASE, FACE_OFF);

    /**
     * changed is the buffer's change callback.
     */
    private final EssentiaBuffer vis = new EssentiaBuffer(90_000, Aspect::isPrimal, this::changed);
    /**
     * A fresh part gets a new random identity; a saved one replaces it on load, so a part keeps
     * its identity across reloads.
     */
    private UUID visIdentity = UUID.randomUUID();

    public VisInterfacePart(IPartItem<?> item) {
        super(item);
        // Because a channel is required, the node becomes active only with one. Registering as
        // IGridTickable is what makes tickingRequest run.
        getMainNode().setFlags(GridFlags.REQUIRE_CHANNEL).addService(IGridTickable.class, this);
    }

    private void changed() {
        // Before the part is placed there is no host, so nothing is marked.
        if (getHost() != null) getHost().markForSave();
    }

    @Override
    public UUID visIdentity() {
        return visIdentity;
    }

    @Override
    public boolean visInput() {
        // The part always works in input mode.
        return true;
    }

    @Override
    public int availableVis(Aspect aspect) {
        // An inactive node reports zero and leaves the buffer untouched; takeVis below follows the
        // same rule and returns what the buffer actually gave.
        return getMainNode().isActive() ? vis.contents().amount(aspect) : 0;
    }

    @Override
    public int takeVis(Aspect aspect, int amount) {
        return getMainNode().isActive() ? vis.extract(aspect, amount, false) : 0;
    }

    @Override
    public IManagedGridNode node() {
        return getMainNode();
    }

    public TickingRequest getTickingRequest(IGridNode node) {
        // The minimum and maximum interval are both 1 and the request does not start asleep, so
        // the part ticks every grid tick.
        return new TickingRequest(1, 1, false, false);
    }

    public TickRateModulation tickingRequest(IGridNode node, int elapsed) {
        // Like the block, it draws nothing from a vis network whose root is a supply of this same
        // grid, which would only feed its own vis back to it.
        if (!getMainNode().isActive() || !(getLevel().m_7702_(getBlockEntity().m_58899_().m_121945_(getSide())) instanceof TileVisNode source)
                || source.networkRoot() instanceof VisSupply supply && supply.node().getGrid() == node.getGrid()) {
            return TickRateModulation.SAME;
        }
        IEnergyService power = node.getGrid().getEnergyService();
        for (Aspect primal : TCAspects.catalog().primals()) {
            // Each primal is topped up toward 10,000, at most 100 per tick. 4 AE is paid per
            // primal that received any vis, and none is drawn without the power to pay.
            int wanted = Math.min(100, 10_000 - vis.contents().amount(primal));
            // Power is checked by simulation first, so a grid that cannot pay 4 loses nothing and
            // draws no vis.
            if (wanted <= 0 || power.extractAEPower(4.0d, Actionable.SIMULATE, PowerMultiplier.CONFIG) < 4.0d) continue;
            int received = source.consumeVis(primal, wanted);
            // A primal for which the source gave nothing costs no power.
            if (received > 0) {
                power.extractAEPower(4.0d, Actionable.MODULATE, PowerMultiplier.CONFIG);
                vis.insert(primal, received, false);
            }
        }
        // The rate never changes, whatever was drawn.
        return TickRateModulation.SAME;
    }

    /**
     * A sneak-use with a memory card writes this part's identity as the vis link to load
     * elsewhere.
     */
    @Override
    public boolean onPartShiftActivate(Player player, InteractionHand hand, Vec3 position) {
        ItemStack stack = player.m_21120_(hand);
        // Any item other than a memory card returns false so that other handling can run.
        if (!(stack.m_41720_() instanceof IMemoryCard card)) return false;
        // The card is written only on the server; the client still returns true, so both sides
        // agree the use was handled.
        if (!getLevel().f_46443_) {
            CompoundTag data = new CompoundTag();
            data.m_128362_("source", visIdentity);
            card.setMemoryCardContents(stack, "gui.thaumicenergistics.vis_link", data);
            card.notifyUser(player, MemoryCardMessages.SETTINGS_SAVED);
        }
        return true;
    }

    /**
     * Returns false; cards are dealt with in onPartShiftActivate above.
     */
    public boolean useStandardMemoryCard() {
        return false;
    }

    @Override
    public void readFromNBT(CompoundTag tag) {
        super.readFromNBT(tag);
        vis.load(tag.m_128469_("vis"));
        // Without a saved identity the random one from construction is kept.
        if (tag.m_128403_("visIdentity")) visIdentity = tag.m_128342_("visIdentity");
    }

    @Override
    public void writeToNBT(CompoundTag tag) {
        super.writeToNBT(tag);
        tag.m_128365_("vis", vis.save());
        // The identity is always written, so it survives a reload.
        tag.m_128362_("visIdentity", visIdentity);
    }

    @Override
    public void getBoxes(IPartCollisionHelper boxes) {
        // Coordinates are in sixteenths of a block. The first box is a 12 by 12 plate, 2 deep, at
        // the outer face; the second is a 6 by 6 neck, 2 deep, behind it.
        boxes.addBox(2, 2, 14, 14, 14, 16);
        boxes.addBox(5, 5, 12, 11, 11, 14);
    }

    @Override
    public IPartModel getStaticModels() {
        // An active channel wins, then power, and otherwise the off face is shown.
        return isActive() ? HAS_CHANNEL : isPowered() ? POWERED : OFF;
    }
}
