/*
 * Whenever an AE2 pattern encoding terminal screen finishes init, adds a horizontal tab button
 * showing the arcane workbench that switches the menu into arcane mode. The screen's menu is cast
 * to ArcaneEncodingMenu, so it must be of that type.
 */
package garletix.client;

import appeng.client.gui.me.items.PatternEncodingTermScreen;
import appeng.client.gui.widgets.TabButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import tc4revival.content.TCItems;

import garletix.crafting.ArcaneEncodingMenu;

@Mod.EventBusSubscriber(modid = "thaumicenergistics", value = Dist.CLIENT)
public class ArcaneEncodingTab {
    @SubscribeEvent
    public static void init(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof PatternEncodingTermScreen<?> screen)) return;
        var menu = (ArcaneEncodingMenu) screen.m_6262_();
        var tooltip = Component.m_237115_("gui.thaumicenergistics.arcane_mode");
        // Clicking only ever turns arcane mode on; nothing here turns it off.
        var button = new TabButton(new ItemStack(TCItems.ARCANE_WORKBENCH.get()), tooltip, b -> menu.teSetArcane(true)) {
            @Override
            public void m_87963_(GuiGraphics g, int mx, int my, float partialTicks) {
                // Selection is re-read from the menu every frame, so the tab stays in step when
                // the mode is changed elsewhere.
                setSelected(menu.teIsArcane());
                super.m_87963_(g, mx, my, partialTicks);
            }
        };
        button.setStyle(TabButton.Style.HORIZONTAL);
        // Placed 173 right of the screen's left edge and 90 above its bottom edge.
        button.m_264152_(screen.getGuiLeft() + 173, screen.getGuiTop() + screen.getYSize() - 90);
        event.addListener(button);
    }
}
