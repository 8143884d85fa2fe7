/*
 * Shows a campaign screen with a heading, a body and two buttons: the first opens a web address
 * taken from resources, the second sends a fixed channel to a set-top box. While resumed, the
 * fragment listens on the default EventBus. A SetTopBoxEvent list result fills mSetTopBoxList and
 * reveals the second button, and an OperationRequestEvent asking for box selection opens a picker
 * modal. Confirming a box hands it to the send operation and shows a snackbar whose action opens
 * an explanatory modal. The picker's confirm handler uses mSendToTvOperation, which only the
 * second button's path assigns.
 */
package com.lanrofen.tv.campaign;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lanrofen.core.model.Device;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.BaseFragment;
import com.lanrofen.tv.R;
import com.lanrofen.tv.detail.adapter.ListSelectionAdapter;
import com.lanrofen.tv.detail.operation.BaseOperation;
import com.lanrofen.tv.detail.operation.SendTvOperation;
import com.lanrofen.tv.detail.task.SetTopBoxListLoader;
import com.lanrofen.tv.event.OperationRequestEvent;
import com.lanrofen.tv.event.SetTopBoxEvent;
import com.lanrofen.tv.modals.SelectStbModal;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.widget.font.CustomFontButton;
import com.lanrofen.widget.font.CustomFontTextView;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public class CampaignFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = "CampaignFragment";
    private static final String LOG_TAG = "CampaignFragment";

    public static CampaignFragment newInstance() {
        return new CampaignFragment();
    }

    /**
     * Fixed channel value that the second button hands to SendTvOperation.
     */
    private static final int CAMPAIGN_CHANNEL = 2424;

    @InjectView(R.id.campaign_heading) CustomFontTextView mCampaignHeading;
    @InjectView(R.id.campaign_body) CustomFontTextView mCampaignBody;
    @InjectView(R.id.campaign_button1) CustomFontButton mCampaignButton1;
    @InjectView(R.id.campaign_button2) CustomFontButton mCampaignButton2;

    private BaseOperation mSendToTvOperation;
    /**
     * Starts as an empty list, so the size and emptiness checks work before any SetTopBoxEvent
     * arrives; it is replaced as a whole, never changed in place.
     */
    private List<Device> mSetTopBoxList = Collections.emptyList();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_campaign, container,
                false);
        // The title lives in the activity's toolbar rather than in this fragment's layout, so the
        // hosting activity must have a toolbar with that child view.
        CustomFontTextView title = (CustomFontTextView) getActivity().findViewById(R.id.toolbar)
                                                                     .findViewById(R.id.toolbar_title_text);
        title.setText(getActivity().getString(R.string.campaign_title));
        // Injection must follow inflation so the fields point at views inside root; onDestroyView
        // resets them.
        ButterKnife.inject(this, root);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @OnClick({R.id.campaign_button1, R.id.campaign_button2})
    public void onClick(View view) {
        // The injector routes both buttons here, and the view id decides the action.
        switch(view.getId()) {
            case R.id.campaign_button1:
                String url = getResources().getString(R.string.campaign_button1_url);
                Intent button1Intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(button1Intent);
                break;
            case R.id.campaign_button2:
                sendCampaignChannelToTv();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means both onEvent methods receive
        // events only while the fragment is in the foreground.
        EventBus.getDefault().register(this);
        // initLoader reuses a loader that already exists for this id instead of starting a new
        // one.
        getLoaderManager().initLoader(SetTopBoxListLoader.LOADER_SET_TOP_BOX, null, new SetTopBoxListLoader(getActivity()));
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(SetTopBoxEvent event) {
        // Only a GET_LIST result with a non-null device list is accepted; any other action, or a
        // null list, is logged as a failure and leaves the previous list and the button visibility
        // unchanged.
        if (event.getAction() == SetTopBoxEvent.Action.GET_LIST && event.getDevices() != null) {
            mSetTopBoxList = event.getDevices();
            Log.d(LOG_TAG, "Received SetTopBoxEvent with " + mSetTopBoxList.size() + " STBs.");
            // The send button is revealed once a list arrives, even when that list is empty.
            mCampaignButton2.setVisibility(View.VISIBLE);
        } else {
            Log.e(LOG_TAG, "Received SetTopBoxEvent failure.");
        }
    }

    private void sendCampaignChannelToTv() {
        // Each tap builds a new operation with the current box list and replaces the previous one;
        // the picker later sets the chosen device on it.
        mSendToTvOperation = new SendTvOperation(mSetTopBoxList, CAMPAIGN_CHANNEL);
        mSendToTvOperation.run();
    }

    public void onEvent(OperationRequestEvent event) {
        // Other actions are ignored, and no picker is shown while the box list is empty.
        if(event.getAction() == OperationRequestEvent.Action.SELECT_STB_FOR_WATCH_ON_TV) {
            if (!Utils.isEmpty(mSetTopBoxList)) {
                showStbModal();
            }
        }
    }

    private void showStbModal() {
        Modal stbModal = SelectStbModal.newInstance(getActivity(), mSetTopBoxList);
        // The cast expects SelectStbModal to supply a ListSelectionAdapter; its selected position
        // indexes mSetTopBoxList, the list the modal was built from.
        final ListSelectionAdapter adapter = (ListSelectionAdapter)stbModal.getAdapter();
        stbModal.addListener(R.string.feed_back_send, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                Device stb = mSetTopBoxList.get(adapter.getSelected());
                mSendToTvOperation.setDevice(stb);
                showSnackbar(stb);
            }
        });
        stbModal.show(getFragmentManager(), "modalTag");
    }

    private void showSnackbar(Device stb) {
        // The snackbar attaches to the activity's content view, and the message format string
        // receives the chosen box's alias.
        Snackbar snackbar = Snackbar
                .make(getActivity().findViewById(android.R.id.content),
                        String.format(getString(R.string.campaign_snackbar_message), stb.getAlias()),
                        Snackbar.LENGTH_LONG);

        snackbar.setAction(getString(R.string.asset_details_learnmore), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Modal modal = Modal.newInstance(ModalConfig.create().title(getString(R.string.campaign_learn_more_title))
                        .body(getString(R.string.campaign_learn_more_body))
                        .ok());
                modal.show(getFragmentManager(), "modalTag");
            }
        });

        snackbar.show();
    }
}
