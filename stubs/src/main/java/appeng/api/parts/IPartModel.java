// Stand-in for AE2's IPartModel: only what this mod calls.
package appeng.api.parts;

public interface IPartModel {}
