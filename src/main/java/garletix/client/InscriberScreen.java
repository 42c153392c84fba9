/*
 * Screen for an inscriber menu that shows up to 21 stored arcane patterns as their output items in
 * a 7x3 grid. It also has a save/delete button whose icon, brightness and tooltip follow the
 * menu's save state, and a small clear-grid button. Clicks reach the server as menu button ids: 0
 * for save, 1 to 21 for grid cells and 22 for clear. When the menu's save revision changes after
 * the first value seen, a short particle animation runs from the 3x3 input area toward the top
 * right. Outputs are decoded from the pattern stacks on every draw.
 */
package garletix.client;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.client.gui.Icon;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import tc4revival.client.LegacyGui;

import garletix.crafting.ArcanePattern;
import garletix.crafting.InscriberMenu;

public final class InscriberScreen extends AbstractContainerScreen<InscriberMenu> {
    private static final ResourceLocation GUI = new ResourceLocation(
            "thaumicenergistics:textures/gui/knowledge.inscriber.png");
    private static final ResourceLocation BACKGROUND = new ResourceLocation(
            "thaumicenergistics:textures/research/background.png");
    private static final ResourceLocation PARTICLES = new ResourceLocation(
            "thaumcraft:textures/misc/particles.png");
    /**
     * Last save revision seen. -1 means none yet, so the first value read is only recorded and
     * does not start the animation.
     */
    private int revision = -1;
    /**
     * Millisecond time the animation started; the initial value lies far in the past, so nothing
     * plays when the screen opens.
     */
    private long savedAt = -10000L;

    public InscriberScreen(InscriberMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 210;
        this.f_97727_ = 244;
        this.f_97728_ = 6;
        this.f_97729_ = 6;
    }

    /**
     * Returns the empty stack past the end of the list or when decoding gives null. Otherwise it
     * returns the pattern's primary output, cast to an item key.
     */
    private ItemStack output(int index) {
        List<ItemStack> patterns = this.f_97732_.patterns();
        if (index >= patterns.size()) {
            return ItemStack.f_41583_;
        }
        IPatternDetails pattern = new ArcanePattern.Decoder().decodePattern(patterns.get(index),
                this.f_96541_.f_91073_, false);
        return pattern == null ? ItemStack.f_41583_ : ((AEItemKey) pattern.getPrimaryOutput().what()).toStack();
    }

    private void blit(GuiGraphics graphics, ResourceLocation texture, int x, int y, int u, int v, int width,
            int height) {
        LegacyGui.blit(graphics, texture, this.f_97735_ + x, this.f_97736_ + y, u, v, width, height);
    }

    /**
     * Hit test for a rectangle given relative to the screen's left and top, inclusive at its start
     * and exclusive at its end.
     */
    private boolean at(double x, double y, int left, int top, int width, int height) {
        return x >= this.f_97735_ + left && x < this.f_97735_ + left + width
                && y >= this.f_97736_ + top && y < this.f_97736_ + top + height;
    }

