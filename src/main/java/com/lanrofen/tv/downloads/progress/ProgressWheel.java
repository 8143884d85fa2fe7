package com.lanrofen.tv.downloads.progress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The download progress wheel. Drawing and the progress API (setInstantProgress with 0..1) come
 * from the materialish-progress library; this class keeps the name the layouts and view injectors
 * use.
 */
public class ProgressWheel extends com.pnikosis.materialishprogress.ProgressWheel {

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
