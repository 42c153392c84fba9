// Stand-in for Minecraft's Player: only what this mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int permissionLevel;
    public final List<Message> messages = new ArrayList<>();
    public final Set<Recipe<?>> recipeBook = new LinkedHashSet<>();

    public record Message(Component text, boolean actionBar) {}

    public Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        f_36096_ = f_36095_;
    }

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public boolean m_7500_() { return abilities.f_35937_; }
    // Each tick the inventory ticks its items.
    @Override public void m_8119_() { super.m_8119_(); inventory.m_36068_(); }
    @Override public boolean m_20310_(int level) { return permissionLevel >= level; }
    /**
     * Always the standing height here, while Minecraft lowers it when the player crouches, swims
     * or sleeps.
     */
    @Override public float m_20192_() { return 1.62f; }
    /**
     * Fixed values here; Forge reads the block reach attribute and adds 0.5 in creative, so reach
     * modifiers change it there but not here.
     */
    public double getBlockReach() { return m_7500_() ? 5.0 : 4.5; }
    public boolean m_36204_(BlockPos pos, Direction side, ItemStack stack) { return abilities.mayBuild; }
    public void m_5661_(Component text, boolean actionBar) { messages.add(new Message(text, actionBar)); }
    public void m_5496_(SoundEvent sound, float volume, float pitch) { m_9236_().m_5594_(this, m_20183_(), sound, SoundSource.PLAYERS, volume, pitch); }
    public int m_7281_(Collection<Recipe<?>> recipes) { int before = recipeBook.size(); recipeBook.addAll(recipes); return recipeBook.size() - before; }

    /**
     * Ignores randomly and sets no pickup delay or throw motion on the drop, unlike Minecraft.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean randomly) {
        if (stack.m_41619_()) return null;
        ItemEntity drop = new ItemEntity(m_9236_(), m_20185_(), m_146892_().f_82480_ - 0.3, m_20189_(), stack);
        m_9236_().m_7967_(drop);
        return drop;
    }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.f_35974_.get(inventory.f_35977_);
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.ordinal() - 2);
        };
    }

    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.ordinal() - 2, stack);
        }
    }
}
