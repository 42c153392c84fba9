package garletix.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickBlock;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;
import tc4revival.content.TCItems;
import tc4revival.content.WandParts;

import thaumcraft.api.fx.LegacyEffects;

import garletix.GameAccess;

/** J27: a wand with the wrench focus acts as AE2's wrench when cast, and rotates blocks on a sneaking left click. */
class WrenchFocusTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final CastingWandItem wandItem = (CastingWandItem) TCItems.CASTING_WAND.get();
    private final ItemStack wand = wandItem.create(WandParts.Rod.SILVERWOOD, WandParts.Cap.THAUMIUM, false, false);
    private final BlockPos pos = new BlockPos(0, 65, 3);
    private final Block turned = new Block(BlockBehaviour.Properties.m_284310_());
    private final Block plain = new Block(BlockBehaviour.Properties.m_284310_()) {
        @Override public BlockState m_6843_(BlockState state, Rotation rotation) { return turned.m_49966_(); }
    };
    private final Block broken = new Block(BlockBehaviour.Properties.m_284310_()) {
        @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
            throw new IllegalStateException("handler failed");
        }
    };

    private int vis(String aspect) {
        return wandItem.vis(wand, TCAspects.catalog().require(aspect));
    }

    private InteractionResult cast(Block block) {
        player.m_20219_(new Vec3(0.5, 64, 0.5));
        level.m_46597_(pos, block.m_49966_());
        GameAccess.hold(player, wand);
        return wandItem.m_7203_(level, player, InteractionHand.MAIN_HAND).result();
    }

    @Test
    void sneakCastActsAsWrenchAndPaysOnlyOnSuccess() {
        wand.m_41784_().m_128365_("focus", new ItemStack(GameAccess.item("wrench_focus")).m_41739_(new CompoundTag()));
        wandItem.receiveVis(wand, TCAspects.catalog().require("ignis"), 15, false);
        wandItem.receiveVis(wand, TCAspects.catalog().require("aer"), 100, false);
        assertEquals(InteractionResult.PASS, cast(plain));
        player.m_20260_(true);
        assertEquals(InteractionResult.PASS, cast(plain));
        assertThrows(IllegalStateException.class, () -> cast(broken));
        assertSame(wand, player.m_21205_());
        assertEquals(15, vis("ignis"));
        GameAccess.place(player, pos, "arcane_terminal");
        assertTrue(cast(level.m_8055_(pos).m_60734_()).m_19077_());
        assertEquals(6, vis("ignis"));
        assertEquals(91, vis("aer"));
        assertEquals(1, LegacyEffects.BEAMS.stream().filter(b -> b.level() == level).count());
        assertEquals(InteractionResult.FAIL, cast(level.m_8055_(pos).m_60734_()));
        assertEquals(91, vis("aer"));
    }

    @Test
    void sneakingLeftClickRotatesTheBlock() {
        wand.m_41784_().m_128365_("focus", new ItemStack(GameAccess.item("wrench_focus")).m_41739_(new CompoundTag()));
        wandItem.receiveVis(wand, TCAspects.catalog().require("ignis"), 100, false);
        wandItem.receiveVis(wand, TCAspects.catalog().require("aer"), 100, false);
        cast(plain);
        player.m_20260_(true);
        LeftClickBlock stop = new LeftClickBlock(player, pos, Direction.NORTH, LeftClickBlock.Action.STOP);
        LeftClickBlock start = new LeftClickBlock(player, pos, Direction.NORTH, LeftClickBlock.Action.START);
        MinecraftForge.EVENT_BUS.post(stop);
        assertTrue(stop.isCanceled());
        assertSame(plain, level.m_8055_(pos).m_60734_());
        MinecraftForge.EVENT_BUS.post(start);
        assertTrue(start.isCanceled());
        assertSame(turned, level.m_8055_(pos).m_60734_());
        assertEquals(91, vis("aer"));
        assertTrue(player.m_6144_());
        player.m_20260_(false);
        LeftClickBlock walking = new LeftClickBlock(player, pos, Direction.NORTH, LeftClickBlock.Action.START);
        MinecraftForge.EVENT_BUS.post(walking);
        assertFalse(walking.isCanceled());
    }
}
