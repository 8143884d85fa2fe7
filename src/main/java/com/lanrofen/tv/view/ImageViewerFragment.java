package com.lanrofen.tv.view;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.core.model.Image;
import com.lanrofen.tv.R;
import com.lanrofen.tv.contentimage.RemoteLargeImageViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size viewer of a title's photos. The user swipes between them, starting at the one tapped.
 */
public class ImageViewerFragment extends Fragment {

    private static final String LOG_TAG = ImageViewerFragment.class.getSimpleName();
    public static final String FRAGMENT_TAG = LOG_TAG;

    private static final String ARG_IMAGE_URIS = "image_uris";
    private static final String ARG_CAPTIONS = "captions";
    private static final String ARG_START_POSITION = "start_position";

    /**
     * Only each image's address and caption are kept, in the arguments, so the viewer survives
     * being recreated.
     */
    public static ImageViewerFragment newInstance(List<Image> images, int startPosition) {
        ArrayList<String> uris = new ArrayList<>();
        ArrayList<String> captions = new ArrayList<>();
        for (Image image : images) {
            uris.add(image.getImageUri().toString());
            captions.add(image.getCaption());
        }
        Bundle b = new Bundle();
        b.putStringArrayList(ARG_IMAGE_URIS, uris);
        b.putStringArrayList(ARG_CAPTIONS, captions);
        b.putInt(ARG_START_POSITION, startPosition);

        ImageViewerFragment fragment = new ImageViewerFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_viewer, container, false);
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.image_pager);
        pager.setAdapter(new ImagePagerAdapter(getArguments().getStringArrayList(ARG_IMAGE_URIS),
                getArguments().getStringArrayList(ARG_CAPTIONS)));
        // A recreated pager restores its own page, so the start position applies only the first time.
        if (savedInstanceState == null) {
            pager.setCurrentItem(getArguments().getInt(ARG_START_POSITION));
        }
        return rootView;
    }

    /**
     * One large remote image per page, fitted inside the page. The caption shows until the image
     * has loaded, and again if it fails.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private final List<String> mImageUris;
        private final List<String> mCaptions;

        ImagePagerAdapter(List<String> imageUris, List<String> captions) {
            mImageUris = imageUris;
            mCaptions = captions;
        }

        @Override
        public int getCount() {
            return mImageUris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RemoteLargeImageViewer imageView = new RemoteLargeImageViewer(getActivity());
            imageView.setFragment(ImageViewerFragment.this);
            imageView.setCenterInside(true);
            imageView.setTitle(mCaptions.get(position));
            imageView.setImageUrl(mImageUris.get(position));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
