/*
 * Draws the assembler screen's background on top of the AE2 upgradeable-screen base. It places
 * frames from the AE2 molecular assembler texture behind each crafting-grid slot and at two fixed
 * spots, then a grid of essentia icons with amounts parsed from the menu's vis string.
 */
package garletix.client;

import appeng.client.gui.implementations.UpgradeableScreen;
import appeng.client.gui.style.StyleManager;
import appeng.menu.SlotSemantics;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import tc4revival.client.LegacyGui;

import garletix.crafting.ArcaneAssemblerMenu;
import garletix.essentia.EssentiaKey;

public class ArcaneAssemblerScreen extends UpgradeableScreen<ArcaneAssemblerMenu> {
    public ArcaneAssemblerScreen(ArcaneAssemblerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, StyleManager.loadStyleDoc("/screens/thaumicenergistics_assembler.json"));
    }

    @Override
    public void drawBG(GuiGraphics g, int x, int y, int mx, int my, float partialTicks) {
        super.drawBG(g, x, y, mx, my, partialTicks);
        var ae2Gui = new ResourceLocation("ae2:textures/guis/molecular_assembler.png");
        // Each frame is shifted one pixel up and left of the slot position so the 18x18 image
        // surrounds it.
        for (var slot : f_97732_.getSlots(SlotSemantics.MACHINE_CRAFTING_GRID))
            LegacyGui.blit(g, ae2Gui, x + slot.f_40220_ - 1, y + slot.f_40221_ - 1, 7, 114, 18, 18, 256, 256);
        LegacyGui.blit(g, ae2Gui, x + 91, y + 15, 125, 15, 18, 18, 256, 256);
        LegacyGui.blit(g, ae2Gui, x + 73, y + 15, 125, 15, 18, 18, 256, 256);

        // Entries are "tag:amount" separated by ';', amounts in hundredths
        int index = 0;
        for (var visStr : f_97732_.vis.split(";")) {
            var visSplit = visStr.split(":");
            if (visSplit.length != 2) continue;
            var key = EssentiaKey.parse(visSplit[0]);
            if (key == null) continue;
            // Three columns 23 apart and rows 18 apart, so index 4 lands at column 1, row 1, which
            // is x + 117, y + 94. Only entries that parse advance index, so skipped entries leave
            // no gap.
            int sx = x + 94 + index % 3 * 23;
            int sy = y + 76 + index / 3 * 18;
            index += 1;
            new EssentiaRendering().drawInGui(f_96541_, g, sx, sy, key);

            // Amounts are hundredths: "150" gives "1.5", and "200" gives "2.0", which is trimmed
            // to "2" below.
            var text = String.format(Locale.ROOT, "%.1f", Integer.parseInt(visSplit[1]) / 100.0f);
            if (text.endsWith(".0")) text = text.substring(0, text.length() - 2);
            g.m_280168_().m_85836_();
            // The label starts 16 right of the icon's left edge, minus half of
            // f_96547_.m_92895_(text), and 12 below its top, and is then drawn at half scale.
            g.m_280168_().m_252880_(sx + 16 - f_96547_.m_92895_(text) * 0.5f, sy + 12, 1);
            g.m_280168_().m_85841_(0.5f, 0.5f, 1);
            g.m_280056_(f_96547_, text, 0, 0, 0xFFFFFF, true);
            g.m_280168_().m_85849_();
        }
    }
}
