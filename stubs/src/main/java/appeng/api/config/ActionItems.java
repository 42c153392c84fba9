// Stand-in for AE2's ActionItems: only what this mod calls.
package appeng.api.config;

/**
 * Two of the many ActionItems constants AE2 defines.
 */
public enum ActionItems { STASH, STASH_TO_PLAYER_INV }
