/*
 * Switches screens, either by selecting a navigation drawer entry by name or by swapping a
 * fragment into the main container. Every fragment change goes through the three-argument
 * navigateTo. That method replaces the container under a tag and records the change on the back
 * stack, so Back returns to the previous fragment.
 */
package com.lanrofen.tv.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.View;

import com.lanrofen.core.model.Folder;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.tv.Drawer;
import com.lanrofen.tv.R;
import com.lanrofen.tv.ondemand.OnDemandFragment;
import com.lanrofen.tv.ondemand.OnDemandSortAndFilterFragment;
import com.lanrofen.widget.font.CustomFontTextView;

public class NavigationUtil {

    public static void navigateTo(Drawer drawer, String drawerItemName) {
        // A null drawer or an empty item name makes this a no-op.
        if (drawer != null && !TextUtils.isEmpty(drawerItemName)) {
            int drawerPosition = drawer.getDrawerItemPosition(drawerItemName);
            drawer.drawerItemSelected(drawerPosition);
        }
    }

    public static void navigateTo(Context context, OnDemandSortAndFilterFragment.Type type) {
        // The on-demand fragment's tag is derived from the same type, so each type has its own tag
        // and back stack name.
        OnDemandFragment fragment = OnDemandFragment.newInstance(type, context);

        navigateTo(context, fragment, OnDemandFragment.getTag(type));
    }

    public static void navigateTo(Context context, OnDemandSortAndFilterFragment.Type type, Folder startFolder) {
        OnDemandFragment fragment = OnDemandFragment.newInstance(type, startFolder);

        navigateTo(context, fragment, OnDemandFragment.getTag(type));
    }

    public static void navigateTo(Context context, Fragment fragmentToLoad, String tag, int toolbarTitle) {
        NavigationUtil.navigateTo(context, fragmentToLoad, tag);

        //update the toolbar title
        Activity activity = (Activity) context;
        View toolbar = activity.findViewById(R.id.toolbar);
        CustomFontTextView toolbarTitleText = (CustomFontTextView) toolbar.findViewById(R.id.toolbar_title_text);
        toolbarTitleText.setText(activity.getString(toolbarTitle));
    }

    public static void navigateTo(Context context, Fragment fragmentToLoad, String tag) {
        Activity activity = (Activity) context;
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // The same tag names both the fragment and its back stack entry.
        ft.replace(R.id.container, fragmentToLoad, tag).addToBackStack(tag).commit();
    }
}
