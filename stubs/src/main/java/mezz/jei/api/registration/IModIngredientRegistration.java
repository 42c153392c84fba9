// Stand-in for JEI's IModIngredientRegistration: only what this mod calls.
package mezz.jei.api.registration;

public interface IModIngredientRegistration {}
