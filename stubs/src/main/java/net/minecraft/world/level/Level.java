// Stand-in for Minecraft's Level: only what this mod calls.
package net.minecraft.world.level;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));
    public static final List<Consumer<Level>> TICK_HOOKS = new ArrayList<>();
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states;
    private final Map<BlockPos, BlockEntity> blockEntities;
    public final List<Entity> entities = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    private final RegistryAccess registries = new RegistryAccess() {};
    private final RecipeManager recipes;
    private long time;

    public record Sound(Player except, double x, double y, double z, SoundEvent event, SoundSource source, float volume, float pitch) {}

    public Level(boolean clientSide) { this(f_46428_, clientSide); }
    public Level(ResourceKey<Level> dimension, boolean clientSide) { this(dimension, clientSide, new HashMap<>(), new HashMap<>(), new RecipeManager()); }
    // The client's view of a server level, as single player shows it: the same blocks, block entities and recipes.
    public Level(Level server) { this(server.dimension, true, server.states, server.blockEntities, server.recipes); }
    private Level(ResourceKey<Level> dimension, boolean clientSide, Map<BlockPos, BlockState> states, Map<BlockPos, BlockEntity> blockEntities, RecipeManager recipes) {
        this.dimension = dimension; f_46443_ = clientSide; this.states = states; this.blockEntities = blockEntities; this.recipes = recipes;
    }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public MinecraftServer m_7654_() { return null; }
    public RegistryAccess m_9598_() { return registries; }
    public RecipeManager m_7465_() { return recipes; }
    public long m_46467_() { return time; }
    /**
     * Every position counts as loaded here.
     */
    public boolean m_46805_(BlockPos pos) { return true; }
    public boolean m_7966_(Player player, BlockPos pos) { return true; }
    public BlockState m_8055_(BlockPos pos) { return states.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /**
     * The flags are ignored, neighbours are never updated, and the new state's placement hook
     * never runs. Only the old state's removal hook runs, and only on the server side; the game
     * does all of these.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) states.remove(pos); else states.put(pos, state);
        if (!f_46443_) old.m_60753_(this, pos, state, false);
        BlockEntity entity = blockEntities.get(pos);
        if (entity != null && old.m_60734_() != state.m_60734_()) m_46747_(pos);
        else if (entity != null) entity.m_155250_(state);
        if (!blockEntities.containsKey(pos) && state.m_60734_() instanceof EntityBlock block) {
            BlockEntity created = block.m_142194_(pos, state);
            if (created != null) m_151523_(created);
        }
        return true;
    }

    // Broken with drops, a block drops each item that an entry of its loot table names, as the game's loot does.
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop && !f_46443_) for (ItemStack stack : loot(ForgeRegistries.BLOCKS.getKey(state.m_60734_())))
            Containers.m_18992_(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack);
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /**
     * Rolls, conditions, functions and counts in the table are ignored: each named entry gives
     * exactly one of its item.
     */
    private static List<ItemStack> loot(ResourceLocation block) {
        List<ItemStack> drops = new ArrayList<>();
        try (InputStream in = block == null ? null : Level.class.getResourceAsStream("/data/" + block.m_135827_() + "/loot_tables/blocks/" + block.m_135815_() + ".json")) {
            if (in != null) for (JsonElement pool : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("pools"))
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries"))
                    drops.add(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.getAsJsonObject().get("name").getAsString()))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return drops;
    }

    public void m_151523_(BlockEntity entity) {
        BlockEntity old = blockEntities.put(entity.m_58899_(), entity);
        if (old != null && old != entity) old.m_7651_();
        entity.m_142339_(this);
        entity.onLoad();
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity entity = blockEntities.remove(pos);
        if (entity != null) entity.m_7651_();
    }

    /**
     * This runs the event at once, while the game's server level queues block events and runs them
     * later in the tick.
     */
    public void m_7696_(BlockPos pos, net.minecraft.world.level.block.Block block, int id, int param) {
        BlockState state = m_8055_(pos);
        if (state.m_60734_() == block) state.m_60677_(this, pos, id, param);
    }

    /**
     * The sound is only recorded in the list, not played.
     */
    public void m_5594_(Player except, BlockPos pos, SoundEvent event, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, event, source, volume, pitch));
    }

    public boolean m_7967_(Entity entity) { return entities.add(entity); }

    /**
     * The ray is sampled at 64 points per block of length and any non-air block counts as a full
     * cube, so thin corners can be missed. The game walks every block the ray crosses and tests
     * real shapes.
     */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 delta = context.to.m_82520_(-context.from.f_82479_, -context.from.f_82480_, -context.from.f_82481_);
        int steps = (int) Math.ceil(Math.sqrt(delta.m_82557_(new Vec3(0, 0, 0))) * 64);
        BlockPos last = BlockPos.containing(context.from.f_82479_, context.from.f_82480_, context.from.f_82481_);
        for (int i = 0; i <= steps; i++) {
            Vec3 at = context.from.m_82549_(delta.m_82490_(steps == 0 ? 0 : (double) i / steps));
            BlockPos pos = BlockPos.containing(at.f_82479_, at.f_82480_, at.f_82481_);
            if (!m_8055_(pos).m_60795_()) {
                Direction face = Direction.m_122366_(last.m_123341_() - pos.m_123341_(), last.m_123342_() - pos.m_123342_(), last.m_123343_() - pos.m_123343_());
                return new BlockHitResult(at, face, pos, pos.equals(last));
            }
            last = pos;
        }
        return BlockHitResult.m_82426_(context.to, Direction.m_122366_(-delta.f_82479_, -delta.f_82480_, -delta.f_82481_), BlockPos.containing(context.to.f_82479_, context.to.f_82480_, context.to.f_82481_));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        List.copyOf(TICK_HOOKS).forEach(hook -> hook.accept(this));
        for (BlockEntity entity : List.copyOf(blockEntities.values())) {
            if (entity.m_58901_() || !(entity.m_58900_().m_60734_() instanceof EntityBlock block)) continue;
            BlockEntityTicker ticker = block.m_142354_(this, entity.m_58900_(), entity.m_58903_());
            if (ticker != null) ticker.m_155252_(this, entity.m_58899_(), entity.m_58900_(), entity);
        }
        List.copyOf(entities).forEach(Entity::m_8119_);
        time++;
    }
}
