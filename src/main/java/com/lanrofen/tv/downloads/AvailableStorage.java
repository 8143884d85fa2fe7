/*
 * A compound view that shows how much internal storage is free once pending downloads are counted.
 * It shows this as "GB available" text, a "percent full" label and a two-level progress bar. init
 * inflates the layout into this view, binds the three widgets and calls update once. Callers call
 * update again whenever storage or the download queue changes.
 */
package com.lanrofen.tv.downloads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanrofen.common.util.MemoryUtil;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;

public class AvailableStorage extends RelativeLayout{

    /**
     * Threshold, in percent of total storage, at or above which the green styling is used. Below
     * it the orange low-storage styling applies.
     */
    private static final int OK_STORAGE = 25;

    private CustomFontTextView mTextAvailableGb;
    private CustomFontTextView mTextAvailablePercent;
    private ProgressBar mStorageBar;

    public AvailableStorage(Context context) {
        super(context);
        init();
    }

    public AvailableStorage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvailableStorage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this RelativeLayout.
        final View view = inflater.inflate(R.layout.available_storage, this, true);

        mTextAvailableGb      = (CustomFontTextView) view.findViewById(R.id.storage_text_bytes);
        mTextAvailablePercent = (CustomFontTextView) view.findViewById(R.id.storage_text_percent);
        mStorageBar           = (ProgressBar)        view.findViewById(R.id.storage_bar);

        // Fills the widgets straight away, so the view never appears with blank values.
        update();
    }

    public void update() {
        float totalBytes         = MemoryUtil.getTotalInternalMemorySizeBytes();
        float freeBytes          = MemoryUtil.getAvailableInternalMemorySizeBytes();
        long  pendingDownloadQty = DrmDownloadManager.getInstance().getPendingDownloadBytes();

        // Bytes still owed to pending downloads count as used. For example, with 100 GB total, 40
        // GB free and 10 GB pending: (40 - 10) / 100 * 100 = 30, which the cast truncates to an
        // int.
        int percentAvailable = (int) (((freeBytes - pendingDownloadQty) / totalBytes) * 100);
        // Continuing the example, 10 / 100 * 100 = 10. The float division keeps the fraction until
        // the cast.
        int percentPending   = (int) ((pendingDownloadQty / totalBytes) * 100);

        // text color and progress drawable based on the percentage available
        final int textColor;
        final int progressDrawable;
        if (percentAvailable >= OK_STORAGE) {
            textColor = getResources().getColor(R.color.green1);
            progressDrawable = R.drawable.storage_horizontal;
        } else {
            textColor = getResources().getColor(R.color.orange1);
            progressDrawable = R.drawable.low_storage_horizontal;
        }

        mTextAvailableGb.setTextColor(textColor);
        mTextAvailableGb.setText(
                String.format(
                        getResources().getString(R.string.gb_available),
                        MemoryUtil.getAvailableInternalMemorySize(pendingDownloadQty),
                        MemoryUtil.getTotalInternalMemorySize()
                ));
        mTextAvailablePercent.setTextColor(textColor);

        // In the example, 100 - 30 = 70, shown as "70%".
        int percFull = 100 - percentAvailable;
        mTextAvailablePercent.setText(
                String.format(
                        getResources().getString(R.string.percent_full),
                        percFull + "%"
                ));

        mStorageBar.setProgressDrawable(getResources().getDrawable(progressDrawable));
        mStorageBar.setProgress(percentAvailable);
        // The secondary level reaches 30 + 10 = 40 in the example, so the band between the two
        // levels shows the space the pending downloads will take.
        mStorageBar.setSecondaryProgress(percentAvailable + percentPending);
    }

}
