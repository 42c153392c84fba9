// Stand-in for AE2's SortOrder: only what this mod calls.
package appeng.api.config;

/**
 * Only NAME; AE2 also sorts by amount and by mod.
 */
public enum SortOrder { NAME }
