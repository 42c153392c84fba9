// Stand-in for AE2's EncodingMode: only what this mod calls.
package appeng.parts.encoding;

/**
 * AE2's enum also has SMITHING_TABLE and STONECUTTING, which this stub lacks.
 */
public enum EncodingMode { CRAFTING, PROCESSING }
