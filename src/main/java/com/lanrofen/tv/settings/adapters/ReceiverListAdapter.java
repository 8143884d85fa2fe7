/*
 * Backs a list of receivers, showing each one's alias and MAC address, a make-primary toggle, a
 * nickname editor and an optional show-on-TV button. The primary receiver is tracked both by
 * mSelectedPosition, which is set on click, and by the MAC address in persistent cache. getView
 * reconciles each Device's default flag with that cache on every bind. Nickname edits and primary
 * changes modify the Device in place and send it through ChangeReceiverAsyncTask, while show-on-TV
 * sends the MAC address to SetTopBoxInformAsyncTask.
 */
package com.lanrofen.tv.settings.adapters;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanrofen.core.model.Device;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.task.SetTopBoxInformAsyncTask;
import com.lanrofen.tv.modals.core.Button;
import com.lanrofen.tv.modals.core.EditableText;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.tv.modals.core.Text;
import com.lanrofen.tv.settings.ChangeReceiverAsyncTask;
import com.lanrofen.tv.view.CustomIconCheckedButton;
import com.lanrofen.widget.font.CustomFontButton;
import com.lanrofen.widget.font.CustomFontTextView;

import java.util.List;

public class ReceiverListAdapter extends BaseAdapter {

    /**
     * Stored as the row view's tag, so a recycled row skips the findViewById lookups.
     */
    public static class ReceiverViewHolder {
        CustomFontTextView mReceiverName;
        CustomFontTextView mReceiverListNumber;
        CustomIconCheckedButton mMakeDefaultBtn;
        CustomFontButton checkTVButton;
        CustomFontTextView edit;
    }

    private Context mContext;
    private List<Device> mReceivers;
    /**
     * -1 matches no position, so before any click only the cache check in getView marks a row as
     * primary.
     */
    private int mSelectedPosition = -1;    // no selection by default

    /**
     * Read once, when the adapter is created.
     */
    private PersistentCache mPersistentCache = SpectrumCache.getInstance().getPersistentCache();

    public ReceiverListAdapter(Context context, List<Device> receivers) {
        mContext = context;
        mReceivers = receivers;
    }

    @Override
    public int getCount() {
        return mReceivers.size();
    }

    @Override
    public Object getItem(int position) {
        return mReceivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final ReceiverViewHolder holder;
        // A null convertView means a fresh row, which is inflated and tagged; otherwise the tagged
        // holder is reused.
        if (v == null) {

            holder = new ReceiverViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.settings_receiver_list_item,
                    parent, false);
            holder.mReceiverName = (CustomFontTextView) v.findViewById(R.id.receiver_name);
            holder.mReceiverListNumber = (CustomFontTextView) v.findViewById(R.id.receiver_list_number);
            holder.mMakeDefaultBtn = (CustomIconCheckedButton) v.findViewById(R.id.make_default);
            holder.checkTVButton = (CustomFontButton) v.findViewById(R.id.check_tv);
            holder.edit = (CustomFontTextView) v.findViewById(R.id.edit);

            v.setTag(holder);

        } else {
            holder = (ReceiverViewHolder) v.getTag();
        }

        holder.mReceiverName.setText(mReceivers.get(position).getAlias());
        holder.mReceiverListNumber.setText(mReceivers.get(position).getMacAddress());

        // hide the MAC address line when the alias is just the MAC address
        if (mReceivers.get(position).getAlias().equals(mReceivers.get(position).getMacAddress())) {
            holder.mReceiverListNumber.setVisibility(View.GONE);
        } else {
            holder.mReceiverListNumber.setVisibility(View.VISIBLE);
        }

        // Both branches set the text and checked state explicitly, because a recycled row may
        // carry another row's state.
        if (mSelectedPosition == position) {
            holder.mMakeDefaultBtn.setChecked();
            holder.mMakeDefaultBtn.setText(mContext.getString(R.string.settings_receiver_primary));
        } else {
            holder.mMakeDefaultBtn.setUnchecked();
            holder.mMakeDefaultBtn.setText(mContext.getString(R.string.settings_make_primary));
        }

        final Context context = parent.getContext();
        // Assumes the parent's context is an Activity; the cast is needed to show modals.
        final FragmentManager fm = ((Activity) context).getFragmentManager();

        // Listeners are replaced on every bind and capture this bind's position, so a recycled
        // view acts on the row it now shows.
        holder.edit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final Device receiver = mReceivers.get(position);

