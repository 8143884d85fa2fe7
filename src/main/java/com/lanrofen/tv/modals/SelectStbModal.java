/*
 * Static factory that turns a list of set-top boxes into a generic list Modal with a device header
 * title and a send button. Rows show the aliases in list order, so a selected position is also the
 * index into setTopBoxList.
 */
package com.lanrofen.tv.modals;

import android.content.Context;

import com.lanrofen.core.model.Device;
import com.lanrofen.tv.R;
import com.lanrofen.tv.detail.adapter.ListSelectionAdapter;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;

import java.util.ArrayList;
import java.util.List;

public class SelectStbModal {

    /**
     * Private, so the class is only used through newInstance.
     */
    private SelectStbModal() {

    }

    public static Modal newInstance(Context context, List<Device> setTopBoxList) {
        List<String> deviceAlias = new ArrayList<>(setTopBoxList.size());
        for (Device d : setTopBoxList) {
            deviceAlias.add(d.getAlias());
        }

        // The adapter sees only the alias strings; the row position is the one link back to the
        // Device.
        ListSelectionAdapter adapter = new ListSelectionAdapter(context, deviceAlias);

        Modal stbModal = Modal.newInstance(ModalConfig.create()
                .title(context.getString(R.string.asset_details_device_header))
                .withList()
                .button(R.string.feed_back_send)
        );

        stbModal.setAdapter(adapter);

        return stbModal;
    }
}
