/*
 * Builds a warning dialog about limited programming, whose title, message, button order and extras
 * depend on where it was opened from. newInstance casts the context to MainActivity, picks the
 * text by createdFrom, adds a header image plus OK and Wi-Fi settings buttons, and registers
 * listeners that open the system Wi-Fi settings and post analytics under the given source. When
 * opened from the main activity it adds a do-not-show-again checkbox that writes a flag to the
 * persistent cache, and it skips the launch analytics event.
 */
package com.lanrofen.tv.modals;

import android.content.Context;
import android.content.Intent;

import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.apptimize.ApptimizeUtil;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.modals.core.Button;
import com.lanrofen.tv.modals.core.Checkbox;
import com.lanrofen.tv.modals.core.Component;
import com.lanrofen.tv.modals.core.Image;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.tv.modals.core.ModalTitle;

public class LimitedProgrammingModal extends Modal {

    /**
     * Values for createdFrom; any other value leaves the title and message as empty strings.
     */
    public static final String CREATED_IN_DRAWER = "inDrawer";
    public static final String CREATED_IN_ASSET_DETAILS = "inAssetDetails";
    public static final String CREATED_IN_MAIN_ACTIVITY = "inMainActivity";

    public static LimitedProgrammingModal newInstance(final Context context, String createdFrom, final Source source) {
        // The context must be a MainActivity, or this cast throws ClassCastException.
        final MainActivity activity = (MainActivity)context;

        String modalTitle = "";
        String modalMessage = "";

        // createdFrom must be non-null, since equals is called on it.
        if (createdFrom.equals(CREATED_IN_DRAWER)) {
            modalTitle = context.getString(R.string.offnetwork_modal_title);
            // Drawer and asset-details messages come from ApptimizeUtil; the main-activity message
            // is a fixed string resource.
            modalMessage = ApptimizeUtil.apptimizeLimitedProgrammingModal(context,CREATED_IN_DRAWER);
        } else if (createdFrom.equals(CREATED_IN_ASSET_DETAILS)) {
            modalTitle = context.getString(R.string.offnetwork_modal_title_from_asset);
            modalMessage = ApptimizeUtil.apptimizeLimitedProgrammingModal(context,CREATED_IN_ASSET_DETAILS);
        } else if (createdFrom.equals(CREATED_IN_MAIN_ACTIVITY)) {
            modalTitle = context.getString(R.string.offnetwork_modal_title);
            modalMessage = context.getString(R.string.offnetwork_modal_msg);
        }

        ModalConfig modalConfig = ModalConfig.create()
                .title(modalTitle, ModalTitle.Severity.WARNING)
                .append("headerKey", new Image(R.drawable.limited_programing_graphic, Component.Gravity.CENTER, true))
                .body(modalMessage);

        //add OK and WIFI buttons
        if (activity.isPhone()) {
            // Phones get large buttons with OK appended first; the else branch uses small buttons
            // with the Wi-Fi button first.
            Button ok = new Button(R.string.ok, R.string.ok, Button.Size.LARGE, Button.Color.BLUE, true);
            // The Wi-Fi button's id, offnetwork_wifi_settings_button, is the same key addListener
            // uses below to attach its click handler.
            Button wifiButton = new Button(R.string.offnetwork_wifi_settings_button, R.string.offnetwork_wifi_settings_button, Button.Size.LARGE, Button.Color.WHITE, true);
            modalConfig.append("footerKey", ok);
            modalConfig.append("footerKey", wifiButton);
        } else {
            Button ok = new Button(R.string.ok, R.string.ok, Button.Size.SMALL, Button.Color.BLUE, true);
            Button wifiButton = new Button(R.string.offnetwork_wifi_settings_button, R.string.offnetwork_wifi_settings_button, Button.Size.SMALL, Button.Color.WHITE, true);
            modalConfig.append("footerKey", wifiButton);
            modalConfig.append("footerKey", ok);
        }

        LimitedProgrammingModal modal = new LimitedProgrammingModal();

        // The main-activity case posts no launch event.
        if (!createdFrom.equals(CREATED_IN_MAIN_ACTIVITY)) {
            AnalyticsEvent.newEvent(source)
                .withName(EventName.LIMITED_PROGRAMMING_MODAL).post();
        }
        modal.addListener(R.string.offnetwork_wifi_settings_button, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                // Opens the system Wi-Fi settings screen from the activity cast above.
                activity.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                AnalyticsEvent.newEvent(source)
                    .withName(EventName.LIMITED_PROGRAMMING_MODAL_WIFI).post();
            }

        });
        // The OK analytics event is tied to dismissal of the dialog rather than to a listener on
        // the OK button.
        modal.setDismissListener(new Modal.DismissListener() {
            @Override
            public void onDismiss() {
                AnalyticsEvent.newEvent(source)
                    .withName(EventName.LIMITED_PROGRAMMING_MODAL_OK).post();
            }
        });

        if (createdFrom.equals(CREATED_IN_MAIN_ACTIVITY)) {
            // The checkbox is appended to the footer after the two buttons.
            modalConfig.append("footerKey",new Checkbox(R.string.modal_checkbox_do_not_show_again_long, activity.getString(R.string.modal_checkbox_do_not_show_again_long),Component.Gravity.CENTER));
            modal.addListener(R.string.modal_checkbox_do_not_show_again_long, new Modal.CheckboxListener() {
                @Override
                public void onCheck(boolean isChecked) {
                    // Checked means stop showing, so the stored flag is the inverse; unchecking
                    // sets it back to true, but only checking posts an event.
                    SpectrumCache.getInstance().getPersistentCache().setShowLimitedProgramming(!isChecked);
                    if (isChecked) {
                        AnalyticsEvent.newEvent(source)
                            .withName(EventName.LIMITED_PROGRAMMING_MODAL_DONT_SHOW_AGAIN).post();
                    }
                }
            });
        }
        // The config is attached after every append, so the checkbox added above is included.
        Modal.addArgs(modal, modalConfig);
        return modal;
    }
}
