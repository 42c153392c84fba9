// Stand-in for AE2's ActionButton: only what this mod calls.
package appeng.client.gui.widgets;

import appeng.api.config.ActionItems;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ActionButton extends Button {
    public ActionButton(ActionItems action, Consumer<ActionItems> onPress) {
        super(0, 0, 16, 16, Component.m_237115_("gui.ae2." + action.name()), b -> onPress.accept(action), Supplier::get);
    }

    public void setHalfSize(boolean halfSize) { width = height = halfSize ? 8 : 16; }
}
