/*
 * One block class serves every machine kind and tells them apart only by the kind string it was
 * built with; its state holds an activity level and a facing. Each instance creates a
 * NetworkMachine block entity, and on the server a ticker forwards every tick to it. A use first
 * offers the held item to the machine as a memory card. If the machine does not take it, the kind
 * either opens a menu or runs an action and shows a status. When the block is replaced by a
 * different block, the machine drops its contents before the block entity goes.
 */
package garletix.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuConstructor;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import garletix.crafting.ArcaneAssemblerMenu;
import garletix.crafting.ArcaneTerminalMenu;
import garletix.crafting.GeneratorMenu;
import garletix.crafting.InscriberMenu;
import garletix.crafting.WorkMenu;

/**
 * The block of every machine kind; its block entity is a NetworkMachine that does the work.
 */
public final class MachineBlock extends Block implements EntityBlock {
    /**
     * Activity written by NetworkMachine.tick: 0 idle, 1 running, 2 a generator burning potentia.
     */
    public static final IntegerProperty STATE = IntegerProperty.m_61631_("state", 0, 2);
    /**
     * The side the front faces. It is chosen at placement and changed afterwards only by rotation.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;
    /**
     * Set at registration, one block per kind. It selects the menu or action on use and forms the
     * menu title key, for example block.thaumicenergistics.arcane_assembler.
     */
    public final String kind;

    public MachineBlock(String kind) {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(2.0f));
        this.kind = kind;
        // A new state starts idle and facing north; placement replaces the facing.
        m_49959_(f_49792_.m_61090_().m_61124_(STATE, 0).m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be declared here, or the default state above and the placement
        // state could not set them.
        builder.m_61104_(STATE, FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The front faces the player who places it.
        return m_49966_().m_61124_(FACING, context.m_7820_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only the facing turns; the activity level is kept.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Every kind creates the same block entity class from just the position and state.
        return new NetworkMachine(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Machines tick on the server only.
        return level.f_46443_ ? null : (world, pos, current, entity) -> {
            // Any other block entity at a machine block is left untouched.
            if (entity instanceof NetworkMachine machine) machine.tick();
        };
    }

    @Override
    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int value) {
        // Block events are handed to the block entity at pos; with none there, the event counts as
        // unhandled.
        BlockEntity entity = level.m_7702_(pos);
        return entity != null && entity.m_7531_(id, value);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        // With no NetworkMachine at pos, the use passes so that other handling can run.
        if (!(level.m_7702_(pos) instanceof NetworkMachine machine)) return InteractionResult.PASS;
        // A memory card is offered to the machine first, sneaking or not; the client only reports
        // the use.
        if (!machine.memoryCard(player, player.m_21120_(hand)) && player instanceof ServerPlayer server) {
            switch (kind) {
                // The terminal opens through its own menu class instead of open below.
                case "arcane_terminal" -> ArcaneTerminalMenu.open(server, machine);
                case "arcane_assembler" -> open(server, pos, (id, inventory, p) -> new ArcaneAssemblerMenu(id, inventory, machine));
                case "knowledge_inscriber" -> open(server, pos,
                        (id, inventory, p) -> new InscriberMenu(id, inventory, machine.workstation.inventory, pos));
                case "distillation_encoder" -> open(server, pos,
                        (id, inventory, p) -> new WorkMenu(id, inventory, machine.workstation.inventory, pos));
                case "essentia_vibration_chamber" -> open(server, pos, (id, inventory, p) -> new GeneratorMenu(id, inventory, machine));
                default -> {
                    // Both iron_gearbox and thaumium_gearbox crank here. The toggle needs the
                    // exact kind, so creative_vis_interface only reports its status.
                    if (kind.endsWith("gearbox")) machine.crank();
                    if (kind.equals("vis_interface")) machine.toggleVisOutput();
                    // Kinds without a menu report their status on the action bar.
                    player.m_5661_(machine.status(), true);
                }
            }
        }
        // The result depends only on the side, not on whether a menu opened, an action ran or the
        // card was taken.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * The menus' client constructors read the block position from the open buffer.
     */
    private void open(ServerPlayer player, BlockPos pos, MenuConstructor menu) {
        // The title key is built from the kind, and the extra data written for the client is just
        // the position.
        NetworkHooks.openScreen(player, new SimpleMenuProvider(menu, Component.m_237115_("block.thaumicenergistics." + kind)),
                buf -> buf.m_130064_(pos));
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moving) {
        // Contents drop before the block entity goes, unless the new state is this same block.
        if (replacement.m_60734_() != this && level.m_7702_(pos) instanceof NetworkMachine machine) machine.dropContents();
        // The parent call comes after the drop, while the machine can still be reached at pos.
        super.m_6810_(state, level, pos, replacement, moving);
    }
}
