// Stand-in for AE2's FuzzyMode: only what this mod calls.
package appeng.api.config;

/**
 * Only IGNORE_ALL; AE2's FuzzyMode also has percentage modes.
 */
public enum FuzzyMode { IGNORE_ALL }
