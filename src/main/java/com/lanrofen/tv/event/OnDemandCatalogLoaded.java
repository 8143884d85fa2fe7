/*
 * Pairs a Folder with a Type saying the catalog became available, was navigated within, or failed
 * to load. Both are fixed at construction, and the folder is stored as passed, null included.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Folder;

public class OnDemandCatalogLoaded {

    private Folder mFolder;
    private Type mType;

    public OnDemandCatalogLoaded(Folder folder, Type type) {
        mFolder = folder;
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    public Folder getFolder() {
        return mFolder;
    }

    public enum Type {
        ON_DEMAND_CATALOG_AVAILABLE, ON_DEMAND_CATALOG_HIERARCHY_NAV, ON_DEMAND_CATALOG_LOAD_FAILED
    }
}
