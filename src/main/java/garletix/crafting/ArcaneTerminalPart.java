/*
 * Implements a cable-part terminal that hosts a Workstation, opens ArcaneTerminalMenu when
 * activated, and saves the workstation inventory plus an optional linked vis-source UUID in NBT. A
 * memory card carrying a vis link sets that UUID, and a card with empty data clears it. As a grid
 * tickable it has the workstation charge its wand from the linked VisSupply, ticking faster while
 * charging succeeds. When the part is broken it drops a copy of every non-empty workstation slot.
 */
package garletix.crafting;

import appeng.api.implementations.items.IMemoryCard;
import appeng.api.implementations.items.MemoryCardMessages;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.ticking.IGridTickable;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.networking.ticking.TickingRequest;
import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.menu.ISubMenu;
import appeng.menu.locator.MenuLocator;
import appeng.menu.locator.MenuLocators;
import appeng.parts.PartModel;
import appeng.parts.reporting.ItemTerminalPart;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import tc4revival.aspect.Aspect;

import garletix.machine.VisSupply;

public class ArcaneTerminalPart extends ItemTerminalPart implements WorkHost, IGridTickable {
    public static final ResourceLocation FACE = new ResourceLocation("thaumicenergistics", "part/arcane_terminal");
    public static final ResourceLocation FACE_OFF = new ResourceLocation("thaumicenergistics", "part/arcane_terminal_off");
    public static final ResourceLocation BASE = new ResourceLocation("thaumicenergistics", "part/arcane_terminal_base");
    private static final IPartModel HAS_CHANNEL = new PartModel(BASE, FACE, MODEL_STATUS_HAS_CHANNEL);
    private static final IPartModel POWERED = new PartModel(BASE, FACE, MODEL_STATUS_ON);
    private static final IPartModel OFF = new PartModel(BASE, FACE_OFF, MODEL_STATUS_OFF);

    /**
     * The workstation owns the inventory the menu edits; it is saved and loaded through work.save
     * and work.load.
     */
    private final Workstation work = new Workstation(this);
    /**
     * UUID of the linked vis supply; null means no link, yet VisSupply.find is still called with
     * it on each tick.
     */
    private UUID linkedVis;

    public ArcaneTerminalPart(IPartItem<?> item) {
        super(item);
        // Registering as a tickable service is what makes the grid call tickingRequest.
        getMainNode().addService(IGridTickable.class, this);
    }

    @Override
    public Level workLevel() {
        return getLevel();
    }

    @Override
    public Workstation workstation() {
        return work;
    }

    @Override
    public String kind() {
        return "arcane_terminal";
    }

    public BlockPos workPosition() {
        return getBlockEntity().m_58899_();
    }

    public void markWorkChanged() {
        if (getHost() != null) {
            getHost().markForSave();
        }
    }

    public IManagedGridNode node() {
        return getMainNode();
    }

    public IActionSource action() {
        return IActionSource.ofMachine(this);
    }

    /**
     * Always returns false, whether simulating or not.
     */
    public boolean consumeNetworkVis(Map<Aspect, Integer> costs, boolean simulate) {
        return false;
    }

    /**
     * Counts as removed once it is detached from its host or another part occupies its side; the
     * menu's validity check relies on this.
     */
    public boolean removed() {
        return getHost() == null || getHost().getPart(getSide()) != this;
    }

    public MenuLocator locator() {
        return MenuLocators.forPart(this);
    }

    public boolean useStandardMemoryCard() {
        return false;
    }

    /**
     * Returns true for any memory card so activation stops there. On the client it returns at
     * once, leaving the work to the server.
     */
    public boolean memoryCard(Player player, ItemStack stack) {
        if (!(stack.m_41720_() instanceof IMemoryCard card)) {
            return false;
        }
        if (getLevel().f_46443_) {
            return true;
        }
        MemoryCardMessages message = MemoryCardMessages.INVALID_MACHINE;
        CompoundTag data = card.getData(stack);
        // Empty card data clears the link. A vis-link card sets it only if the grid can resolve
        // that source for this part; otherwise the user sees the invalid-machine message.
        if (data.m_128456_()) {
            linkedVis = null;
            markWorkChanged();
            message = MemoryCardMessages.SETTINGS_LOADED;
        } else if (card.getSettingsName(stack).equals("gui.thaumicenergistics.vis_link") && data.m_128403_("source")) {
            UUID id = data.m_128342_("source");
            if (VisSupply.find(node().getGrid(), id, this) != null) {
                linkedVis = id;
                markWorkChanged();
                message = MemoryCardMessages.SETTINGS_LOADED;
            }
        }
        card.notifyUser(player, message);
        return true;
    }

    @Override
    public boolean onPartActivate(Player player, InteractionHand hand, Vec3 position) {
        if (memoryCard(player, player.m_21120_(hand))) {
            return true;
        }
        if (player instanceof ServerPlayer server) {
            ArcaneTerminalMenu.open(server, this);
        }
        return true;
    }

    @Override
    public boolean onPartShiftActivate(Player player, InteractionHand hand, Vec3 position) {
        return memoryCard(player, player.m_21120_(hand));
    }

    /**
     * Asks to tick every 5 to 20 game ticks, starting awake and not alertable.
     */
    public TickingRequest getTickingRequest(IGridNode node) {
        return new TickingRequest(5, 20, false, false);
    }

    /**
     * URGENT while charging succeeds pulls ticks toward the 5-tick minimum, and IDLE lets them
     * slow toward 20.
     */
    public TickRateModulation tickingRequest(IGridNode node, int elapsed) {
        return work.chargeWand(VisSupply.find(node.getGrid(), linkedVis, this)) ? TickRateModulation.URGENT : TickRateModulation.IDLE;
    }

    public void returnToMainMenu(Player player, ISubMenu menu) {
        if (player instanceof ServerPlayer server) {
            ArcaneTerminalMenu.open(server, this);
        }
    }

    /**
     * A missing "linkedVis" key loads as no link.
     */
    @Override
    public void readFromNBT(CompoundTag tag) {
        super.readFromNBT(tag);
        work.load(tag);
        linkedVis = tag.m_128403_("linkedVis") ? tag.m_128342_("linkedVis") : null;
    }

    @Override
    public void writeToNBT(CompoundTag tag) {
        super.writeToNBT(tag);
        work.save(tag);
        // Written only when linked, matching the null default on load.
        if (linkedVis != null) {
            tag.m_128362_("linkedVis", linkedVis);
        }
    }

    /**
     * Adds copies of the stacks so the drops stay separate from the inventory.
     */
    @Override
    public void addAdditionalDrops(List<ItemStack> drops, boolean wrenched) {
        super.addAdditionalDrops(drops, wrenched);
        for (int i = 0; i < work.inventory.m_6643_(); i++) {
            if (!work.inventory.m_8020_(i).m_41619_()) {
                drops.add(work.inventory.m_8020_(i).m_41777_());
            }
        }
    }

    /**
     * Also clears the workstation inventory after the inherited contents.
     */
    @Override
    public void m_6211_() {
        super.m_6211_();
        work.inventory.m_6211_();
    }

    /**
     * Active picks the face with channel status, powered without a channel picks the powered face,
     * and otherwise the off face is used.
     */
    @Override
    public IPartModel getStaticModels() {
        return isActive() ? HAS_CHANNEL : isPowered() ? POWERED : OFF;
    }
}
