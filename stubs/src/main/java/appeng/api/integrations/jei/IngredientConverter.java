// Stand-in for AE2's IngredientConverter: only what this mod calls.
package appeng.api.integrations.jei;

import mezz.jei.api.ingredients.IIngredientType;

import appeng.api.stacks.GenericStack;

public interface IngredientConverter<T> {
    IIngredientType<T> getIngredientType();
    GenericStack getStackFromIngredient(T ingredient);
    T getIngredientFromStack(GenericStack stack);
}
