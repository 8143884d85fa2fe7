/*
 * Feeds a RecyclerView with a channel's guide: a network header, date separators, the first airing
 * with poster and action buttons, and further airings shown as tappable cards. Each
 * NetworkGuideItem's view type picks both the layout inflated in onCreateViewHolder and the branch
 * run in onBindViewHolder. The Title and Channel come from outside: setFirstTitle triggers a full
 * rebind so the first row can fill its poster and buttons, and setChannel must come before any
 * header row is bound. Button taps and card taps do no work here; they post events on the default
 * EventBus carrying the title, deliveries and set-top boxes.
 */
package com.lanrofen.tv.detail.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.authentication.BaseLoginManager;
import com.lanrofen.tv.detail.controller.AssetDetailUtil;
import com.lanrofen.tv.detail.controller.ButtonController;
import com.lanrofen.tv.detail.controller.DeliveryUtil;
import com.lanrofen.tv.detail.controller.NetworkDetailController;
import com.lanrofen.tv.detail.controller.StbUtil;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.event.DownloadEvent;
import com.lanrofen.tv.event.NetworkGuideButtonEvent;
import com.lanrofen.tv.event.VideoPlayEvent;
import com.lanrofen.tv.kidzone.ParentalControlsMediator;
import com.lanrofen.tv.kidzone.UnlockModalUtil;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.view.CustomIconCheckedButton;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NetworkGuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
   private static final String LOG_TAG = NetworkGuideAdapter.class.getSimpleName();

   private Context mContext;
   /**
    * Rows in display order; the adapter reads this list but never edits it, so whoever changes it
    * must call a notify method afterwards.
    */
   private List<NetworkGuideItem> mGuideItems;
   /**
    * Set-top boxes of the account; each button setup filters them into DVR, VOD or linear subsets.
    */
   private List<Device> mSetTopBoxList;
   /**
    * Title of the first row's airing; it is null until setFirstTitle runs, and while it is null
    * the first row shows only its name and time.
    */
   private Title mTitle;
   /**
    * Supplies the header's network logo and description; it must be set before a header row is
    * bound.
    */
   private Channel mChannel;
   private NetworkDetailController mController;
   private ButtonController mButtonController;

   public NetworkGuideAdapter(Context context, NetworkDetailController controller, ButtonController buttonController, List<NetworkGuideItem> data, List<Device> stbs)
   {
      mContext = context;
      mController = controller;
      mButtonController = buttonController;
      mGuideItems = data;
      mSetTopBoxList = stbs;
   }

   public Title getFirstTitle()
   {
      return mTitle;
   }

   /**
    * Rebinds every row, because the first row's poster, description and buttons are filled only
    * once mTitle is non-null.
    */
   public void setFirstTitle(Title title)
   {
      mTitle = title;
      notifyDataSetChanged();
   }

   public void setChannel(Channel channel)
   {
      mChannel = channel;
   }

   /**
    * Inflates the layout for the type that getItemViewType returned; a type outside these cases
    * returns null.
    */
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
   {
      RecyclerView.ViewHolder viewHolder = null;

      LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
      View view;

      switch (i)
      {
         case NetworkGuideItem.GUIDE_ITEM:
            view = inflater.inflate(R.layout.network_details_item, viewGroup, false);
            viewHolder = new NetworkGuideViewHolder(view);
            break;

         case NetworkGuideItem.GUIDE_FIRST_ITEM:
            view = inflater.inflate(R.layout.network_details_first_item, viewGroup, false);
            viewHolder = new NetworkGuideFirstViewHolder(view);
            break;

         case NetworkGuideItem.GUIDE_SELECTED_ITEM:
            view = inflater.inflate(R.layout.network_details_selected_item, viewGroup, false);
            viewHolder = new NetworkGuideSelectedViewHolder(view);
            break;

         case NetworkGuideItem.GUIDE_DATE:
            view = inflater.inflate(R.layout.network_details_date_item, viewGroup, false);
            viewHolder = new NetworkGuideDateViewHolder(view);
            break;

         case NetworkGuideItem.GUIDE_HEADER:
            view = inflater.inflate(R.layout.network_details_header_item, viewGroup, false);
            viewHolder = new NetworkHeaderViewHolder(view);

            // The favourite button goes to the controller when the header holder is created, not
            // when it is bound, so setupButtons runs once per created header holder rather than on
            // every rebind.
            NetworkHeaderViewHolder realViewHolder  = (NetworkHeaderViewHolder) viewHolder;
            if(null != realViewHolder.favorite) {
               mController.setFavoriteButton(realViewHolder.favorite);
               mController.setupButtons();
            }
            break;
      }
      return viewHolder;
   }

   /**
    * Fills the holder by the item's view type; this matches the holder built in onCreateViewHolder
    * because getItemViewType reads the same item.
    */
   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
   {
      NetworkGuideItem item = mGuideItems.get(i);
      switch (item.getViewType())
      {
         case NetworkGuideItem.GUIDE_ITEM:
            NetworkGuideViewHolder guideViewHolder = (NetworkGuideViewHolder) viewHolder;
            guideViewHolder.title.setText(item.getDelivery().getTitle().getName());
            guideViewHolder.time.setText(AssetDetailUtil.getTimeInformation(item.getDelivery()));

            String description = AssetDetailUtil.getEpisodeInformation(item.getDelivery().getTitle());
            // Hide the description when it is empty, since a recycled holder would otherwise keep
            // an earlier row's text.
            if(!TextUtils.isEmpty(description)){
               guideViewHolder.description.setVisibility(View.VISIBLE);
               guideViewHolder.description.setText(description);
            } else {
               guideViewHolder.description.setVisibility(View.GONE);
            }

            setDetailsClickListener(guideViewHolder.cardView, item);
            break;

         case NetworkGuideItem.GUIDE_FIRST_ITEM:
            NetworkGuideFirstViewHolder guideFirstViewHolder = (NetworkGuideFirstViewHolder) viewHolder;
            guideFirstViewHolder.title.setText(item.getDelivery().getTitle().getName());
            guideFirstViewHolder.time.setText(AssetDetailUtil.getTimeInformation(item.getDelivery()));

            // mContext must be a MainActivity. On phones the whole card opens the details;
            // elsewhere only the more button does.
            if (((MainActivity)mContext).isPhone()) {
               setDetailsClickListener(guideFirstViewHolder.cardView, item);
            } else {
               setDetailsClickListener(guideFirstViewHolder.moreButton, item);
            }

            if (mTitle != null) {
               setPoster(guideFirstViewHolder);

               // The title's display description is shown first and is replaced by the episode
               // information when that is non-empty; unlike in the other rows, it is never hidden.
               guideFirstViewHolder.description.setText(AssetDetailUtil.getDisplayDescription(mTitle));

               description = AssetDetailUtil.getEpisodeInformation(item.getDelivery().getTitle());
               if(!TextUtils.isEmpty(description)){
                  guideFirstViewHolder.description.setVisibility(View.VISIBLE);
                  guideFirstViewHolder.description.setText(description);
               }

               // Each setup call reads mTitle and the box list as they stand at bind time.
               setupPlayButton(guideFirstViewHolder.playButton);
               setupRecordButton(guideFirstViewHolder.recordButton);
               setupDownloadButton(guideFirstViewHolder.downloadButton);
               setupSendToTVButton(guideFirstViewHolder.sendToTvButton);
            }
            break;

         case NetworkGuideItem.GUIDE_SELECTED_ITEM:
            NetworkGuideSelectedViewHolder guideSelectedViewHolder = (NetworkGuideSelectedViewHolder) viewHolder;
            guideSelectedViewHolder.title.setText(item.getDelivery().getTitle().getName());
            guideSelectedViewHolder.time.setText(AssetDetailUtil.getTimeInformation(item.getDelivery()));

            description = AssetDetailUtil.getEpisodeInformation(item.getDelivery().getTitle());
            if(!TextUtils.isEmpty(description)){
               guideSelectedViewHolder.description.setVisibility(View.VISIBLE);
               guideSelectedViewHolder.description.setText(description);
            } else {
               guideSelectedViewHolder.description.setVisibility(View.GONE);
            }
            break;

         case NetworkGuideItem.GUIDE_DATE:
            NetworkGuideDateViewHolder guideDateViewHolder = (NetworkGuideDateViewHolder) viewHolder;
            guideDateViewHolder.title.setText(item.getTitle());
            break;

         case NetworkGuideItem.GUIDE_HEADER:
            NetworkHeaderViewHolder realViewHolder  = (NetworkHeaderViewHolder) viewHolder;
            // The poster is null-checked but the title and description views are used directly, so
            // the header layout must contain those two.
            if (realViewHolder.poster != null) {
               realViewHolder.poster.setNetwork(mChannel);
            }

            realViewHolder.title.setText(item.getTitle());
            realViewHolder.description.setText(mChannel.getNetworkDescription());
            break;
      }
   }

   /**
    * Loads the 4x3 image first; if that load fails, the container is resized to the fallback width
    * and the 2x3 image is loaded instead. The poster becomes visible only when one of the loads
    * succeeds, so if both fail its visibility stays as the layout set it. Both listeners return
    * false so that Glide still applies its normal handling of the result.
    */
   private void setPoster(final NetworkGuideFirstViewHolder guideFirstViewHolder) {
      if (guideFirstViewHolder.poster != null) {
         final RequestListener<String, GlideDrawable> fallbackImageListener = new RequestListener<String, GlideDrawable>() {//fallback image loading.
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

               return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
               guideFirstViewHolder.poster.setVisibility(View.VISIBLE);
               return false;
            }
         };

         final RequestListener<String, GlideDrawable> initialImageListener = new RequestListener<String, GlideDrawable>() {//initial image loading.
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
               // The container width switches to the fallback dimension before the second load
               // starts.
               ViewGroup.LayoutParams params = guideFirstViewHolder.posterContainer.getLayoutParams();
               params.width = (int) mContext.getResources().getDimension(R.dimen.network_details_now_fallback_poster_width);
               guideFirstViewHolder.posterContainer.setLayoutParams(params);

               guideFirstViewHolder.poster.setImageUrl(mTitle.getImage2x3Uri(), fallbackImageListener);

               return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
               guideFirstViewHolder.poster.setVisibility(View.VISIBLE);
               return false;
            }
         };

         guideFirstViewHolder.poster.setImageUrl(mTitle.getImage4x3Uri(), initialImageListener);
      }
   }

   private void setupReminderButton(CustomIconCheckedButton reminderButton, NetworkGuideItem item) {
      if(mButtonController!=null && reminderButton!=null) {
         mButtonController.initReminderButtonNetwork(reminderButton, mTitle, item.getDelivery());
      }
   }

   /**
    * The record button uses the DVR-capable boxes and the recordable deliveries. The controller
    * decides whether it is shown, and the listener is attached only when it reports true. The
    * lists are captured here, so a tap sends them as they were at the last bind.
    */
   private void setupRecordButton(final CustomIconCheckedButton recordButton){
      if(mButtonController!=null && recordButton!=null){
         final List<Device> dvrStbList = StbUtil.getDvrStbList(mSetTopBoxList);
         final List<Delivery> recordableDeliveries = DeliveryUtil.getRecordableDeliveries(mTitle);
         boolean showButton = mButtonController.initRecordButton(recordButton, dvrStbList, recordableDeliveries);
         if(showButton){
            recordButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  // A checked button ignores taps; otherwise the button shows progress before the
                  // RECORD event is posted.
                  if(!recordButton.isChecked()) {
                     recordButton.setProgress();
                     EventBus.getDefault().post(new NetworkGuideButtonEvent(NetworkGuideButtonEvent.Action.RECORD, mTitle, dvrStbList, recordableDeliveries));
                  }
               }
            });
         }
      }
   }

   /**
    * The controller's answer decides whether the button is visible and whether it gets a listener.
    */
   private void setupDownloadButton(final CustomIconCheckedButton downloadButton){
      if(mButtonController!=null && downloadButton!=null){

         boolean showButton =  mButtonController.initDownloadButton(downloadButton, mTitle);
         if(showButton){
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  // An animating or checked button means a download already exists or is under
                  // way. A tap on it posts a DownloadEvent, or asks for the kid-zone password
                  // first when parental controls are locked.
                  if(downloadButton.isAnimating() || downloadButton.isChecked()) {
                     if(!ParentalControlsMediator.getInstance().isLocked()){
                        EventBus.getDefault().post(new DownloadEvent());
                     } else {
                        Modal modal = UnlockModalUtil.getUnlockModal(mContext.getString(R.string.kid_zone_unlock_title),
                                mContext.getString(R.string.kid_zone_unlock_downloads_msg), mContext.getString(R.string.modal_kid_zone_password_hint),
                                R.string.kid_zone_unlock_downloads);

                        // The unlock target is recorded before the modal is shown, so it is
                        // already set when the user answers. mContext must be an Activity to
                        // supply the fragment manager.
                        ParentalControlsMediator.getInstance().setUnlockTarget(ParentalControlsMediator.UnlockTarget.DOWNLOADS);

                        modal.show(((Activity)mContext).getFragmentManager(), "modalTag");
                     }
                  } else {
                     // An unchecked, idle button starts a download: the progress state is set
                     // first, then the DOWNLOAD event is posted.
                     downloadButton.setProgress();
                     EventBus.getDefault().post(new NetworkGuideButtonEvent(NetworkGuideButtonEvent.Action.DOWNLOAD, mTitle));
                  }
               }
            });
         } else {
            downloadButton.setVisibility(View.GONE);
         }
      }
   }

   /**
    * VOD is tried first. The controller is asked with the VOD boxes and VOD deliveries, and only
    * if it declines is it asked again with the linear ones; the listener then posts whichever pair
    * was accepted. For example, when the VOD call returns false and the linear call returns true,
    * a tap posts SEND_TO_TV with linearStbList and linearQamDeliveries. If both decline, the
    * button is hidden.
    */
   private void setupSendToTVButton(final CustomIconCheckedButton sendToTvButton){
      if(mButtonController!=null && sendToTvButton!=null){

         // This only logs whether any box exists; the lists below are computed either way.
         if (Utils.isEmpty(mSetTopBoxList)) {
            Log.d(LOG_TAG, "Checking on set top for send tv which is empty!");
         } else {
            Log.d(LOG_TAG, "Checking on set top for send tv has values!");
         }

         final List<Device> vodStbList = StbUtil.getVodStbList(mSetTopBoxList);
         final List<Device> linearStbList = StbUtil.getLinearStbList(mSetTopBoxList);
         final List<Delivery> vodQamDeliveries = DeliveryUtil.getStbVod(mTitle);
         final List<Delivery> linearQamDeliveries = DeliveryUtil.getStbLinear(mTitle);
         boolean showButton = mButtonController.initSendToTVButtonTitles(sendToTvButton, vodStbList, vodQamDeliveries);
         if (showButton) {
            sendToTvButton.setVisibility(View.VISIBLE);
            sendToTvButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  if (!sendToTvButton.isChecked()) {
                     {
                        sendToTvButton.setProgress();
                        EventBus.getDefault().post(new NetworkGuideButtonEvent(NetworkGuideButtonEvent.Action.SEND_TO_TV, mTitle, vodStbList, vodQamDeliveries));
                     }
                  }
               }
            });
         } else if (mButtonController.initSendToTVButtonTitles(sendToTvButton, linearStbList, linearQamDeliveries)) {
            sendToTvButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  if (!sendToTvButton.isChecked()) {
                     {
                        sendToTvButton.setProgress();
                        EventBus.getDefault().post(new NetworkGuideButtonEvent(NetworkGuideButtonEvent.Action.SEND_TO_TV, mTitle, linearStbList, linearQamDeliveries));
                     }
                  }
               }
            });
         } else {
            sendToTvButton.setVisibility(View.GONE);
         }
         }
      }

   /**
    * Picks a source in priority order: a downloaded copy, then playable VOD, then playable linear,
    * offering each to initPlayButton until one is accepted. On a tap, the chosen delivery is set
    * as mTitle's selected delivery before VideoPlayEvent is posted. If none is accepted, the
    * button is hidden. Network status is read once at bind, so the VOD and linear choices reflect
    * the connection at that moment.
    */
   private void setupPlayButton(final View playButton){

      boolean onNetwork = BaseLoginManager.getInstance(mContext).isOnNetwork();
      final Delivery vodPlayDelivery = DeliveryUtil.getPlayableVod(mTitle, onNetwork);
      final Delivery linearPlayDelivery = DeliveryUtil.getPlayableLinear(mTitle, onNetwork);
      List<Delivery> downloadDeliveries = DeliveryUtil.getDownloadableDeliveries(mTitle);
      final Delivery downloadedDelivery = DeliveryUtil.getDownloadedDelivery(downloadDeliveries);

      if(mButtonController.initPlayButton(playButton, downloadedDelivery)){
         playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mTitle.setSelectedDelivery(downloadedDelivery);
               EventBus.getDefault().post(new VideoPlayEvent(mTitle));
            }
         });
      } else if(mButtonController.initPlayButton(playButton, vodPlayDelivery)) {
         playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mTitle.setSelectedDelivery(vodPlayDelivery);
               EventBus.getDefault().post(new VideoPlayEvent(mTitle));
            }
         });
      }  else if(mButtonController.initPlayButton(playButton, linearPlayDelivery)) {
         playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mTitle.setSelectedDelivery(linearPlayDelivery);
               EventBus.getDefault().post(new VideoPlayEvent(mTitle));
            }
         });
      } else {
         playButton.setVisibility(View.GONE);
      }
   }

   @Override
   public int getItemCount()
   {
      return mGuideItems.size();
   }

   /**
    * The item's own view type drives onCreateViewHolder, so every value must be one of the
    * NetworkGuideItem constants handled there.
    */
   @Override
   public int getItemViewType(final int position)
   {
      return mGuideItems.get(position).getViewType();
   }

   /**
    * Replaces any earlier listener on the view, so a recycled holder's taps point at the newly
    * bound item.
    */
   private void setDetailsClickListener(View v, final NetworkGuideItem item)
   {
      v.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            //pass on the series Title as the next Title if this asset is for a the whole series vs. a single episode, otherwise pass on the single Title
            if(!TextUtils.isEmpty(item.getDelivery().getTitle().getSeriesId())) {
               EventBus.getDefault().post(new AssetDetailEvent(DeliveryUtil.getDeliverySeries(item.getDelivery()), item.getDelivery().getTitle()));
            } else {
               EventBus.getDefault().post(new AssetDetailEvent(item.getDelivery().getTitle()));
            }
         }
      });
   }
}
