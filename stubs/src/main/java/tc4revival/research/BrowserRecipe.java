// Stand-in for Thaumcraft's BrowserRecipe: only what this mod calls.
package tc4revival.research;

import java.util.List;

import net.minecraft.world.item.ItemStack;

// A recipe as the browser shows it: the choices for each input slot.
public record BrowserRecipe(List<List<ItemStack>> inputs) {}
