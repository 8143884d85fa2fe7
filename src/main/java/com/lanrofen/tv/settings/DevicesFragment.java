/*
 * Lists the devices registered for DRM. On resume it subscribes to EventBus and asks DrmDeviceUtil
 * for the list. Each RegisteredDevicesEvent replaces the list's adapter with the devices in that
 * event. Add and remove events also show a confirmation modal and post an analytics event. On
 * pause it unsubscribes and clears the DrmManager add-device listener, so events and callbacks
 * reach it only while it is resumed.
 */
package com.lanrofen.tv.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.common.global.DeviceProperties;
import com.lanrofen.drm.DrmManager;
import com.lanrofen.tv.BaseFragment;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.drm.DrmDeviceUtil;
import com.lanrofen.tv.event.RegisteredDevicesEvent;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.tv.settings.adapters.DrmDevicesAdapter;

import de.greenrobot.event.EventBus;

public class DevicesFragment extends BaseFragment {

    private static final String LOG_TAG = DevicesFragment.class.getSimpleName();
    public static final String FRAGMENT_TAG = LOG_TAG;

    private RecyclerView mDevicesListView;

    public static DevicesFragment newInstance() {
        return new DevicesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_registered_devices, container, false);

        mDevicesListView = (RecyclerView) v.findViewById(R.id.registered_devices);
        // The list's own size does not change when the adapter's items change.
        mDevicesListView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(v.getContext());
        mDevicesListView.setLayoutManager(layoutManager);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host activity to be MainActivity. Any other host throws
        // ClassCastException here.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.registered_devices);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before the request means an event posted in reply can be delivered to
        // onEvent. Registration is paired with the unregister in onPause.
        EventBus.getDefault().register(this);
        DrmDeviceUtil.getRegisteredDeviceList(RegisteredDevicesEvent.Type.GET_DEVICES);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering keeps events that arrive while the fragment is paused from touching its
        // views.
        EventBus.getDefault().unregister(this);
        DrmManager.getInstance().setOnAddDeviceEntitlementCompleteListener(null);
    }

    /**
     * EventBus delivers events here by method-name convention. Every event type, GET_DEVICES
     * included, replaces the adapter, but only ADD_DEVICE and REMOVE_DEVICE also show a modal.
     */
    public void onEvent(RegisteredDevicesEvent event) {
        mDevicesListView.setAdapter(new DrmDevicesAdapter(event.getDevices()));

        if (event.getType().equals(RegisteredDevicesEvent.Type.ADD_DEVICE)) {

            String addTitle = getString(R.string.settings_device_add_title);
            String addBody = getString(R.string.settings_registered_devices_added_body);

            // The added message names this handset's own nickname, while the removed message uses
            // the nickname of the device carried by the event.
            showModal(addTitle, String.format(addBody, DeviceProperties.getInstance().getThisDeviceNickName()));
        }
        else if (event.getType().equals(RegisteredDevicesEvent.Type.REMOVE_DEVICE)) {
            showModal(getString(R.string.settings_device_remove_title), String.format(getString(R.string.settings_registered_devices_removed_body), event.getDevice().getNickName()));
        }
    }

    private void showModal(String title, String message) {
        Modal modal = Modal.newInstance(ModalConfig.create()
                .title(title)
                .body(message)
                .ok());
        modal.show(getFragmentManager(), "modalTag");
        // The analytics name is chosen by comparing the title with the add title. Any other title
        // counts as a removal.
        EventName name = title.equals(getString(R.string.settings_device_add_title)) ? EventName.DEVICE_ADDED_MODAL : EventName.DEVICE_REMOVED_MODAL;
        AnalyticsEvent.newEvent(Source.MANAGE_DEVICES_PAGE_VIEW)
                .withName(name)
                .post();
    }
}
