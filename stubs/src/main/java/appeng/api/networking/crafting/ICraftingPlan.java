// Stand-in for AE2's ICraftingPlan: only what this mod calls.
package appeng.api.networking.crafting;

public interface ICraftingPlan {}
