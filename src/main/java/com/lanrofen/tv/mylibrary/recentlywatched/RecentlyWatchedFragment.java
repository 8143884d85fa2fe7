package com.lanrofen.tv.mylibrary.recentlywatched;

import android.os.Bundle;
import android.widget.Toast;

import com.lanrofen.common.Log;
import com.lanrofen.common.services.DeleteAssetAsyncTask;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.RollupSeriesFolder;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.mylibrary.OnPopupWindowActionListener;
import com.lanrofen.tv.mylibrary.PopupWindowSpawningClickListener;
import com.lanrofen.tv.mylibrary.event.RecentlyWatchedLoadedEvent;
import com.lanrofen.tv.mylibrary.loader.RecentlyWatchedLoader;
import com.lanrofen.tv.ondemand.BrowseAllFragment;
import com.lanrofen.tv.util.ProgressBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Recently watched grid with a remove popup. A removal sends one delete request per delivery id.
 * The grid is refreshed only after every request has answered successfully.
 */
public class RecentlyWatchedFragment extends BrowseAllFragment implements OnPopupWindowActionListener, DeleteAssetAsyncTask.OnDeleteAssetCallback {
   private static final String LOG_TAG = RecentlyWatchedFragment.class.getSimpleName();

   public static final String FRAGMENT_TAG = LOG_TAG;

   /**
    * Keyed by delivery id. Entries leave the map as their delete succeeds, so an empty map means
    * all deletes are done.
    */
   private Map<String, Content> mToBeDeletedAsset;
   private Content mRollupToBeDeleted;

   public static RecentlyWatchedFragment newInstance(String title, String folderId, boolean allowFilter) {
      RecentlyWatchedFragment fragment = new RecentlyWatchedFragment();

      Bundle args = new Bundle();
      args.putString(KEY_TITLE, title);
      args.putString(KEY_FOLDER_ID, folderId);
      args.putBoolean("KEY_FILTER_SORT", allowFilter);
      fragment.setArguments(args);

      return fragment;
   }

   public void onEvent(RecentlyWatchedLoadedEvent event) {
      Log.d(LOG_TAG, "received RecentlyWatchedLoadedEvent");

      mFolder = event.getFolder();
      // False means recently watched content is not filtered by entitlement.
      setGridAdapter(mFolder, false);

      mGridAdapter.setOnImageClickListener(new RecentlyWatchedClickListener());
      mGridAdapter.setOnMoreClickListener(new PopupWindowSpawningClickListener(getActivity(), this, new int[]{R.string.popup_remove}));
      mGridAdapter.setSuppressBadge(true);

      ProgressBarUtil.dismissLoading();
   }

   @Override
   public void initLoad() {
      Log.d(LOG_TAG, "Recently Watched Frag - initLoad()");

      // Uses loader id 7, while the base fragment uses 1.
      getLoaderManager().restartLoader(7, null, new RecentlyWatchedLoader(getActivity()));
   }

   @Override
   public void onAction(int position, int action) {
      switch (action) {
         case R.string.popup_remove:

            //show full screen progress bar
            ProgressBarUtil.showLoading();

            //Grab the content to be deleted
            List<Content> items = mGridAdapter.getItems();
            Content resultContent = items.get(position);

            //Reset the call list
            mToBeDeletedAsset = new ConcurrentHashMap<>();
            // Cleared so that a rollup from an earlier removal is not removed again.
            mRollupToBeDeleted = null;

            //Set up the delete calls
            if (resultContent instanceof RollupSeriesFolder) {

               //For a rollup the children need to be added
               for (Content child : resultContent.getChildren()) {

                  addItemsToDelete(child);
               }

               mRollupToBeDeleted = resultContent;
            } else {

               //If not a Rollup, add the single item
               addItemsToDelete(resultContent);
            }

            handleRemoveAsset (resultContent);
            break;
      }
   }

   private void handleRemoveAsset (Content initContent) {

      //Nothing to delete, so no callback will dismiss the progress bar
      if (mToBeDeletedAsset.isEmpty()) {
         ProgressBarUtil.dismissLoading();
         return;
      }

      //Get the url for the delete
      String requestUrl = ServiceHelper.getRecentlyWatchedUrl();

      //Go through the map and request to delete each asset
      for (String deliveryId : mToBeDeletedAsset.keySet()) {
         //Create a new DeleteAssetAsyncTask and tell it to execute.
         DeleteAssetAsyncTask deleteAssetTask = new DeleteAssetAsyncTask(requestUrl, deliveryId, this);
         deleteAssetTask.execute();
      }
   }

   private void addItemsToDelete (Content child) {

      String deliveryId = null;

      //Get the delivery id for the delete call
      Title title = child.getTitle();

      if (title != null ) {

         List<Delivery> deliveries = title.getDeliveries();
         // Only the first delivery's id is used for the delete call.
         Delivery delivery = !Utils.isEmpty(deliveries) ? deliveries.get(0): null;

         if (delivery != null) {

            deliveryId = delivery.getDeliveryId();
         }

         //Use the delivery id of the title as the key to be deleted
         if (deliveryId != null) {
            mToBeDeletedAsset.put(deliveryId, child);
         }
      }
   }

   @Override
   public void onDeleteAssetCallback(String id, boolean success) {

      //Grab the content
      Content content = mToBeDeletedAsset.get(id);

      if (success) {

         //Get the folder from the cache
         Folder folder = SpectrumCache.getInstance().getMemoryCache().getFolder("RECENTLYWATCHED");

         //Remove the just deleted item from the Map
         mToBeDeletedAsset.remove(id);

         //Remove from the adapter, which is gone once the screen has stopped
         List<Content> items = mGridAdapter != null ? mGridAdapter.getItems() : new ArrayList<Content>();
         // Items are removed from both the adapter list and the cached folder so the two stay in
         // step. For rollup children the grid holds the rollup, not the child, so the removal
         // there has no effect.
         items.remove(content);

         //Also remove from children list
         folder.getChildren().remove(content);

         //All the delete requests have been processed
         if (mToBeDeletedAsset.isEmpty()) {

            //If a Rollup was removed then remove the whole rollup
            if (mRollupToBeDeleted != null) {

               // The rollup entry goes only after every child delete has succeeded. A single
               // failure leaves the map non-empty, so the rollup stays.
               items.remove(mRollupToBeDeleted);

               folder.removeChild(mRollupToBeDeleted);
            }

            //Update the display when all the deletes have been processed
            if (mGridAdapter != null) {
               mGridAdapter.notifyDataSetChanged();

               updateIconicImage(false);
            }
         }
      } else {
         Toast.makeText(getActivity(), "Removing of " + content.getName() + " failed.", Toast.LENGTH_LONG).show();
      }

      // The progress bar is dismissed on every callback, including failures and callbacks that
      // arrive before the other deletes finish.
      ProgressBarUtil.dismissLoading();
   }
}
