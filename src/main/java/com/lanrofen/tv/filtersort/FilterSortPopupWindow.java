package com.lanrofen.tv.filtersort;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.lanrofen.tv.R;

import de.greenrobot.event.EventBus;

/**
 * The Popup that will display the provided Filter and Sort options.
 *
 */
public class FilterSortPopupWindow extends PopupWindow {

    /**
     * These are divisors of the leftover screen space, not pixel offsets. For example, a 1920x1080
     * screen with a 120x60 anchor gives x = 1800/3 = 600 and y = 1020/20 = 51.
     */
    private static final int X_OFFSET_ADJUSTMENT = 3;
    private static final int Y_OFFSET_ADJUSTMENT = 20;

    /**
     * Constructor.
     *
     * @param context The Context to pull String resources from
     * @param adapter The adapter that will populate a list in the Popup
     */
    public FilterSortPopupWindow(Context context, BaseExpandableListAdapter adapter) {
        super(context);

        View modalView = LayoutInflater.from(context).inflate(R.layout.modal_filter_and_sort, null);
        // The shared layout holds two stubs; only the one matching the adapter type is inflated.
        ViewStub viewStub = (ViewStub) modalView.findViewById(R.id.expandable_listview_stub);
        ExpandableListView listView = (ExpandableListView) viewStub.inflate();
        listView.setAdapter(adapter);
        // Every group is expanded so all options are visible when the popup opens.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

        setupPopupWindow(modalView);
    }

    /**
     * Constructor.
     *
     * @param context The Context to pull String resources from
     * @param adapter The adapter that will populate a list in the Popup
     */
    public FilterSortPopupWindow(Context context, RecyclerView.Adapter adapter) {
        super(context);

        View modalView = LayoutInflater.from(context).inflate(R.layout.modal_filter_and_sort, null);
        ViewStub viewStub = (ViewStub) modalView.findViewById(R.id.recyclerview_stub);
        RecyclerView listView = (RecyclerView) viewStub.inflate();
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);

        setupPopupWindow(modalView);
    }

    private void setupPopupWindow(View modalView) {
        modalView.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Posts on the default bus before dismissing; FilterSortController listens there
                // to update prefs.
                EventBus.getDefault().post(new FilterSortEvent(FilterSortEvent.Type.CLEAR));
                FilterSortPopupWindow.this.dismiss();
            }
        });

        modalView.findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new FilterSortEvent(FilterSortEvent.Type.APPLY));
                FilterSortPopupWindow.this.dismiss();
            }
        });

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Focusable so the list and buttons can take key focus.
        setFocusable(true);
        setContentView(modalView);
    }

    /**
     * Show the Popup Window relative to the specified view.
     *
     * @param anchor The view the Popup Window should be shown relative to
     */
    public void show(View anchor) {
        // get screen dimensions
        WindowManager wm = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);

        int xOffset = size.x - anchor.getWidth();
        int yOffset = size.y - anchor.getHeight();

        // Integer division truncates the offsets.
        int xLocationAdjustment = xOffset / X_OFFSET_ADJUSTMENT;
        int yLocationAdjustment = yOffset / Y_OFFSET_ADJUSTMENT;

        showAtLocation(anchor, Gravity.TOP, xLocationAdjustment, yLocationAdjustment);
    }
}
