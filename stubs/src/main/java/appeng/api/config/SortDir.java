// Stand-in for AE2's SortDir: only what this mod calls.
package appeng.api.config;

/**
 * Only ASCENDING; AE2 also has DESCENDING.
 */
public enum SortDir { ASCENDING }
