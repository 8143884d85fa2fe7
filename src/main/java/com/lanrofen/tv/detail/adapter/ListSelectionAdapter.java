/*
 * Shows a list of strings as a single-choice radio list and reports taps. mSelected is the one
 * shared piece of state: setSelected and the constructor change it only for valid indexes, getView
 * reads it to draw filled or hollow icons, and a row tap overwrites it, redraws the list and then
 * calls the listener. With an empty list, mSelected stays 0 even though no row exists.
 */
package com.lanrofen.tv.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;

import java.util.List;

public class ListSelectionAdapter extends BaseAdapter
{
    public interface SelectionListener
    {
        public void selected(int position);
    }

    private List<String> mValues;
    /**
     * Defaults to the first row; read by getView on every bind to decide which row shows the
     * filled icon.
     */
    private int mSelected = 0;
    private SelectionListener mListener;
    private Context mContext;

    public ListSelectionAdapter(Context context, List<String> values)
    {
        mValues = values;
        mContext = context;
    }

    /**
     * setSelected runs after the values are stored because it checks the index against
     * mValues.size().
     */
    public ListSelectionAdapter(Context context, List<String> values, int selected)
    {
        this(context, values);
        setSelected(selected);
    }

    public void setSelected(int position)
    {
        // Out-of-range indexes are ignored and the previous selection kept: with 3 values, 0 to 2
        // are accepted and 3 is dropped; with no values, size minus 1 is -1 and every index is
        // rejected.
        if(position < 0 || position > mValues.size() - 1)
            return;

        mSelected = position;
    }

    public int getSelected()
    {
        return mSelected;
    }

    public void setListener(SelectionListener listener)
    {
        mListener = listener;
    }

    @Override
    public int getCount()
    {
        return mValues.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they are not stable if the list contents change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // Inflates and looks up child views only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_selection_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.viewGroup = (ViewGroup) convertView.findViewById(R.id.parent_radio_container);
            viewHolder.title = (CustomFontTextView) convertView.findViewById(R.id.title);
            viewHolder.selectionIcon = (CustomFontTextView) convertView.findViewById(R.id.list_selection_icon);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.title.setText(mValues.get(position));
        // The selected row gets the filled radio icon in blue2; every other row gets the hollow
        // icon in light_blue2.
        if(mSelected == position)
        {
            viewHolder.selectionIcon.setText(mContext.getString(R.string.icon_ic_radio_f));
            viewHolder.selectionIcon.setTextColor(mContext.getResources().getColor(R.color.blue2));
        }
        else
        {
            viewHolder.selectionIcon.setText(mContext.getString(R.string.icon_ic_radio));
            viewHolder.selectionIcon.setTextColor(mContext.getResources().getColor(R.color.light_blue2));
        }

        // The click listener is set on every bind because a recycled row may now show a different
        // position, and each listener captures its own final position.
        viewHolder.viewGroup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSelected = position;
                // Rebinds the visible rows so the previously selected row switches back to the
                // hollow icon before the listener is told of the new selection.
                notifyDataSetChanged();
                if(mListener != null)
                {
                    mListener.selected(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the three child views of a row so recycled rows skip findViewById.
     */
    private static class ViewHolder
    {
        CustomFontTextView selectionIcon;
        CustomFontTextView title;
        ViewGroup viewGroup;
    }
}
