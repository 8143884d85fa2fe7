/*
 * Binds a list of ContentPerson entries to person cards in a RecyclerView, showing each name, role
 * line and headshot. A tap on the headshot posts an AssetDetailEvent carrying that person on the
 * default EventBus. The list is held by reference, so the caller owns it and must use the
 * adapter's notify methods after changing it.
 */
package com.lanrofen.tv.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.core.model.ContentPerson;
import com.lanrofen.tv.R;
import com.lanrofen.tv.event.AssetDetailEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PersonAdapter extends RecyclerView.Adapter<PersonViewHolder> {
    
    private List<ContentPerson> mPersons;
    
    public PersonAdapter(List<ContentPerson> data) {
        mPersons = data;
    }
    
    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent,
        int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.asset_detail_shelf_person_item, parent, false);
        PersonViewHolder vh = new PersonViewHolder(view);
        return vh;
    }
    
    @Override
    public void onBindViewHolder(PersonViewHolder holder,
        int position) {

        final ContentPerson person = mPersons.get(position);
        String fullName = person.getPerson().getFullName();
        holder.name.setText(fullName);
        String role;
        // For actors and voice actors, matched without regard to case, the second line shows the
        // character played instead of the job title. Any other role is shown as it is.
        if (person.getRole().equalsIgnoreCase("Actor") ||
                person.getRole().equalsIgnoreCase("Voice Actor")) {
            role = person.getCharacter();
        } else {
            role = person.getRole();
        }
        holder.role.setText(role);
        StringBuilder updatedContentDescription = new StringBuilder(fullName);
        // When role is null the accessibility description is just the full name. For a director it
        // reads as the name followed by ", Director".
        if(role != null) {
            updatedContentDescription.append(", ").append(role);
        }
        holder.poster.setContentDescription(updatedContentDescription.toString());
        holder.poster.setImageUrl(person.getPerson().getHeadshotImageURI());
        // The listener captures the final person of this binding, so a recycled holder posts the
        // person it currently shows.
        holder.poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AssetDetailEvent(person));
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return mPersons.size();
    }
}
