package garletix.crafting;

/** Arcane mode toggle for pattern encoding logic. */
public interface ArcaneEncodingLogic {
    /**
     * The same name is used for reading and setting arcane mode.
     */
    boolean teArcaneMode();

    void teArcaneMode(boolean enabled);
}
