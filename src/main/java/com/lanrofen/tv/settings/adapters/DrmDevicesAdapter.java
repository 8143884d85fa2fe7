/*
 * Drives a RecyclerView of DRM-registered devices. Row 0 always holds the current device, taken
 * from the backend list or a blank DrmDevice when none is found, and the remaining rows are the
 * other registered devices. The constructor builds this reordered list once, and binding picks one
 * of two layouts by position. The first row shows registered-count and storage text, then offers a
 * remove button, a limit message or a register button, depending on whether this device has an id
 * and how many devices are registered. Removal goes through a confirmation modal, registration
 * goes through DrmManager, and both work against the backend list as passed in.
 */
package com.lanrofen.tv.settings.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lanrofen.common.global.DeviceProperties;
import com.lanrofen.common.util.MemoryUtil;
import com.lanrofen.core.error.ErrorEvent;
import com.lanrofen.core.model.DrmDevice;
import com.lanrofen.core.model.Entitlement;
import com.lanrofen.drm.DrmManager;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.drm.DrmDeviceUtil;
import com.lanrofen.tv.event.RegisteredDevicesEvent;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.widget.font.CustomFontButton;
import com.lanrofen.widget.font.CustomFontTextView;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

public class DrmDevicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Serves both as the view type and as the list index of the current device; getItemViewType
     * compares the position with it, so only row 0 gets the this-device layout.
     */
    private static final int THIS_DEVICE = 0;
    private static final int OTHER_DEVICE = 1;

    /**
     * Shown as the limit in the count text and compared with the backend list size; with 5 or more
     * devices registered, an unregistered current device is offered no register button.
     */
    private static final int MAX_NUMBER_DEVICES = 5;

    private static final String LOG_TAG = DrmDevicesAdapter.class.getSimpleName();

    /**
     * Display list that adapter positions index into: the current device first, then every other
     * backend entry.
     */
    private LinkedList<DrmDevice> mDrmDevices;
    /**
     * The same list reference handed to the constructor, kept in backend order; its size feeds the
     * count message and it is passed to every removeRegistration call.
     */
    private List<DrmDevice> mRegisteredDevices;

    /**
     * A non-null device id on this object is what selects the remove button in the first row.
     */
    private DrmDevice mThisDevice;

    public DrmDevicesAdapter(final List<DrmDevice> drmDevices) {
        super();
        // Must run before includeThisDevice, which reads mThisDevice and substitutes a placeholder
        // when it is null.
        mThisDevice = DrmDeviceUtil.getThisDevice(drmDevices);
        mRegisteredDevices = drmDevices;
        includeThisDevice(drmDevices);
    }

    /**
     * Constructs a new list that has this device first, followed by the other registered devices
     *
     * @param drmDevices registered devices that comes from backend
     */
    private void includeThisDevice(final List<DrmDevice> drmDevices) {
        // The placeholder keeps row 0 present even for an empty backend list, so getItemCount is
        // never below 1.
        if (mThisDevice == null) {
            mThisDevice = new DrmDevice();
        }

        mDrmDevices = new LinkedList<>();
        mDrmDevices.add(THIS_DEVICE, mThisDevice);

        for (DrmDevice d : drmDevices) {
            // Drops the backend entry equal to the current device so it is not listed twice.
            // Example: with backend [A, B, C] where B is this device, the display list becomes [B,
            // A, C].
            if (!d.equals(mThisDevice)) {
                mDrmDevices.add(d);
            }
        }
    }

    @Override
    public int getItemViewType(final int position) {
        return position == THIS_DEVICE ? THIS_DEVICE : OTHER_DEVICE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        RecyclerView.ViewHolder viewHolder;

        if (viewType == THIS_DEVICE) {
            View itemView = inflater.inflate(R.layout.settings_register_this_device_item,
                    viewGroup, false);
            viewHolder = new ThisDeviceViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.settings_registered_devices_item, viewGroup,
                    false);
            viewHolder = new OtherDeviceViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The view type set in onCreateViewHolder decides which holder class the cast expects.
        if (holder.getItemViewType() == THIS_DEVICE) {
            ThisDeviceViewHolder thisDeviceViewHolder = (ThisDeviceViewHolder) holder;
            configureThisDeviceViewHolder(thisDeviceViewHolder);
        } else {
            OtherDeviceViewHolder otherHolder = (OtherDeviceViewHolder) holder;
            configureOtherDeviceViewHolder(otherHolder, position);
        }
    }

    private void configureOtherDeviceViewHolder(final OtherDeviceViewHolder holder,
                                                final int position) {
        // Here the position is at least 1 and indexes the reordered list, not the backend list.
        final DrmDevice device = mDrmDevices.get(position);

        holder.deviceName.setText(device.getNickName());

        final Context context = holder.deviceName.getContext();
        // The device is captured per bind, so a recycled row's listener is replaced and removes
        // the device it currently shows.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Modal modal = getDeviceModal(context);

                modal.addListener(R.string.device_unregister_warning_ok_button,
                        new Modal.ButtonListener() {
                            @Override
                            public void onClick() {
                                // Only the backend list is passed; this adapter's display list is
                                // not changed here.
                                DrmDeviceUtil.removeRegistration(device, mRegisteredDevices);
                            }
                        });
                // The context comes from the row view and is cast to Activity to reach its
                // FragmentManager.
                modal.show(((Activity) context).getFragmentManager(), "modalTag");
            }
        });
    }

    private void configureThisDeviceViewHolder(final ThisDeviceViewHolder holder) {
        final Context context = holder.currentDeviceLabel.getContext();

        // The count comes from the backend list, so the placeholder is never counted. Example: 3
        // backend devices formats as 3 of 5.
        holder.noOfRegisteredDevicesMessage.setText(String.format(
                context.getString(R.string.settings_number_device_registered),
                mRegisteredDevices.size(),
                MAX_NUMBER_DEVICES));

        holder.currentDeviceLabel.setText(DeviceProperties.getInstance().getThisDeviceNickName());

        String availableSpace = MemoryUtil.getAvailableInternalMemorySize();
        String totalSpace = MemoryUtil.getTotalInternalMemorySize();

        holder.currentDeviceSpace.setText(String.format(
                context.getString(R.string.settings_device_space_available),
                availableSpace,
                totalSpace));

        // Both views are reset on every bind because holders are reused. The spinner is made
        // visible only by the remove confirmation and by a successful registration, until the next
        // rebind.
        holder.spinner.setVisibility(View.GONE);
        holder.maxRegisteredDevicesMsg.setVisibility(View.GONE);

        // Three states: a registered device shows remove; an unregistered device at or over the
        // limit shows only the limit message; otherwise it shows register.
        if (mThisDevice.getDeviceId() != null) {
            holder.currentDeviceButton.setText(context.getString(R.string.settings_remove_btn_label));
            holder.currentDeviceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Modal modal = getDeviceModal(context);

                    modal.addListener(R.string.device_unregister_warning_ok_button,
                            new Modal.ButtonListener() {
                                @Override
                                public void onClick() {
                                    // remove all downloads BEFORE the registration is removed
                                    DrmDownloadManager.getInstance().removeAllDownloads();
                                    // mark the download deletion as acknowledged
                                    SpectrumCache.getInstance().getPersistentCache()
                                                 .setDownloadDeletionAcknowledged(true);
                                    // Uses the backend list, the same as removal of other devices;
                                    // the spinner is shown after the request is made.
                                    DrmDeviceUtil.removeRegistration(mThisDevice,
                                            mRegisteredDevices);
                                    holder.spinner.setVisibility(View.VISIBLE);
                                }
                            });
                    modal.show(((Activity) context).getFragmentManager(), "modalTag");
                }
            });
            holder.currentDeviceButton.setVisibility(View.VISIBLE);
        } else if (mRegisteredDevices.size() >= MAX_NUMBER_DEVICES) {
            holder.maxRegisteredDevicesMsg.setText(String.format(
                    context.getString(R.string.settings_registered_devices_max),
                    MAX_NUMBER_DEVICES));
            holder.maxRegisteredDevicesMsg.setVisibility(View.VISIBLE);
            holder.currentDeviceButton.setVisibility(View.GONE);
        } else {
            holder.currentDeviceButton.setText(context.getString(R.string.settings_register_btn_label));
            holder.currentDeviceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsEvent.newEvent(Source.Settings)
                                  .withName(EventName.REGISTER_DEVICE_SUBMIT)
                                  .withDeviceRegistration()
                                  .post();

                    final DrmManager drmManager = DrmManager.getInstance();
                    // The listener is set on the shared DrmManager before addDeviceEntitlement is
                    // called below, so the outcome of this request reaches this holder's spinner.
                    drmManager.setOnAddDeviceEntitlementCompleteListener(new DrmManager.OnAddDeviceEntitlementCompleteListener() {
                            @Override
                            public void onSuccess() {
                                // On success the registered list is requested again with the
                                // ADD_DEVICE type, and the spinner is shown meanwhile.
                                DrmDeviceUtil.getRegisteredDeviceList(
                                        RegisteredDevicesEvent.Type.ADD_DEVICE);

                                holder.spinner.setVisibility(View.VISIBLE);

                                AnalyticsEvent.newEvent(Source.Settings)
                                              .withName(EventName.REGISTER_DEVICE_SUCCESS)
                                              .withDeviceRegistration()
                                              .post();
                            }

                            @Override
                            public void onError(final int errorCode) {
                                // Failure hides the spinner, logs a failure event and posts an
                                // ErrorEvent on the default EventBus for any subscriber to report.
                                holder.spinner.setVisibility(View.GONE);

                                AnalyticsEvent.newEvent(Source.Settings)
                                              .withName(EventName.REGISTER_DEVICE_FAILURE)
                                              .withDeviceRegistration()
                                              .post();

                                // report the registration failure
                                final ErrorEvent errorEvent = ErrorEvent
                                        .create()
                                        .type("DRM")
                                        .code(errorCode)
                                        .caller(LOG_TAG)
                                        .method("allowRegisteringOfThisDevice")
                                        .build();

                                EventBus.getDefault().post(errorEvent);
                            }
                        });

                    drmManager.addDeviceEntitlement(Entitlement.DOWNLOAD_TO_GO);
                }
            });
            holder.currentDeviceButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call posts the unregister-modal analytics event, so both remove buttons log it on every
     * click. The modal's single confirm button uses the same string id that callers pass to
     * addListener.
     */
    private Modal getDeviceModal(Context context) {
        AnalyticsEvent.newEvent(Source.MANAGE_DEVICES_PAGE_VIEW)
                      .withName(EventName.UNREGISTER_DEVICE_MODAL)
                      .withAppActionData()
                      .post();

        return Modal.newInstance(ModalConfig.create()
                                            .title(context.getString(R.string.device_unregister_warning_title))
                                            .body(context.getString(R.string.device_unregister_warning_body))
                                            .button(R.string.device_unregister_warning_ok_button)
                                            .cancel());
    }

    @Override
    public int getItemCount() {
        // Counts the display list, which always includes the current device row.
        return mDrmDevices.size();
    }

    /**
     * Holder for row 0, the only row with count, storage, register or remove, spinner and limit
     * views.
     */
    private static class ThisDeviceViewHolder extends RecyclerView.ViewHolder {
        public CustomFontTextView currentDeviceLabel;
        public CustomFontTextView currentDeviceSpace;
        public CustomFontButton currentDeviceButton;
        public ProgressBar spinner;
        public CustomFontTextView maxRegisteredDevicesMsg;
        public CustomFontTextView noOfRegisteredDevicesMessage;

        public ThisDeviceViewHolder(View v) {
            super(v);

            currentDeviceLabel = (CustomFontTextView) v.findViewById(R.id.current_device_label);
            currentDeviceSpace = (CustomFontTextView) v.findViewById(R.id.current_device_space);
            currentDeviceButton = (CustomFontButton)
                    v.findViewById(R.id.current_device_register_remove_btn);
            spinner = (ProgressBar) v.findViewById(R.id.spinner);
            maxRegisteredDevicesMsg = (CustomFontTextView)
                    v.findViewById(R.id.max_registered_devices_msg);
            noOfRegisteredDevicesMessage = (CustomFontTextView)
                    v.findViewById(R.id.registered_devices_count_msg);
        }
    }

    private static class OtherDeviceViewHolder extends RecyclerView.ViewHolder {
        public CustomFontTextView deviceName;
        public CustomFontButton removeButton;

        public OtherDeviceViewHolder(View v) {
            super(v);

            deviceName = (CustomFontTextView) v.findViewById(R.id.device_name);
            removeButton = (CustomFontButton) v.findViewById(R.id.device_remove_btn);
        }
    }
}
