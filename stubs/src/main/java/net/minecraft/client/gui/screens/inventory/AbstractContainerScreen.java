// Stand-in for Minecraft's AbstractContainerScreen (with Forge's getters): only what this mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176, f_97727_ = 166, f_97728_ = 8, f_97729_ = 6, f_97731_ = 72, f_97735_, f_97736_;
    protected final T f_97732_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    public T m_6262_() { return f_97732_; }
    public int getGuiLeft() { return f_97735_; }
    public int getGuiTop() { return f_97736_; }
    public int getXSize() { return f_97726_; }
    public int getYSize() { return f_97727_; }

    @Override protected void m_7856_() {
        f_97735_ = (width - f_97726_) / 2;
        f_97736_ = (height - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);
    /**
     * Draws only the title, while Minecraft's also draws the player inventory label.
     */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) { graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false); }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        // Items are drawn without count or durability decorations or a slot highlight.
        for (Slot slot : f_97732_.f_38839_) graphics.m_280480_(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            double x = mouseX - f_97735_ - slot.f_40220_, y = mouseY - f_97736_ - slot.f_40221_;
            if (x >= 0 && y >= 0 && x < 16 && y < 16) return slot;
        }
        return null;
    }

    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        Slot slot = slotAt(mouseX, mouseY);
        if (f_97732_.m_142621_().m_41619_() && slot != null && !slot.m_7993_().m_41619_()) graphics.m_280153_(f_96547_, slot.m_7993_(), mouseX, mouseY);
    }

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        Slot slot = slotAt(mouseX, mouseY);
        // Only pickup and shift quick-move happen here, while Minecraft also handles clicks
        // outside the window, middle-click cloning, double-click collecting and drag splitting.
        if (slot != null) m_6597_(slot, slot.f_40219_, button, m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return slot != null;
    }

    protected void m_6597_(Slot slot, int slotId, int button, ClickType type) {
        f_96541_.f_91072_.handleInventoryMouseClick(f_97732_.f_38840_, slot == null ? slotId : slot.f_40219_, button, type);
    }
}
