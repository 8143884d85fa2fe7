/*
 * An ArrayAdapter for popup menu rows that also sets an accessibility content description on each
 * row's text view. The description comes from an array kept in parallel with the options.
 */
package com.lanrofen.tv.mylibrary;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanrofen.tv.R;

public final class MoreOptionsPopupAdapter extends ArrayAdapter
{
	private String[] mWindowOptionsContentDescriptions;
    public MoreOptionsPopupAdapter(final Context context, @LayoutRes final int resource,
                                   @IdRes final int textViewResourceId, @NonNull final String[] windowOptions, String[] windowOptionsContentDescriptions)
    {
        super(context, resource, textViewResourceId, windowOptions);
        mWindowOptionsContentDescriptions = windowOptionsContentDescriptions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // The base ArrayAdapter inflates or reuses the row and sets its text. This override only
        // adds the content description.
        View view = super.getView(position, convertView, parent);

        // The holder is cached in the row's tag, so a recycled row skips the findViewById lookup.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if(viewHolder == null){
            viewHolder = new ViewHolder();
            viewHolder.popup_row = (TextView) view.findViewById(R.id.popup_row);
            view.setTag(viewHolder);
        }
        
        // When a descriptions array is given, it must have at least as many entries as there are
        // options, because it is indexed by the row position.
        if(mWindowOptionsContentDescriptions != null)
        	viewHolder.popup_row.setContentDescription(mWindowOptionsContentDescriptions[position]);        

        return view;
    }

    private class ViewHolder {
        public TextView popup_row;
    }
}
