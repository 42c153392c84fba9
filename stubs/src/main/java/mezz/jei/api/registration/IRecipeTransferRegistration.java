// Stand-in for JEI's IRecipeTransferRegistration: only what this mod calls. Handlers land in REGISTERED for the loader to print.
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface IRecipeTransferRegistration {
    List<IRecipeTransferHandler<?, ?>> REGISTERED = new ArrayList<>();

    /**
     * The recipe type is ignored here, unlike JEI, which files each handler under its recipe type.
     */
    default <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler, RecipeType<R> recipeType) {
        REGISTERED.add(handler);
    }
}