    private String hint() {
        // States 0 to 2 name why saving is blocked and 4 means delete; state 3 and any other value
        // fall to "save".
        String suffix = switch (this.f_97732_.saveState()) {
            case 0 -> "missing";
            case 1 -> "invalid";
            case 2 -> "full";
            case 4 -> "delete";
            default -> "save";
        };
        return "thaumicenergistics.tooltip.button.inscriber." + suffix;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Time in tenths of a second drives a five-second colour cycle, red = |1 − (t mod 50)/25|.
        // At t mod 50 = 10, red is 0.6 and green 0.4. The background's u offset also steps through
        // 10 positions.
        long tenths = Util.m_137550_() / 100L;
        float red = Math.abs(1.0F - (tenths % 50L) / 25.0F);
        graphics.m_280246_(red, 1.0F - red, 1.0F, 1.0F);
        this.blit(graphics, BACKGROUND, 80, 106, 55 - (int) (tenths % 10L), 25, 35, 20);
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        this.blit(graphics, GUI, 0, 0, 0, 0, this.f_97726_, this.f_97727_);

        // Cells are 18 pixels apart, seven per row, so index 9 lands at column 2, row 1, at x =
        // 62, y = 36.
        for (int i = 0; i < 21; i++) {
            int x = 26 + (i % 7) * 18;
            int y = 18 + (i / 7) * 18;
            ItemStack stack = this.output(i);
            graphics.m_280480_(stack, this.f_97735_ + x, this.f_97736_ + y);
            graphics.m_280370_(this.f_96547_, stack, this.f_97735_ + x, this.f_97736_ + y);
        }
        Icon icon = switch (this.f_97732_.saveState()) {
            case 3 -> Icon.ACCESS_WRITE;
            case 4 -> Icon.CLEAR;
            default -> Icon.INVALID;
        };
        // The button dims to 0.4 while its state is below 3. Otherwise it is full brightness on
        // hover and 0.85 otherwise. It is a frame at (240, 240) with the state icon drawn over it.
        float brightness = this.f_97732_.saveState() < 3 ? 0.4F : this.at(mouseX, mouseY, 141, 109, 16, 16) ? 1.0F : 0.85F;
        graphics.m_280246_(brightness, brightness, brightness, 1.0F);
        this.blit(graphics, Icon.TEXTURE, 141, 109, 240, 240, 16, 16);
        this.blit(graphics, Icon.TEXTURE, 141, 109, icon.x, icon.y, 16, 16);
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.m_280411_(Icon.TEXTURE, this.f_97735_ + 80, this.f_97736_ + 89, 8, 8, Icon.CLEAR.x, Icon.CLEAR.y,
                16, 16, 256, 256);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, 6, 6, 0x404040, false);
        // Runs in the label pass every frame, so a revision change is noticed on the next frame
        // drawn.
        if (this.revision != this.f_97732_.saveRevision()) {
            if (this.revision >= 0) {
                this.savedAt = Util.m_137550_();
            }
            this.revision = this.f_97732_.saveRevision();
        }
        long now = Util.m_137550_();
        // After 850 ms the animation has finished and nothing more is drawn.
        if (now - this.savedAt > 850L) {
            return;
        }
        graphics.m_280262_();
        RenderSystem.enableBlend();
        // Additive blending makes the particles glow; the default blend function is restored at
        // the end.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        graphics.m_280246_(0.2F, 0.5F, 1.0F, 0.9F);
        // Nine particles, one per input cell, start 50 ms apart and each takes 400 ms. Particle 8
        // starts at 400 ms and ends at 800, inside the 850 ms window. Each moves in a straight
        // line from its cell toward (186, 8).
        for (int i = 0; i < 9; i++) {
            double progress = (now - this.savedAt - i * 50) / 400.0;
            if (progress < 0.0 || progress > 1.0) {
                continue;
            }
            int initialX = 26 + (i % 3) * 18;
            int initialY = 90 + (i / 3) * 18;
            LegacyGui.blit(graphics, PARTICLES,
                    (int) (initialX + (186 - initialX) * progress), (int) (initialY + (8 - initialY) * progress),
                    (int) ((now / 1000L) % 4L) * 16, 64, 16, 16);
        }
        graphics.m_280262_();
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.defaultBlendFunc();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            if (this.at(mouseX, mouseY, 141, 109, 16, 16)) {
                // A click on the button is consumed even when saving is unavailable, but id 0 is
                // only sent from state 3 or above.
                if (this.f_97732_.saveState() >= 3) {
                    this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 0);
                }
                return true;
            }
            if (this.at(mouseX, mouseY, 80, 89, 8, 8)) {
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 22);
                return true;
            }
            int x = (int) mouseX - this.f_97735_ - 26;
            int y = (int) mouseY - this.f_97736_ - 18;
            if (x >= 0 && x < 126 && y >= 0 && y < 54) {
                // Turns the click into cell id 1 + column + 7 × row. A click 40 pixels right of
                // and 20 below the grid's corner maps to column 2, row 1, id 10.
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 1 + x / 18 + (y / 18) * 7);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
        if (this.at(mouseX, mouseY, 141, 109, 16, 16)) {
            graphics.m_280557_(this.f_96547_, Component.m_237115_(this.hint()), mouseX, mouseY);
        } else if (this.at(mouseX, mouseY, 80, 89, 8, 8)) {
            graphics.m_280557_(this.f_96547_, Component.m_237115_("gui.thaumicenergistics.clear_grid"), mouseX, mouseY);
        }
        // The grid tooltip uses the same cell maths without the +1, so it gives the pattern's list
        // index.
        int x = mouseX - this.f_97735_ - 26;
        int y = mouseY - this.f_97736_ - 18;
        if (x >= 0 && x < 126 && y >= 0 && y < 54) {
            ItemStack stack = this.output(x / 18 + (y / 18) * 7);
            if (!stack.m_41619_()) {
                graphics.m_280153_(this.f_96547_, stack, mouseX, mouseY);
            }
        }
    }
}
