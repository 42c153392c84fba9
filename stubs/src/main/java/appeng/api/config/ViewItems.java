// Stand-in for AE2's ViewItems: only what this mod calls.
package appeng.api.config;

/**
 * Only ALL; AE2 also has STORED and CRAFTABLE.
 */
public enum ViewItems { ALL }
