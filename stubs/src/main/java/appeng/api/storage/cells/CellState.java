// Stand-in for AE2's CellState: only what this mod calls.
package appeng.api.storage.cells;

/**
 * There is no ABSENT value here, unlike AE2's CellState, which has one for a drive slot without a
 * cell.
 */
public enum CellState { EMPTY, NOT_EMPTY, TYPES_FULL, FULL }
