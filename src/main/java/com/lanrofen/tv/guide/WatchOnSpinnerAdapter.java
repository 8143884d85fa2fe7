/*
 * Supplies the two "watch on" choices for a Spinner. The item strings are built from string
 * resources, and position 0 maps to WatchOnType.DEVICE while any other position maps to TV. The
 * collapsed spinner shows only the text from the last space on. The drop-down rows show the full
 * text, with a check mark on the Spinner's current selection, which is why the adapter keeps a
 * reference to the Spinner.
 */
package com.lanrofen.tv.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lanrofen.common.global.WatchOnType;
import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;

public class WatchOnSpinnerAdapter extends ArrayAdapter<String> {

    private Spinner mSpinner;

    /**
     * These positions must match the order in createItems: the phone string first, the TV string
     * second.
     */
    public static final int WATCH_ON_DEVICE = 0;
    public static final int WATCH_ON_TV = 1;


    /**
     * Each string is the "watch on" label, a space, then the target name; getView cuts the text at
     * the last space.
     */
    public static String[] createItems(Context context) {
        return new String[] {
                getPhoneString(context),
                getTVString(context),
        };
    }

    public static String getTVString(Context context) {
        return context.getString(R.string.guide_watch_on)
                + " "
                + context.getString(R.string.guide_tv);
    }

    public static String getPhoneString(Context context) {
        return context.getString(R.string.guide_watch_on)
                + " "
                + context.getString(R.string.guide_phone);
    }

    public WatchOnSpinnerAdapter(Context context, Spinner spinner) {
        super(context, R.layout.guide_date_picker_entry, createItems(context));
        mSpinner = spinner;
    }

    public WatchOnType getWatchTypeForPosition(int position) {
        // Any position other than WATCH_ON_DEVICE, including out-of-range ones, yields TV.
        return position == WATCH_ON_DEVICE ? WatchOnType.DEVICE : WatchOnType.TV;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectedViewHolder selectedViewHolder;
        // Views are recycled through a tag holder, so findViewById runs only when a new row is
        // inflated.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.guide_watch_on_picker_entry_selected, parent, false);
            selectedViewHolder = new SelectedViewHolder();
            selectedViewHolder.deviceText = (CustomFontTextView) convertView.findViewById(R.id.guide_watch_on_device);
            convertView.setTag(selectedViewHolder);
        }
        else {
            selectedViewHolder = (SelectedViewHolder) convertView.getTag();
        }

        String text = getItem(position);
        // The cut starts at the space itself, so the shown text keeps a leading space. A target
        // name that contains a space of its own would show only its last word.
        int spaceIndex = text.lastIndexOf(' ');
        selectedViewHolder.deviceText.setText(text.substring(spaceIndex, text.length()));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownViewHolder dropDownViewHolder;
        if(convertView == null) {
            // Inflated with a null parent, unlike getView, so no layout params from a parent are
            // applied to the row.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.guide_watch_on_picker_entry, null);
            dropDownViewHolder = new DropDownViewHolder();
            dropDownViewHolder.text = (CustomFontTextView) convertView.findViewById(R.id.guide_watch_on_picker_text);
            dropDownViewHolder.checkMark = convertView.findViewById(R.id.guide_watch_on_picker_entry_check);
            convertView.setTag(dropDownViewHolder);
        }
        else {
            dropDownViewHolder = (DropDownViewHolder) convertView.getTag();
        }

        dropDownViewHolder.text.setText(getItem(position));
        // INVISIBLE keeps the mark's space so the text lines up across rows. The mark is set on
        // every call, so recycled rows follow the current selection.
        dropDownViewHolder.checkMark.setVisibility(mSpinner.getSelectedItemPosition() == position ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }


    private class SelectedViewHolder {
        public CustomFontTextView deviceText;
    }

    private class DropDownViewHolder {
        public CustomFontTextView text;
        public View checkMark;
    }
}
