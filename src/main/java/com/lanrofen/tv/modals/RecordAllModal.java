/*
 * A dialog that lets the user pick a set-top box from a list and one of that box's channel
 * deliveries from a spinner, then passes both to the registered listener. The caller must supply
 * the devices and the per-device deliveries through the setters before the view is created,
 * because onCreateView reads both right away. Picking a row in the device list calls selected(),
 * which rebuilds the channel spinner from that device's deliveries. Pressing record sets a flag
 * and dismisses. Any other dismissal, including the one forced in onPause, posts a DISMISS
 * RecordStbModalEvent on the default EventBus.
 */
package com.lanrofen.tv.modals;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.tv.R;
import com.lanrofen.tv.detail.adapter.ChannelAdapter;
import com.lanrofen.tv.detail.adapter.ChannelDeliveryItem;
import com.lanrofen.tv.detail.adapter.ListSelectionAdapter;
import com.lanrofen.tv.event.RecordModalEvent;
import com.lanrofen.tv.event.RecordStbModalEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecordAllModal extends DialogFragment implements ListSelectionAdapter.SelectionListener {

    private static final String LOG_TAG = RecordAllModal.class.getSimpleName();
    public static final String FRAGMENT_TAG = LOG_TAG;

    /**
     * Order matters: row positions in the device list and in selected() are indexes into this
     * list.
     */
    private List<Device> mDevices;
    private Spinner mChannelSpinner;
    private ChannelAdapter mChannelAdapter;
    /**
     * Looked up with a Device from mDevices, so each shown device needs an entry here or the
     * channel loop and the record click fail on a null list.
     */
    private Map<Device, List<Delivery>> mDeliveries;
    /**
     * Set once record is pressed so that onDismiss does not report the close as a plain dismissal.
     */
    private boolean mButtonChecked;

    private OnRecordAllInformationSelectedListener mListener;

    public interface OnRecordAllInformationSelectedListener {
        void onRecordAllInfoSelected(Device device, Delivery delivery);
    }

    /**
     * The caller still has to call setSetTopBoxList, setDeliveries and setRecordButtonListener
     * before showing the dialog.
     */
    public static RecordAllModal newInstance() {
        RecordAllModal recordModal = new RecordAllModal();
        recordModal.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        return recordModal;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_all_modal, container);

        // Set up the list of set-top boxes
        List<String> deviceAlias = new ArrayList<>();
        // If several devices are flagged as default, the last one wins; if none is flagged, row 0
        // is preselected.
        String defaultDeviceName = null;
        if (mDevices != null) {
            for (Device d : mDevices) {
                deviceAlias.add(d.getAlias());
                if (d.getIsDefaultDevice()) {
                    defaultDeviceName = d.getAlias();
                }
            }
        }

        ListView list = (ListView) view.findViewById(R.id.device_list);
        final int defaultIndex;
        if (defaultDeviceName == null) {
            defaultIndex = 0;
        } else {
            // indexOf returns the first matching alias, so with aliases [A, B, B] and the third
            // device as default, row 1 is preselected.
            defaultIndex = deviceAlias.indexOf(defaultDeviceName);
        }

        final ListSelectionAdapter stbAdapter = new ListSelectionAdapter(getActivity(), deviceAlias, defaultIndex);
        stbAdapter.setListener(this);
        list.setAdapter(stbAdapter);

        // Seeds the spinner with the preselected device, since no selection callback has fired
        // yet.
        Device selectedDevice = mDevices.get(defaultIndex);

        // Set up the channel spinner
        mChannelSpinner = (Spinner) view.findViewById(R.id.channel_spinner);
        updateChannelAdapter(selectedDevice);

        Button recordButton = (Button) view.findViewById(R.id.record_button);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() so that onDismiss, which runs during dismiss(), already
                // sees it; with no listener the dialog stays open.
                mButtonChecked = true;
                if (mListener != null) {
                    Device device = mDevices.get(stbAdapter.getSelected());
                    // The channel position comes from the adapter, which the spinner listener
                    // keeps in step with the spinner.
                    Delivery delivery = mDeliveries.get(device).get(mChannelAdapter.getSelected());
                    mListener.onRecordAllInfoSelected(device, delivery);
                    dismiss();
                }
            }
        });

        return view;
    }

    /**
     * Builds a new adapter and listener on every call, so mChannelAdapter always belongs to the
     * device shown last and the record click reads that one.
     */
    private void updateChannelAdapter(Device device) {
        List<ChannelDeliveryItem> channels = new ArrayList<>();
        for (Delivery delivery : mDeliveries.get(device)) {
            channels.add(new ChannelDeliveryItem(delivery));
        }

        mChannelAdapter = new ChannelAdapter(getActivity(), channels);
        mChannelSpinner.setAdapter(mChannelAdapter);
        mChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Stored on the adapter because the record click reads the selection from there,
                // not from the spinner.
                mChannelAdapter.setSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void selected(int position) {
        // List rows are built in mDevices order, so the row position is also the device index.
        updateChannelAdapter(mDevices.get(position));
    }

    public void setSetTopBoxList(List<Device> devices) {
        mDevices = devices;
    }

    public void setDeliveries(Map<Device, List<Delivery>> deliveries) {
        mDeliveries = deliveries;
    }

    public void setRecordButtonListener(OnRecordAllInformationSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!mButtonChecked) {
            EventBus.getDefault().post(new RecordStbModalEvent(RecordModalEvent.Type.DISMISS));
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        // Closing the dialog on pause runs onDismiss, which posts DISMISS unless record was
        // already pressed.
        dismiss();
        super.onPause();
    }
}
