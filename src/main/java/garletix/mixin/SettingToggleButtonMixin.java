/*
 * Gives the type-filter toggle button an appearance for the essentia filter value, using the
 * TE.AMPOULE icon and a translated tooltip. It runs after every button is constructed but
 * registers only for buttons bound to the type-filter setting.
 */
package garletix.mixin;

import appeng.api.config.Setting;
import appeng.api.config.Settings;
import appeng.api.config.TypeFilter;
import appeng.client.gui.widgets.SettingToggleButton;
import appeng.core.localization.ButtonToolTips;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import garletix.TE;

@Mixin(value = SettingToggleButton.class, remap = false)
public abstract class SettingToggleButtonMixin {
    @Shadow(remap = false) @Final private Setting<?> buttonSetting;

    @Shadow(remap = false)
    private static <T extends Enum<T>> void registerApp(ItemLike icon, Setting<T> setting, T value, ButtonToolTips title, Component... tooltip) {
        // Never runs; the shadow binds calls to the button class's own static registerApp.
        throw new AssertionError();
    }

    @Inject(method = "<init>(Lappeng/api/config/Setting;Ljava/lang/Enum;Ljava/util/function/Predicate;Lappeng/client/gui/widgets/SettingToggleButton$IHandler;)V", at = @At("RETURN"))
    private void thaumicenergistics$registerEssentiaAppearance(CallbackInfo ci) {
        if (this.buttonSetting == Settings.TYPE_FILTER) {
            // The value is looked up by name, so this relies on the essentia entry having been
            // appended to TypeFilter when that enum loaded.
            registerApp(TE.AMPOULE.get(), Settings.TYPE_FILTER, TypeFilter.valueOf("THAUMICENERGISTICS_ESSENTIA"),
                    ButtonToolTips.TypeFilter, Component.m_237115_("gui.thaumicenergistics.show_essentia"));
        }
    }
}
