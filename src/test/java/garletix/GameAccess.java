/*
 * Test helpers that start the mod through Loader and then act as the game would. They create a
 * server level and a player, look items up in the registry, and place or use blocks through the
 * same item and block methods that a real click reaches. VisSource is a vis node that grants every
 * request. The helpers are static and each level call makes a new server.
 */
package garletix;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.Aspect;
import thaumcraft.api.visnet.TileVisNode;

import standin.Loader;

/** Loads the mod through the stand-in loader, and acts on it the way the game does. */
public final class GameAccess {
    private GameAccess() {
    }

    /** A Thaumcraft vis source with no limit. */
    public static final class VisSource extends TileVisNode {
        public VisSource(BlockPos pos) {
            // Built with a null first argument, at the given position, in the default state of
            // Blocks.f_50016_.
            super(null, pos, Blocks.f_50016_.m_49966_());
        }

        @Override public int range() { return 8; }
        @Override public boolean source() { return true; }
        /**
         * Returns every amount asked for, so drains from this node are never short.
         */
        @Override protected int drainSource(Aspect aspect, int amount) { return amount; }
    }

    public static ServerLevel level() {
        // Every call loads again and starts a new server, so levels from separate calls share
        // nothing.
        Loader.load();
        return new MinecraftServer().m_129783_();
    }

    public static ServerPlayer player(ServerLevel level) {
        // The player gets a random UUID and is added to the level before being returned.
        ServerPlayer player = new ServerPlayer(level.m_7654_(), level, new GameProfile(UUID.randomUUID(), "Tester"));
        level.m_7967_(player);
        return player;
    }

    public static Item item(String namespace, String path) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(namespace, path));
    }

    public static Item item(String path) {
        return item(TE.ID, path);
    }

    public static void hold(ServerPlayer player, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    /** The player uses the held item on the top face of the block below pos. */
    public static InteractionResult useItemOn(ServerPlayer player, BlockPos pos, Direction face) {
        // The clicked block is one step from pos, opposite to face. Example: pos (0, 64, 0) with
        // UP targets (0, 63, 0), and the item is used on that block's UP face.
        BlockPos against = pos.m_121945_(face.m_122424_());
        return player.m_21205_().m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(against.m_252807_(), face, against, false)));
    }

    /** Places the block item of that kind at pos from the player's hand. */
    public static <T> T place(ServerPlayer player, BlockPos pos, String kind) {
        hold(player, new ItemStack(item(kind)));
        useItemOn(player, pos, Direction.UP);
        // The cast is unchecked. A different block entity type fails only where the caller uses
        // the result, and an empty position gives null.
        @SuppressWarnings("unchecked") T entity = (T) player.m_9236_().m_7702_(pos);
        return entity;
    }

    /** The player uses (right-clicks) the block at pos with what they hold. */
    public static InteractionResult use(ServerPlayer player, BlockPos pos) {
        BlockState state = player.m_9236_().m_8055_(pos);
        // The block's use method is called directly with a hit on pos, so the held item's own use
        // is skipped.
        return state.m_60734_().m_6227_(state, player.m_9236_(), pos, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(pos.m_252807_(), Direction.UP, pos, false));
    }
}
