/*
 * Pager adapter that shows one image page for each subfolder of a folder. Outside
 * touch-exploration mode it reports a fixed 1000 pages and maps each position back to a subfolder
 * by its offset from middle page 500, so the pager can scroll either way as if it had no end. In
 * accessibility mode, pages map one to one. Each page inflates a layout, loads the first related
 * image or else the 4:3 image through Glide, tags the view with its folder and attaches the shared
 * click listener. The accessibility mode is read once, at construction.
 */
package com.lanrofen.widget.image;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.Image;
import com.lanrofen.widget.R;

import java.util.ArrayList;
import java.util.List;

public class CarouselAdapter extends PagerAdapter {

    private static final String LOG_TAG = CarouselAdapter.class.getSimpleName();

    private ArrayList<Folder> mContent;
    private String mImageURI;
    private int mRealIndex;
    private View.OnClickListener mOnClick;
    //used outside accessibility mode
    //this field enables infinite scrolling of images outside accessibility mode
    public static final int PAGE_MIDDLE = 500;
    //used outside accessibility mode
    public static final int PAGES = 1000;
    boolean mAccessibilityMode = false;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public CarouselAdapter(Context context, Folder folder) {

        mContext = context;

        // A copy of the subfolders; page indexes and getContent both refer to this copy.
        mContent = new ArrayList<>(folder.getSubfolders());

        AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Read only here, so a later change to touch exploration does not reach this adapter.
        mAccessibilityMode = am.isTouchExplorationEnabled();
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setOnClickListener(View.OnClickListener mOnClick) {
        this.mOnClick = mOnClick;
    }

    public List<Folder> getContent() {
        return mContent;
    }

    @Override
    public int getCount() {
        // An empty or null list gives no pages, and a single folder gives one page with no
        // wrapping.
        if (mContent != null && !mContent.isEmpty()) {
            if (mContent.size() == 1) {
                return 1;
            } else {
                if (mAccessibilityMode) {
                    return mContent.size();
                }
                return PAGES;
            }
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (!mAccessibilityMode) {
            // Example with 3 folders: position 500 gives 0, 501 gives 1, and 499 gives -1 % 3 =
            // -1, which the step below turns into 2.
            mRealIndex = (position - PAGE_MIDDLE) % mContent.size();
        } else {
            mRealIndex = position % mContent.size();
        }
        // Java's % keeps the sign of the dividend, so a negative result is shifted into range by
        // adding the size.
        if (mRealIndex < 0) {
            mRealIndex = mRealIndex + mContent.size();
        }
        View itemView = mLayoutInflater.inflate(R.layout.carousel_image, container, false);
        // mRealIndex is overwritten on every call and only matters within this call.
        Content model = mContent.get(mRealIndex);
        if (model.getRelatedImages() != null && model.getRelatedImages().size() > 0) {
            List<Image> images = model.getRelatedImages();
            mImageURI = images.get(0).getImageUri().toString();
        } else if (model.getImage4x3Uri() != null) {
            mImageURI = model.getImage4x3Uri();
        } else {
            mImageURI = null;
        }

        ImageView imageView = (ImageView) itemView.findViewById(R.id.carousel_image_item);
        // mImageURI is null when the folder has neither related images nor a 4:3 image.
        Glide.with(mContext)
                .load(mImageURI)
                .fitCenter()
                .centerCrop()
                .into(imageView);
        // The tag lets the shared click listener tell which folder was tapped.
        imageView.setTag(model);
        imageView.setOnClickListener(mOnClick);
        List<Content> modelChildren = model.getChildren();
        // A folder with exactly one child is announced by that child's name, otherwise by its own
        // name.
        if (modelChildren.size() == 1) {
            imageView.setContentDescription(modelChildren.get(0).getName());
        } else {
            imageView.setContentDescription(model.getName());
        }
        // PagerAdapter needs the view added to the container and returned as the page key, since
        // isViewFromObject compares by identity.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

}
