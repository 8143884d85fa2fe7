/*
 * Adapts an array of dates to a spinner, showing each date as a label built from the given today
 * and tomorrow words. The closed spinner uses a selected-entry layout. The open list uses a row
 * layout with a check mark, shown only on the row that matches the spinner's current selection.
 * Both views store a holder on the inflated view, so the child lookups happen once per view.
 */
package com.lanrofen.tv.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lanrofen.tv.R;
import com.lanrofen.tv.util.FormatTime;
import com.lanrofen.widget.font.CustomFontTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateSpinnerAdapter extends ArrayAdapter<Date>
{
   private Spinner mSpinner;
   private List<String> mStringReps;

   public DateSpinnerAdapter(Context context, Date[] objects, Spinner spinner)
   {
      super(context, R.layout.guide_date_picker_entry, objects);

      this.mSpinner = spinner;

      // Labels are built once here, one per date in array order, so index i of mStringReps is the
      // label for adapter position i.
      mStringReps = createStringRepsOfDates(objects, getContext().getString(R.string.guide_date_picker_today), getContext().getString(R.string.guide_date_picker_tomorrow));
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      SelectedViewHolder holder;

      if (convertView == null)
      {
         convertView = LayoutInflater.from(getContext()).inflate(R.layout.guide_date_picker_entry_selected, null);

         holder = new SelectedViewHolder();

         holder.text = (CustomFontTextView) convertView.findViewById(R.id.guide_date_picker_entry_day);

         // The holder is stored as the view's tag, so a recycled convertView skips findViewById
         // and only gets new text.
         convertView.setTag(holder);
      }
      else
      {
         holder = (SelectedViewHolder) convertView.getTag();
      }

      // Only positions that have a precomputed label get text; any other position keeps whatever
      // the recycled view showed before.
      if (position <= mStringReps.size() - 1)
      {
         holder.text.setText(mStringReps.get(position));
      }

      return convertView;
   }

   @Override
   public View getDropDownView(int position, View convertView, ViewGroup parent)
   {
      DropDownViewHolder holder;

      if (convertView == null)
      {
         convertView = LayoutInflater.from(getContext()).inflate(R.layout.guide_date_picker_entry, null);

         holder = new DropDownViewHolder();

         holder.text = (CustomFontTextView) convertView.findViewById(R.id.guide_date_picker_entry_day);
         holder.checkMark = convertView.findViewById(R.id.guide_date_picker_entry_check);

         convertView.setTag(holder);
      }
      else
      {
         holder = (DropDownViewHolder) convertView.getTag();
      }

      holder.text.setText(mStringReps.get(position));
      // Visibility is set on every bind because rows are recycled; e.g. with position 2 selected,
      // row 2 shows the check mark and rows 0, 1 and 3 hide it.
      int checkMarkVisibility = (mSpinner.getSelectedItemPosition() == position) ? View.VISIBLE : View.GONE;
      holder.checkMark.setVisibility(checkMarkVisibility);

      return convertView;
   }

   /**
    * Create the string representations of the date spinner entries, using the given
    * labels for today and tomorrow.
    */
   private List<String> createStringRepsOfDates(Date[] dates, String today, String tomorrow)
   {
      List<String> stringReps = new ArrayList<String>();

      for (int i = 0; i < dates.length; i++)
      {
         stringReps.add(FormatTime.formatTodayTomorrow(dates[i], today, tomorrow));
      }

      return stringReps;
   }

   private class SelectedViewHolder
   {
      public CustomFontTextView text;
   }

   private class DropDownViewHolder
   {
      public CustomFontTextView text;
      public View checkMark;
   }
}
