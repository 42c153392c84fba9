// Stand-in for AE2's MemoryCardMessages: only what this mod calls.
package appeng.api.implementations.items;

public enum MemoryCardMessages { INVALID_MACHINE, SETTINGS_LOADED, SETTINGS_SAVED }
