/*
 * Shows the account support screen: buttons and rows that open support web pages through an
 * ACTION_VIEW intent, plus one row that opens a feedback modal. Every click posts an analytics
 * event before it acts. onCreateView starts a page-load timing event when the view is inflated and
 * marks it loaded once all listeners are set. onPause cancels that timing event.
 */
package com.lanrofen.tv.support;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanrofen.common.Log;
import com.lanrofen.tv.BaseFragment;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.modals.FeedbackModal;

public class SupportFragment extends BaseFragment implements View.OnClickListener {
    public static final String FRAGMENT_TAG = "SupportFragment";
    private static final String LOG_TAG = "SupportFragment";
    /**
     * Passed to trackPageLoadTime; it matches the single incrementLoadEvents call made at the end
     * of onCreateView.
     */
    private static final int LOAD_EVENT_COUNT = 1;

    private AnalyticsEvent mLoadPageTimeEvent;

    public static SupportFragment newInstance() {
        return new SupportFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_support, container, false);
        // A new timing event is made on every inflation and replaces any earlier one held in the
        // field.
        mLoadPageTimeEvent = AnalyticsEvent.newEvent(Source.ACCOUNT_SUPPORT_PAGE_VIEW).trackPageLoadTime(LOAD_EVENT_COUNT);

        Button viewStatement = (Button) rootView.findViewById(R.id.support_statement_btn);
        Button payBill = (Button) rootView.findViewById(R.id.support_paybill_btn);
        View supportApp = rootView.findViewById(R.id.support_app);
        View supportOtherApp = rootView.findViewById(R.id.support_other_app);
        View supportFindStore = rootView.findViewById(R.id.support_find_store);
        View supportFeedback = rootView.findViewById(R.id.support_feedback);
        View supportContactUs = rootView.findViewById(R.id.support_contact_us);

        viewStatement.setOnClickListener(this);
        payBill.setOnClickListener(this);
        supportApp.setOnClickListener(this);
        supportOtherApp.setOnClickListener(this);
        supportFindStore.setOnClickListener(this);
        // Feedback has its own listener instead of onClick, so it posts an event with feedback
        // data and shows the modal under the tag "modalTag" rather than opening a URI.
        supportFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.newEvent(Source.ACCOUNT_SUPPORT_PAGE_VIEW).withName(EventName.LEAVE_FEEDBACK_MODAL_LAUNCH).withFeedbackData().post();

                FeedbackModal.newInstance().show(SupportFragment.this.getFragmentManager(), "modalTag");
            }
        });
        supportContactUs.setOnClickListener(this);
        // Called only after every listener is set, so the one load event is reported before the
        // view is returned.
        mLoadPageTimeEvent.incrementLoadEvents();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
        // The field stays null if onPause runs before onCreateView has created the event.
        if (mLoadPageTimeEvent != null) {
            mLoadPageTimeEvent.cancelPageLoad();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.support_statement_btn:
                goToUri(getString(R.string.support_statement_uri), EventName.VIEW_STATEMENT);
                break;
            case R.id.support_paybill_btn:
                goToUri(getString(R.string.support_paybill_uri), EventName.PAY_BILL);
                break;
            case R.id.support_app:
                goToUri(getString(R.string.support_app_uri), EventName.GET_APP_SUPPORT);
                break;
            case R.id.support_other_app:
                goToUri(getString(R.string.support_other_uri), EventName.GET_OTHER_SUPPORT);
                break;
            case R.id.support_find_store:
                goToUri(getString(R.string.support_store_uri), EventName.FIND_A_STORE);
                break;
            case R.id.support_contact_us:
                goToUri(getString(R.string.support_contact_uri), EventName.CONTACT_US);
                break;
            // Clicks from views other than the six that were given this listener do nothing.
            default:
                break;
        }
    }

    public void goToUri(String uri, EventName eventName) {
        try {
            // The analytics event is posted before the activity is started, so it is recorded even
            // when launching fails.
            AnalyticsEvent.newEvent(Source.ACCOUNT_SUPPORT_PAGE_VIEW).withName(eventName).post();

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Log.e(LOG_TAG, "No app found to handle URI or URI is " +
                "missing http(s):// prefix");
        }
    }
}
