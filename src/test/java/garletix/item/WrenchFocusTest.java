/*
 * Checks the wrench focus on a casting wand, both through the wand's use method and through
 * Forge's LeftClickBlock event. The wand gets the focus written under its "focus" tag plus ignis
 * and aer vis. Each cast places a block at one fixed position, puts the wand in hand and calls
 * use; each click posts the event and reads whether it was canceled. Vis read back after each step
 * shows what the wand charged.
 */
package garletix.item;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickBlock;
import org.junit.jupiter.api.Test;
import tc4revival.aspect.TCAspects;
import tc4revival.content.*;
import garletix.GameAccess;

/** A wand with the wrench focus acts as AE2's wrench when cast, and rotates blocks, the mod's machines too, on a sneaking left click. */
class WrenchFocusTest {
    private final net.minecraft.server.level.ServerLevel level = GameAccess.level();
    private final net.minecraft.server.level.ServerPlayer player = GameAccess.player(level);
    private final CastingWandItem wandItem = (CastingWandItem) TCItems.CASTING_WAND.get();
    private final ItemStack wand = wandItem.create(WandParts.Rod.SILVERWOOD, WandParts.Cap.THAUMIUM, false, false);
    private final BlockPos pos = new BlockPos(0, 65, 3);
    /**
     * turned only marks a rotation: plain's m_6843_ returns turned's m_49966_ state for any
     * Rotation, so a rotated block shows up as a change of block.
     */
    private final Block turned = new Block(BlockBehaviour.Properties.m_284310_());
    private final Block plain = new Block(BlockBehaviour.Properties.m_284310_()) {
        @Override public BlockState m_6843_(BlockState state, Rotation rotation) { return turned.m_49966_(); }
        @Override public InteractionResult m_6227_(BlockState s, Level l, BlockPos p, Player player, InteractionHand h, BlockHitResult hit) {
            // Returns PASS while the level's m_46467_ value is 0 and throws once it is above that,
            // so after one level tick a cast that reaches this method surfaces as an
            // IllegalStateException.
            if (l.m_46467_() > 0) throw new IllegalStateException();
            return InteractionResult.PASS;
        }
    };

    private int vis(String aspect) {
        return wandItem.vis(wand, TCAspects.catalog().require(aspect));
    }

    private InteractionResult cast(Block block) {
        level.m_46597_(pos, block.m_49966_());
        GameAccess.hold(player, wand);
        // Returns only the result part of what the use method gives back.
        return wandItem.m_7203_(level, player, InteractionHand.MAIN_HAND).result();
    }

    private boolean click(LeftClickBlock.Action action) {
        // Forge's post returns true when a listener canceled the event, so true here means the
        // wand took the click.
        return MinecraftForge.EVENT_BUS.post(new LeftClickBlock(player, pos, Direction.NORTH, action));
    }

    @Test
    void castActsAsWrenchPayingOnSuccessAndSneakingLeftClickRotates() {
        player.m_20219_(new Vec3(0.5, 64, 0.5));
        wand.m_41784_().m_128365_("focus", new ItemStack(GameAccess.item("wrench_focus")).m_41739_(new CompoundTag()));
        wandItem.receiveVis(wand, TCAspects.catalog().require("ignis"), 24, false);
        wandItem.receiveVis(wand, TCAspects.catalog().require("aer"), 100, false);
        // Neither a plain cast nor a sneaking one on plain uses the wrench, and with PASS no vis
        // is charged.
        assertEquals(InteractionResult.PASS, cast(plain));
        player.m_20260_(true);
        assertEquals(InteractionResult.PASS, cast(plain));
        assertEquals(24, vis("ignis"));
        GameAccess.place(player, pos, "arcane_terminal");
        // On the terminal the sneaking cast succeeds and charges 9 ignis (24 to 15) and 9 aer (100
        // to 91).
        assertTrue(cast(level.m_8055_(pos).m_60734_()).m_19077_());
        assertEquals(15, vis("ignis"));
        assertEquals(91, vis("aer"));
        level.tick();
        // After one tick a sneaking cast on plain reaches plain's use override and throws, and the
        // wand stays in hand.
        assertThrows(IllegalStateException.class, () -> cast(plain));
        assertSame(wand, player.m_21205_());
        // A STOP click is canceled but leaves the block alone; only START rotates, turning plain
        // into turned for another 9 ignis (15 to 6).
        assertTrue(click(LeftClickBlock.Action.STOP));
        assertSame(plain, level.m_8055_(pos).m_60734_());
        assertTrue(click(LeftClickBlock.Action.START));
        assertSame(turned, level.m_8055_(pos).m_60734_());
        assertEquals(6, vis("ignis"));
        assertTrue(player.m_6144_());
        // With 6 ignis left, under the 9 each earlier success took, the sneaking cast on turned
        // returns FAIL.
        assertEquals(InteractionResult.FAIL, cast(turned));
        player.m_20260_(false);
        // Without sneaking, the START click is not canceled.
        assertFalse(click(LeftClickBlock.Action.START));
        GameAccess.place(player, pos, "arcane_assembler");
        GameAccess.hold(player, wand);
        player.m_20260_(true);
        // Ignis goes from 6 to 15 and the wand is held again before the click on the assembler,
        // whose FACING ends up EAST.
        wandItem.receiveVis(wand, TCAspects.catalog().require("ignis"), 9, false);
        assertTrue(click(LeftClickBlock.Action.START));
        assertEquals(Direction.EAST, level.m_8055_(pos).m_61143_(garletix.machine.MachineBlock.FACING));
    }
}
