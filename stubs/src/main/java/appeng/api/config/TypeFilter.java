// Stand-in for AE2's TypeFilter: only what this mod calls.
package appeng.api.config;

import appeng.api.stacks.AEKeyType;
import appeng.api.storage.AEKeyFilter;

public enum TypeFilter {
    ALL(what -> true), ITEMS(AEKeyType.items().filter()), FLUIDS(AEKeyType.fluids().filter());

    private final AEKeyFilter filter;

    TypeFilter(AEKeyFilter filter) { this.filter = filter; }

    public AEKeyFilter getFilter() { return filter; }
}
