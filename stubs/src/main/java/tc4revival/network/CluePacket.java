// Stand-in for Thaumcraft's CluePacket: only what this mod calls.
package tc4revival.network;

public record CluePacket(String key) {}
