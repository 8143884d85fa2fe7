/*
 * Shows a cast or crew person's details. The person arrives as a JSON string under KeyPerson, from
 * the arguments in onCreate or from saved state in onCreateView; it is parsed with Gson into a
 * ContentPerson and written back as JSON in onSaveInstanceState. onCreateView also builds the
 * PersonDetailViewHolder and posts a page-view event when a person is known. onResume creates the
 * PersonDetailController once and, when there is a person, has it lay out the page.
 */
package com.lanrofen.tv.detail.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.ContentPerson;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.detail.AssetDetailsFragment;
import com.lanrofen.tv.detail.controller.PersonDetailController;
import com.google.gson.Gson;

public class PersonAssetDetails extends AssetDetailsFragment<PersonDetailController> {

    private static final String LOG_TAG = PersonAssetDetails.class.getSimpleName();

    private ContentPerson mPerson;

    protected PersonDetailViewHolder mViewHolder;

    public PersonAssetDetails() { /* no-op */ }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args.containsKey("KeyPerson")) {
            String jsonPerson = args.getString("KeyPerson");

            Log.d(LOG_TAG, "Content Person: " + jsonPerson);

            // Any parse failure is logged and leaves mPerson null, which later skips both the
            // analytics post and the controller setup.
            try {
                Gson gson = new Gson();
                mPerson = gson.fromJson(jsonPerson, ContentPerson.class);
            } catch (Exception ex) {
                Log.d(LOG_TAG, "Json conversion error: " + ex.getMessage());
                mPerson = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_person_details, container, false);

        // Binds annotated fields of this fragment; the holder created below binds its own fields
        // separately.
        ButterKnife.inject(this, relativeLayout);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("KeyPerson")) {

                String jsonPerson = savedInstanceState.getString("KeyPerson");

                // A person restored here replaces the one parsed from the arguments in onCreate.
                try {
                    Gson gson = new Gson();
                    mPerson = gson.fromJson(jsonPerson, ContentPerson.class);
                } catch (Exception ex) {
                    Log.d(LOG_TAG, "Json conversion error: " + ex.getMessage());
                    mPerson = null;
                }

                currentModal = (ModalPresent) savedInstanceState.getSerializable("KeyModalKey");
            }
        }

        setTitle("");

        mViewHolder = new PersonDetailViewHolder(relativeLayout);

        // Posted on every view creation that has a person, including after recreation from saved
        // state.
        if (mPerson != null) {
            AnalyticsEvent.newEvent(Source.CAST_CREW_DETAIL_PAGE_VIEW).withName(EventName.PAGE_VIEW).
                    withCastCrewPageData(mPerson.getPerson().getFullName()).
                    post();
        }

        return relativeLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The holder is handed over only when the controller is first created.
        if (mController == null) {
            mController = new PersonDetailController(getActivity(), this);
            mController.setPersonViewHolder(mViewHolder);
        }

        if (mPerson != null) {
            Log.d(LOG_TAG, "Controller setting up channel");
            mController.setPerson(mPerson);
            // setupLayout runs again on every resume that has a person.
            mController.setupLayout();
        }

        initialize();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Gson gson = new Gson();

        // With no person, Gson writes the string "null", which parses back to a null mPerson on
        // restore.
        outState.putString("KeyPerson", gson.toJson(mPerson));

    }
}
