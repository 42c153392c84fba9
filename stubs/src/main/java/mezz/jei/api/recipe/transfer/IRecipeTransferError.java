// Stand-in for JEI's IRecipeTransferError: only what this mod calls.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferError {}