                // The edit field's id, R.id.edit_text, is read back on save, and the string ids of
                // the save and show-on-TV buttons are the keys addListener uses below.
                final Modal nicknameModal = Modal.newInstance(ModalConfig.create()
                        .append("bodyKey", new Text(mContext
                                .getString(R.string.settings_nickname_title), Text.Size.LARGE))
                        .body(mContext.getString(R.string.settings_receiver_nickname_body))
                        .body("Current: " + receiver.getAlias())
                        .editText(R.id.edit_text, "New " + mContext.getString(R.string.nickname),
                                EditableText.EditableTextType.DEFAULT)
                        .body("ID: " + receiver.getMacAddress())
                        .append("bodyKey", Button.create(R.string.settings_nickname_save, Button.Size.LARGE,
                                Button.Color.BLUE, true))
                        .append("bodyKey", Button.create(R.string.settings_nickname_show_on_tv, Button.Size.SMALL,
                                Button.Color.WHITE, false))
                        .append("bodyKey", Button.create(R.string.cancel, Button.Size.SMALL, Button.Color.WHITE, true))
                );
                nicknameModal.addListener(R.string.settings_nickname_show_on_tv, new Modal.ButtonListener() {
                    @Override
                    public void onClick() {
                        SetTopBoxInformAsyncTask setTopBoxInformAsyncTask =
                                new SetTopBoxInformAsyncTask(receiver.getMacAddress());
                        setTopBoxInformAsyncTask.execute();
                    }
                });
                nicknameModal.addListener(R.string.settings_nickname_save, new Modal.ButtonListener() {

                    @Override
                    public void onClick() {
                        String nickname = nicknameModal.getEnteredText(R.id.edit_text);

                        // An empty entry falls back to the MAC address, so on the next bind the
                        // alias equals the MAC address and that line is hidden.
                        if (TextUtils.isEmpty(nickname)) {
                            nickname = receiver.getMacAddress();
                        }

                        receiver.setAlias(nickname);
                        holder.mReceiverName.setText(nickname);

                        // Keeps the cached primary alias in step when the receiver being renamed
                        // is the primary one.
                        if (receiver.getIsDefaultDevice()) {
                            PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
                            persistentCache.setPrimaryReceiverAlias(nickname);
                        }

                        receiver.setAlias(nickname);
                        ChangeReceiverAsyncTask changeReceiverAsyncTask =
                                new ChangeReceiverAsyncTask(receiver);
                        changeReceiverAsyncTask.execute();
                    }

                });
                nicknameModal.show(fm, "modalTag");
            }
        });

        holder.mMakeDefaultBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setSelectedPosition writes the MAC address and alias to cache and calls
                // notifyDataSetChanged, so every row rebinds. On rebind, the old primary loses its
                // default flag through the cache check below.
                setSelectedPosition(position);
                mReceivers.get(position).setIsDefaultDevice(true);
                final ChangeReceiverAsyncTask changeReceiverAsyncTask =
                        new ChangeReceiverAsyncTask(mReceivers.get(position));
                changeReceiverAsyncTask.execute();
            }
        });

        // make sure default device is highlighted to indicate it is primary/default
        if (mReceivers.get(position).getMacAddress()
                      .equals(mPersistentCache.getPrimaryReceiverMacAddress())) {
            // Runs after the selection check, so a row matching the cached MAC address shows as
            // primary even while mSelectedPosition is -1.
            holder.mMakeDefaultBtn.setText(mContext.getString(R.string.settings_receiver_primary));
            holder.mMakeDefaultBtn.setChecked();
            mReceivers.get(position).setIsDefaultDevice(true);
        } else {
            // Clears the flag on every row whose MAC address differs from the cached one, leaving
            // at most the matching rows flagged.
            mReceivers.get(position).setIsDefaultDevice(false);
        }

        //register the click on check_tv button
        if (holder.checkTVButton != null) {
            // The layout may lack the check_tv view, which is why this is guarded by the null
            // check.
            holder.checkTVButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    SetTopBoxInformAsyncTask setTopBoxInformAsyncTask =
                            new SetTopBoxInformAsyncTask(mReceivers.get(position).getMacAddress());
                    setTopBoxInformAsyncTask.execute();
                }
            });
        }

        return v;
    }

    /**
     * Position and cache are updated together, so after a click the selection check and the cache
     * check in getView agree on the same row.
     */
    private void setSelectedPosition(int thisPosition) {
        this.mSelectedPosition = thisPosition;
        mPersistentCache.setPrimaryReceiverMacAddress(mReceivers.get(thisPosition).getMacAddress());
        mPersistentCache.setPrimaryReceiverAlias(mReceivers.get(thisPosition).getAlias());
        this.notifyDataSetChanged();
    }

}
