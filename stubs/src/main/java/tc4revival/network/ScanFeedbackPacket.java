// Stand-in for Thaumcraft's ScanFeedbackPacket: only what this mod calls.
package tc4revival.network;

import tc4revival.research.ScanTarget;

public record ScanFeedbackPacket(String key) {
    public static ScanFeedbackPacket from(ScanTarget.Scan scan) { return new ScanFeedbackPacket(scan.key()); }
}
