/*
 * Collects a feedback message, email and category in a dialog, submits them through Parse, then
 * shows a confirmation dialog. onCreateView binds the fields, wraps the email field's focus
 * listener to recolor its underline, and fills the category spinner from the persistent cache with
 * a prompt inserted at index 0. The submit button rejects the prompt selection when categories
 * exist, otherwise builds a FeedBack, submits it, dismisses itself and adds the confirmation.
 * Submission, confirmation and category choice each post an analytics event under Source.Settings.
 */
package com.lanrofen.tv.modals;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.feedback.FeedBack;
import com.lanrofen.tv.feedback.FeedbackCategories;
import com.lanrofen.tv.feedback.FeedbackCategoriesAdapter;
import com.lanrofen.tv.feedback.Parse;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.widget.font.CustomFontButton;
import com.lanrofen.widget.font.CustomFontEditText;

import java.util.List;

public class FeedbackModal extends Modal {

    /**
     * Views bound in onCreateView; they are null before it runs, so submitFeedback must not be
     * called earlier.
     */
    private CustomFontEditText mEditEmail;
    private View mEditEmailUnderline;
    private CustomFontEditText mEditMessage;
    private Spinner mSpinner;

    public static FeedbackModal newInstance() {
        FeedbackModal modal = new FeedbackModal();
        modal.setStyle(Modal.STYLE_NO_TITLE, Modal.STYLE_NORMAL);
        return modal;
    }

    private void submitFeedback() {
        // This is null when the spinner has no adapter, which happens when categories are missing.
        // It is also null if the user never picked a category, since index 0 holds the prompt text.
        String category = mSpinner.getSelectedItemPosition() > 0 ? (String) mSpinner.getSelectedItem() : null;
        String message = mEditMessage.getText().toString();
        // Only the email is trimmed; the message is sent exactly as typed.
        String email = mEditEmail.getText().toString().trim();

        FeedBack feedBack = new FeedBack(category, email, message);
        Parse.submitFeedback(feedBack);

        sendFeedbackModalAnalytics(EventName.LEAVE_FEEDBACK_MODAL_SUBMIT);
        // Dismisses this dialog before launchConfirmation adds the next one.
        dismiss();
    }

    private void launchConfirmation() {
        // commitAllowingStateLoss lets the confirmation be added even after the activity has saved
        // its state, at the cost of the dialog not being restored.
        getFragmentManager()
                .beginTransaction()
                .add(Modal.newInstance(ModalConfig.create()
                        .title(getString(R.string.feedback_confirm_title))
                        .body(getString(R.string.feedback_confirm_message))
                        .ok()), "modalTag")
                .commitAllowingStateLoss();

        sendFeedbackModalAnalytics(EventName.FEEDBACK_CONFIRMATION_MODAL_LAUNCH);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.feedback_modal, container);

        mEditEmail = (CustomFontEditText) view.findViewById(R.id.feedback_email_field);
        mEditEmailUnderline = view.findViewById(R.id.feedback_email_field_underline);
        mEditMessage = (CustomFontEditText) view.findViewById(R.id.feedback_input_box);

        int focusedColor = ContextCompat.getColor(getActivity(), R.color.blue3);
        int unfocusedColor = ContextCompat.getColor(getActivity(), R.color.gray2);
        // The field's existing listener is passed in and still called, so the underline coloring
        // adds to any focus behavior already attached instead of replacing it.
        mEditEmail.setOnFocusChangeListener(new UnderlineModifyingFocusChangeListener(mEditEmail.getOnFocusChangeListener(), focusedColor, unfocusedColor));

        getFeedbackCategories(view);

        CustomFontButton submitButton = (CustomFontButton) view.findViewById(R.id.feedback_submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the prompt, not a category; Parse would find no match and drop the
                // feedback, so ask for a real category instead of submitting.
                if (mSpinner.getAdapter() != null && mSpinner.getSelectedItemPosition() <= 0) {
                    Toast.makeText(getActivity(), R.string.feedback_spinner_category, Toast.LENGTH_SHORT).show();
                    return;
                }
                submitFeedback();
                // Runs right after submitFeedback without waiting on any result from the
                // submission.
                launchConfirmation();
            }
        });

        return view;
    }

    private void getFeedbackCategories(View view) {
        PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
        FeedbackCategories fbCats = new FeedbackCategories(persistentCache.getFeedbackCategories());
        final List<String> feedbackCategories = fbCats.getFeedbackCategories();
        mSpinner = (Spinner) view.findViewById(R.id.feedback_category_spinner);

        if (feedbackCategories != null) {
            // Inserts the prompt at index 0 of the list from getFeedbackCategories, shifting each
            // category up by one; every position check in this class assumes index 0 is the
            // prompt.
            feedbackCategories.add(0, getString(R.string.feedback_spinner_category));
            FeedbackCategoriesAdapter adapter = new FeedbackCategoriesAdapter(getActivity(), feedbackCategories);
            mSpinner.setAdapter(adapter);

            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> view, View selectedView, int position, long id) {
                    // Skips the prompt position so only real categories produce an event.
                    if (position != 0) {
                        // The chosen category text is appended to the event name.
                        sendFeedbackModalAnalytics(EventName.LEAVE_FEEDBACK_MODAL_CATEGORY.append(feedbackCategories.get(position)));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            // No categories: the spinner is hidden and never gets an adapter.
            mSpinner.setVisibility(View.GONE);
        }
    }

    public void sendFeedbackModalAnalytics(EventName eventName) {
        AnalyticsEvent.newEvent(Source.Settings)
                .withName(eventName)
                .withFeedbackData()
                .post();
    }

    /**
     * Inner class so it can reach mEditEmailUnderline of the enclosing dialog.
     */
    private class UnderlineModifyingFocusChangeListener implements View.OnFocusChangeListener {

        private View.OnFocusChangeListener mFocusChangeListener;
        private int mFocusedColor;
        private int mUnfocusedColor;

        public UnderlineModifyingFocusChangeListener(View.OnFocusChangeListener existingListener,
                                                     int focusedColor, int unfocusedColor) {
            mFocusChangeListener = existingListener;
            mFocusedColor = focusedColor;
            mUnfocusedColor = unfocusedColor;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (mFocusChangeListener != null) {
                mFocusChangeListener.onFocusChange(view, hasFocus);
            }

            // blue3 underline while the email field has focus, gray2 otherwise.
            mEditEmailUnderline.setBackgroundColor(hasFocus ? mFocusedColor : mUnfocusedColor);
        }
    }
}
