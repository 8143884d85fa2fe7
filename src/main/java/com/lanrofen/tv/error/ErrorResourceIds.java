/*
 * Selects which set of four raw error tables the app uses, decided once when the class loads by
 * UniversityUtil.useUniversityLogin.
 */
package com.lanrofen.tv.error;

import com.lanrofen.tv.R;
import com.lanrofen.tv.util.UniversityUtil;

public class ErrorResourceIds {
    /**
     * The order DRM, service, NEX, STVA must match the indexes ErrorResource reads, in both
     * arrays.
     */
    private static final Integer[] STVA_RESOURCES = {
            R.raw.drm_errors,
            R.raw.microservice_errors,
            R.raw.nex_errors,
            R.raw.stva_errors
    };

    private static final Integer[] SPECU_RESOURCES = {
            R.raw.specu_drm_errors,
            R.raw.specu_microservice_errors,
            R.raw.specu_nex_errors,
            R.raw.specu_stva_errors
    };

    public final static Integer[] ERROR_RESOURCES =
            UniversityUtil.useUniversityLogin() ? SPECU_RESOURCES :
                    STVA_RESOURCES;

    private ErrorResourceIds() {
    }
}
