// Stand-in for AE2's IUpgradeableObject: only what this mod calls.
package appeng.api.upgrades;

public interface IUpgradeableObject {
    IUpgradeInventory getUpgrades();
}
