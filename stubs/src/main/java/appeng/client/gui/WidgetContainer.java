// Stand-in for AE2's WidgetContainer: only what this mod calls.
package appeng.client.gui;

import appeng.client.gui.style.ScreenStyle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public final class WidgetContainer {
    private final ScreenStyle style;
    private final Map<String, AbstractWidget> widgets = new LinkedHashMap<>();

    public WidgetContainer(ScreenStyle style) { this.style = style; }

    public void add(String id, AbstractWidget widget) {
        if (!style.section("widgets").has(id)) throw new IllegalStateException("The screen style has no position for widget " + id);
        if (widgets.putIfAbsent(id, widget) != null) throw new IllegalStateException("Duplicate widget " + id);
    }

    public void populate(int left, int top, int imageHeight, Consumer<AbstractWidget> adder) {
        widgets.forEach((id, widget) -> {
            int[] pos = style.position("widgets", id, 0, imageHeight);
            widget.m_264152_(left + pos[0], top + pos[1]);
            adder.accept(widget);
        });
    }
}
