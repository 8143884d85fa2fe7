package com.lanrofen.tv;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;

public class BaseFragment extends Fragment {
    public interface ModalDisplayListener {
        void onShowSuggestedUpgradeModal();
        void onShowForcedUpgradeModal();
    }

    public ModalDisplayListener mModalListener;

    /**
     * Throws ClassCastException when the host activity does not implement ModalDisplayListener.
     */
    @Override
    public void onAttach( Context context){
        super.onAttach(context);
        try {
            // The host activity provides the modal display callbacks
            mModalListener = (ModalDisplayListener) getActivity();
        } catch (ClassCastException e) {

            throw new ClassCastException(getActivity().toString() + " must implement ModalDisplayListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume right after an in-place configuration change, such as rotation, does not count
        // as a new page load.
        if (!mIsChangingConfiguration) {
            onPageLoadAnalyticEvent();
        }

        mIsChangingConfiguration = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mIsChangingConfiguration = true;
    }

    /**
     * Set only when the activity handles the configuration change itself, and cleared on the next
     * resume.
     */
    private boolean mIsChangingConfiguration;

    protected void onPageLoadAnalyticEvent() {
    }
}
