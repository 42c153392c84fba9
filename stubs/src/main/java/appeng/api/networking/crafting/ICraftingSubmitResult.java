// Stand-in for AE2's ICraftingSubmitResult: only what this mod calls.
package appeng.api.networking.crafting;

public interface ICraftingSubmitResult {
    boolean successful();
    ICraftingLink link();
}
