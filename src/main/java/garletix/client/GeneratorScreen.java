/*
 * Shows a generator menu's synced data as two progress bars and three lines of text over a 210x120
 * background. All values are read fresh each frame from six integer slots in the menu's data while
 * the background is drawn. The bar helper turns an amount and a capacity into a filled width of up
 * to 190 pixels.
 */
package garletix.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import tc4revival.client.LegacyGui;

import garletix.crafting.GeneratorMenu;

public final class GeneratorScreen extends AbstractContainerScreen<GeneratorMenu> {
    public GeneratorScreen(GeneratorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 210;
        this.f_97727_ = 120;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        LegacyGui.blit(graphics, new ResourceLocation("thaumicenergistics",
                "textures/modern/gui/essentia_resonator.png"), this.f_97735_, this.f_97736_, 0, 0, this.f_97726_,
                this.f_97727_);

        // Slot 0 is fuel, 1 fuel type, 2 remaining and 3 capacity; slots 4 and 5 feed the
        // generation line, where slot 4 is divided by 100. Capacity is raised to at least 1 so the
        // bar never divides by zero.
        int fuel = this.f_97732_.data.m_6413_(0);
        int type = this.f_97732_.data.m_6413_(1);
        int remaining = this.f_97732_.data.m_6413_(2);
        int capacity = Math.max(1, this.f_97732_.data.m_6413_(3));
        // The fuel bar uses a fixed maximum of 64, with its colour chosen by whether type equals
        // 2.
        this.bar(graphics, 28, fuel, 64, type == 2 ? 0xFFCDDDFF : 0xFFFF7136);
        this.bar(graphics, 62, remaining, capacity, 0xFF57BADA);

        graphics.m_280614_(this.f_96547_,
                Component.m_237110_("gui.thaumicenergistics.fuel", fuel), this.f_97735_ + 9, this.f_97736_ + 17,
                0x303030, false);
        graphics.m_280614_(this.f_96547_,
                Component.m_237110_("gui.thaumicenergistics.remaining", remaining), this.f_97735_ + 9,
                this.f_97736_ + 49, 0x303030, false);
        graphics.m_280614_(this.f_96547_,
                Component.m_237110_("gui.thaumicenergistics.generation",
                        this.f_97732_.data.m_6413_(4) / 100.0, this.f_97732_.data.m_6413_(5)),
                this.f_97735_ + 9, this.f_97736_ + 83, 0x303030, false);
    }

    /**
     * Width is 190 × amount / capacity, with amount clamped to [0, capacity] and a long product so
     * it cannot overflow. For example, fuel 16 of 64 gives 190 × 16 / 64 = 47.5, truncated to 47
     * pixels.
     */
    private void bar(GuiGraphics graphics, int y, int amount, int capacity, int color) {
        graphics.m_280509_(this.f_97735_ + 10, this.f_97736_ + y + 1,
                this.f_97735_ + 10 + (int) (190L * Math.max(0, Math.min(amount, capacity)) / capacity),
                this.f_97736_ + y + 9, color);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Draws only the title, at (8, 5); no player inventory label is drawn.
        graphics.m_280614_(this.f_96547_, this.f_96539_, 8, 5, 0x303030, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the screen background first, then the container, then tooltips on top.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
