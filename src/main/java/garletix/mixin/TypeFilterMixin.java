/*
 * Extends the TypeFilter enum with an essentia entry during class initialization, so it appears
 * among the enum's values and can be found by name.
 */
package garletix.mixin;

import appeng.api.config.TypeFilter;
import appeng.api.storage.AEKeyFilter;

import java.util.Arrays;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import garletix.essentia.EssentiaKeyType;

@Mixin(value = TypeFilter.class, remap = false)
public abstract class TypeFilterMixin {
    /**
     * Replaced with a one-longer copy after static initialization; Mutable permits the assignment
     * to a final field.
     */
    @Shadow @Mutable @Final private static TypeFilter[] $VALUES;

    @Invoker("<init>")
    private static TypeFilter thaumicenergistics$create(String name, int ordinal, AEKeyFilter filter) {
        throw new AssertionError();
    }

    // Appends an essentia entry to the enum's value array
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void thaumicenergistics$addEssentia(CallbackInfo ci) {
        TypeFilter[] values = Arrays.copyOf($VALUES, $VALUES.length + 1);
        // The new ordinal equals the old length, so with 3 existing values it gets ordinal 3 at
        // index 3, keeping ordinals matched to array positions.
        values[values.length - 1] = thaumicenergistics$create("THAUMICENERGISTICS_ESSENTIA", $VALUES.length, EssentiaKeyType.INSTANCE.filter());
        $VALUES = values;
    }
}
