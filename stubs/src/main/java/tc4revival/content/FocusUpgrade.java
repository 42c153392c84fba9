// Stand-in for Thaumcraft's FocusUpgrade: only what this mod calls.
package tc4revival.content;

public record FocusUpgrade(String id) {}
