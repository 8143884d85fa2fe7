/*
 * Builds the confirmation dialog used before a download is deleted.
 */
package com.lanrofen.tv.downloads;

import android.content.Context;

import com.lanrofen.tv.R;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.tv.modals.core.ModalTitle;

public class DownloadUtil {

    public static Modal getDeleteModal(String title, Context context){
        // The dialog has a warning-severity title, a body with the given title formatted into its
        // placeholder, one delete button and a cancel option.
        Modal deleteDownload = Modal.newInstance(ModalConfig.create()
                .title(context.getString(R.string.delete_this_title), ModalTitle.Severity.WARNING)
                .body(String.format(context.getString(R.string.sure_you_want_to_delete_with_placeholder), title))
                .button(R.string.delete)
                .cancel()
        );

        return deleteDownload;
    }
}
