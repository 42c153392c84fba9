// Stand-in for Thaumcraft's GolemCoreType: only what this mod calls.
package tc4revival.content;

public enum GolemCoreType { GATHER, FILL, LIQUID, ESSENTIA }
