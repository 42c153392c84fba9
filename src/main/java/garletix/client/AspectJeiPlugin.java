/*
 * Hooks the mod into JEI with recipe transfer handlers that fill grids from JEI recipes, and with
 * a converter that lets AE2 treat Thaumcraft aspect ingredients as essentia stacks. Inscriber and
 * pattern-encoding menus get arcane recipes as ghost item layouts. The arcane terminal gets arcane
 * and vanilla crafting recipes as 3x3 ingredient lists. Every handler sends one packet to the
 * server when JEI asks it to transfer, and it reports no error in any case.
 */
package garletix.client;

import appeng.api.integrations.jei.IngredientConverter;
import appeng.api.integrations.jei.IngredientConverters;
import appeng.api.stacks.GenericStack;
import appeng.menu.me.items.PatternEncodingTermMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

import tc4revival.compat.jei.ThaumcraftJei;
import tc4revival.research.BrowserRecipe;

import garletix.crafting.ArcaneTerminalMenu;
import garletix.crafting.GhostRecipePacket;
import garletix.crafting.InscriberMenu;
import garletix.crafting.TerminalRecipePacket;
import garletix.crafting.WorkMenu;
import garletix.essentia.EssentiaKey;

@JeiPlugin
public class AspectJeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        // Fixed identifier under which JEI tracks this plugin.
        return new ResourceLocation("thaumicenergistics", "aspects");
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        registerTransfer(registration, InscriberMenu.class, WorkMenu.INSCRIBER.get());
        registerTransfer(registration, PatternEncodingTermMenu.class, PatternEncodingTermMenu.TYPE);

        // Arcane recipe inputs are taken in order into nine slots, each input's options becoming
        // one Ingredient. Slots past the input count stay f_43901_, and inputs beyond nine are
        // ignored.
        terminalTransfer(registration, (RecipeType<BrowserRecipe>) ThaumcraftJei.TYPES.get("arcane"),
                r -> {
                    var ingredients = new ArrayList<Ingredient>();
                    for (int i = 0; i < 9; i ++) {
                        ingredients.add(i < r.inputs().size() ? Ingredient.m_43921_(r.inputs().get(i).stream()) : Ingredient.f_43901_);
                    }
                    return ingredients;
                });
        terminalTransfer(registration, RecipeTypes.CRAFTING,
                r -> {
                    // Lay shaped recipes out on the 3x3 grid by their width
                    var ingredients = new ArrayList<>(Collections.nCopies(9, Ingredient.f_43901_));
                    // Non-shaped recipes use width 3, so their ingredients fill the grid in order.
                    int width = r instanceof ShapedRecipe shaped ? shaped.m_44220_() : 3;
                    for (int i = 0; i < r.m_7527_().size() && i < 9; i ++) {
                        // Maps ingredient i to row i / width and column i % width, so with width
                        // 2, i = 3 goes to grid slot 4, the centre. The i < 9 bound keeps longer
                        // lists inside the grid.
                        ingredients.set(i / width * 3 + i % width, r.m_7527_().get(i));
                    }
                    return ingredients;
                });
    }

    private <R> void terminalTransfer(IRecipeTransferRegistration registration, RecipeType<R> type, Function<R, List<Ingredient>> inputs) {
        registration.addRecipeTransferHandler(new IRecipeTransferHandler<ArcaneTerminalMenu, R>() {
            @Override public Class<? extends ArcaneTerminalMenu> getContainerClass() {return ArcaneTerminalMenu.class;}
            @Override public Optional<MenuType<ArcaneTerminalMenu>> getMenuType() {return Optional.of(WorkMenu.TERMINAL.get());}
            @Override public RecipeType<R> getRecipeType() {return type;}
            @Override
            public IRecipeTransferError transferRecipe(ArcaneTerminalMenu menu, R recipe, IRecipeSlotsView slots, Player player, boolean max, boolean transfer) {
                // Sends only when transfer is true and ignores max; returning null tells JEI the
                // transfer is allowed.
                if (transfer) GhostRecipePacket.CHANNEL.sendToServer(new TerminalRecipePacket(menu.f_38840_, inputs.apply(recipe)));
                return null;
            }
        }, type);
    }

    private <M extends AbstractContainerMenu> void registerTransfer(IRecipeTransferRegistration registration, Class<M> clazz, MenuType<M> type) {
        // Each handler registered here uses the recipe type looked up under the key "arcane".
        RecipeType<BrowserRecipe> recipeType = (RecipeType<BrowserRecipe>) ThaumcraftJei.TYPES.get("arcane");
        registration.addRecipeTransferHandler(new IRecipeTransferHandler<M, BrowserRecipe>() {
            @Override public Class<? extends M> getContainerClass() {return clazz;}
            @Override public Optional<MenuType<M>> getMenuType() {return Optional.of(type);}
            @Override public RecipeType<BrowserRecipe> getRecipeType() {return recipeType;}

            @Override
            public IRecipeTransferError transferRecipe(M menu, BrowserRecipe recipe, IRecipeSlotsView recipeSlots, Player player, boolean maxTransfer, boolean doTransfer) {
                // Builds a fixed nine-entry list, sent as a ghost layout for the menu's f_38840_.
                // It uses the first option of each non-empty input passed through m_255036_(1),
                // and ItemStack.f_41583_ for empty or missing inputs.
                if (doTransfer) {
                    var contents = new ArrayList<ItemStack>();
                    for (int i = 0; i < 9; i ++)
                        contents.add(i < recipe.inputs().size() && !recipe.inputs().get(i).isEmpty() ? recipe.inputs().get(i).get(0).m_255036_(1) : ItemStack.f_41583_);
                    GhostRecipePacket.CHANNEL.sendToServer(new GhostRecipePacket(menu.f_38840_, contents));
                }
                return null;
            }
        }, recipeType);
    }

    @Override
    public void registerIngredients(IModIngredientRegistration registration) {
        IngredientConverters.register(new IngredientConverter<ThaumcraftJei.AspectValue>() {
            @Override public IIngredientType<ThaumcraftJei.AspectValue> getIngredientType() {return ThaumcraftJei.ASPECTS;}

            @Override
            public GenericStack getStackFromIngredient(ThaumcraftJei.AspectValue ingredient) {
                // Tags that EssentiaKey.parse rejects yield null, so such aspects have no stack.
                var key = EssentiaKey.parse(ingredient.tag());
                return key == null ? null : new GenericStack(key, ingredient.amount());
            }

            @Override
            public ThaumcraftJei.AspectValue getIngredientFromStack(GenericStack stack) {
                // Non-essentia stacks map to null. Amounts are clamped to 1..Integer.MAX_VALUE, so
                // 0 becomes 1 and 5,000,000,000 becomes 2147483647.
                return stack.what() instanceof EssentiaKey key
                        ? new ThaumcraftJei.AspectValue(key.tag(), (int) Math.max(1, Math.min(Integer.MAX_VALUE, stack.amount()))) : null;
            }
        });
    }
}
