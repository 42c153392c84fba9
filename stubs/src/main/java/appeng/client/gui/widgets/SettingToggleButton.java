// Stand-in for AE2's SettingToggleButton: only what this mod calls.
package appeng.client.gui.widgets;

import appeng.api.config.Setting;
import appeng.core.localization.ButtonToolTips;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class SettingToggleButton<T extends Enum<T>> extends Button {
    public record Appearance(ItemLike icon, ButtonToolTips title, List<Component> tooltip) {}

    // Icon and tooltip of each setting value, as registered by registerApp.
    public static final Map<Enum<?>, Appearance> APPEARANCES = new HashMap<>();

    private final Setting<T> buttonSetting;
    private final IHandler<SettingToggleButton<T>> handler;

    /**
     * The value and isValidValue arguments are dropped here; AE2's button keeps them as its
     * current value and as the test for which values it cycles through.
     */
    @SuppressWarnings("unchecked")
    public SettingToggleButton(Setting<T> setting, T value, Predicate<T> isValidValue, IHandler<SettingToggleButton<T>> onPress) {
        super(0, 0, 16, 16, Component.m_237115_(setting.getName()), b -> ((SettingToggleButton<T>) b).handler.handle((SettingToggleButton<T>) b, false), Supplier::get);
        buttonSetting = setting;
        handler = onPress;
    }

    private static <T extends Enum<T>> void registerApp(ItemLike icon, Setting<T> setting, T value, ButtonToolTips title, Component... tooltip) {
        APPEARANCES.put(value, new Appearance(icon, title, List.of(tooltip)));
    }

    @FunctionalInterface
    public interface IHandler<T extends SettingToggleButton<?>> {
        void handle(T button, boolean backwards);
    }
}
