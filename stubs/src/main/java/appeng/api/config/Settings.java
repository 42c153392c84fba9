// Stand-in for AE2's Settings: only what this mod calls.
package appeng.api.config;

/**
 * Four settings only; AE2's Settings defines many more.
 */
public final class Settings {
    public static final Setting<SortOrder> SORT_BY = new Setting<>("sort_by", SortOrder.class);
    public static final Setting<ViewItems> VIEW_MODE = new Setting<>("view_mode", ViewItems.class);
    public static final Setting<TypeFilter> TYPE_FILTER = new Setting<>("filter_type", TypeFilter.class);
    public static final Setting<SortDir> SORT_DIRECTION = new Setting<>("sort_direction", SortDir.class);

    private Settings() {}
}
