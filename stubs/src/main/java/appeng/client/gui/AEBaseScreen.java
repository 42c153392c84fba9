// Stand-in for AE2's AEBaseScreen: only what this mod calls.
package appeng.client.gui;

import appeng.client.gui.style.ScreenStyle;
import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantic;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

// Slots and widgets are placed where the style says; a slot or widget the style does not place fails the screen.
public abstract class AEBaseScreen<T extends AEBaseMenu> extends AbstractContainerScreen<T> {
    protected final ScreenStyle style;
    protected final WidgetContainer widgets;
    private final List<Button> leftToolbar = new ArrayList<>();

    public AEBaseScreen(T menu, Inventory inventory, Component title, ScreenStyle style) {
        super(menu, inventory, title);
        this.style = style;
        widgets = new WidgetContainer(style);
        JsonObject background = style.section("background");
        if (background.has("width")) f_97726_ = background.get("width").getAsInt();
        if (background.has("height")) f_97727_ = background.get("height").getAsInt();
        Map<SlotSemantic, Integer> placed = new HashMap<>();
        for (Slot slot : menu.f_38839_) {
            SlotSemantic semantic = menu.getSlotSemantic(slot);
            if (semantic == null) continue;
            int[] pos = style.position("slots", semantic.id(), placed.merge(semantic, 1, Integer::sum) - 1, f_97727_);
            if (pos == null) throw new IllegalStateException("The screen style has no position for slots " + semantic.id());
            slot.f_40220_ = pos[0];
            slot.f_40221_ = pos[1];
        }
    }

    protected <B extends Button> B addToLeftToolbar(B button) { leftToolbar.add(button); return button; }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        widgets.populate(f_97735_, f_97736_, f_97727_, this::m_142416_);
        for (int i = 0; i < leftToolbar.size(); i++) {
            leftToolbar.get(i).m_264152_(f_97735_ - 24, f_97736_ + 8 + 24 * i);
            m_142416_(leftToolbar.get(i));
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTicks, int mouseX, int mouseY) { drawBG(g, f_97735_, f_97736_, mouseX, mouseY, partialTicks); }

    public void drawBG(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTicks) {
        JsonObject background = style.section("background");
        if (background.has("texture")) g.m_280411_(new ResourceLocation(background.get("texture").getAsString()), x, y, f_97726_, f_97727_, 0, 0, f_97726_, f_97727_, 256, 256);
    }
}
