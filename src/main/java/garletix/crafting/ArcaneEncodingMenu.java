package garletix.crafting;

/** Arcane mode toggle for pattern encoding menus. */
public interface ArcaneEncodingMenu {
    /**
     * Read and write of the menu's arcane flag.
     */
    boolean teIsArcane();

    void teSetArcane(boolean arcane);
}
