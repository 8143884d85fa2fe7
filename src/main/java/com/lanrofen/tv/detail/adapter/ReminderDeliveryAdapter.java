/*
 * Lists deliveries as rows, each with a reminder toggle and a text line giving day, time, channel
 * and HD marker. Each row's button carries its ReminderDelivery as a tag. One shared listener
 * reads that tag, adds or removes the reminder through ReminderReceiver, updates the pair in place
 * and posts a ReminderOperationEvent on the default EventBus.
 */
package com.lanrofen.tv.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanrofen.common.util.Utils;
import com.lanrofen.core.model.Channel;
import com.lanrofen.tv.R;
import com.lanrofen.tv.ReminderReceiver;
import com.lanrofen.tv.event.ReminderOperationEvent;
import com.lanrofen.tv.util.FormatTime;
import com.lanrofen.tv.util.UniversityUtil;
import com.lanrofen.tv.view.CustomIconCheckedButton;
import com.lanrofen.widget.font.CustomFontTextView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ReminderDeliveryAdapter extends BaseAdapter {
    private Context mContext;
    private List<ReminderDelivery> mDeliveries;

    public ReminderDeliveryAdapter(Context context, List<ReminderDelivery> deliveries) {
        mContext = context;
        mDeliveries = deliveries;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return (mDeliveries!= null ? mDeliveries.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return mDeliveries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the delivery rather than the position, so they follow an item when the
        // list is reordered.
        return mDeliveries.get(position).getDelivery().getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A recycled row view is reused, but its children are looked up again on each bind because
        // no holder is cached.
        if (view == null) {
            view = inflater.inflate(R.layout.reminder_modal_row, viewGroup, false);
        }

        ReminderDelivery reminderDelivery = (ReminderDelivery)getItem(position);

        // reminder button
        CustomIconCheckedButton reminderButton = (CustomIconCheckedButton)view.findViewById(R.id.reminder_modal_button);
        // The button state is set from the current pair on every bind, so a recycled row never
        // keeps another row's checked state.
        if (reminderDelivery.getReminder() != null) {
            reminderButton.setChecked();
        } else {
            reminderButton.setUnchecked();
        }
        reminderButton.setOnClickListener(mOnReminderClickListener);
        // The tag is what lets the shared listener find this row's pair. It must be reset on every
        // bind because the button may be recycled.
        reminderButton.setTag(reminderDelivery);
        reminderButton.setContentDescription(mContext.getString(R.string.accessibility_reminder_button));

        // reminder text
        CustomFontTextView reminderText = (CustomFontTextView)view.findViewById(R.id.reminder_modal_text);
        String text = getReminderText(reminderDelivery);
        reminderText.setText(text);

        return view;
    }

    private String getReminderText(ReminderDelivery reminderDelivery) {
        Channel channel = reminderDelivery.getDelivery().getChannel();

        String hdText = "";
        if (reminderDelivery.getDelivery().hasHDFormat()) {
            hdText = mContext.getString(R.string.remind_hd);
        }

        String channelText = mContext.getString(R.string.remind_channel);

        String reminderText;
        // Both variants share the day, the formatted time and the HD text, and the university
        // variant leaves out the channel label and numbers. Without HD the text ends in a trailing
        // space.
        if (UniversityUtil.useUniversityUX()) {
            reminderText =
                    Utils.getDayStringForDate(reminderDelivery.getDelivery().getStartDate())
                            + ", "
                            + FormatTime.format(reminderDelivery.getDelivery())
                            + " "
                            + hdText;
        } else {
            reminderText =
                    Utils.getDayStringForDate(reminderDelivery.getDelivery().getStartDate())
                            + ", "
                            + FormatTime.format(reminderDelivery.getDelivery())
                            + " "
                            + channelText
                            + " "
                            + channel.getChannelNumbersConcat()
                            + " "
                            + hdText;
        }

        return reminderText;
    }

    /**
     * Toggles the reminder of the tapped row. With none set, it adds one and stores the returned
     * Reminder; otherwise it removes the stored one and sets it to null. The button is flipped
     * directly instead of rebinding the list, and the event is posted in both cases.
     */
    private View.OnClickListener mOnReminderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ReminderDelivery reminderDelivery = (ReminderDelivery)v.getTag();
            if (reminderDelivery.getReminder() == null) {
                reminderDelivery.setReminder(ReminderReceiver.addReminder(mContext, reminderDelivery.getDelivery(), reminderDelivery.getDelivery().getChannel()));
                EventBus.getDefault().post(new ReminderOperationEvent());
                ((CustomIconCheckedButton)v).setChecked();
            } else {
                ReminderReceiver.removeReminder(mContext, reminderDelivery.getReminder());
                reminderDelivery.setReminder(null);
                EventBus.getDefault().post(new ReminderOperationEvent());
                ((CustomIconCheckedButton)v).setUnchecked();
            }
        }
    };
}
