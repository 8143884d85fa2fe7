/*
 * Describes one image by URI, dimensions, integer type codes and a linked content, and resolves
 * type names to the nested ImageType enum. Identity, natural ordering and hashing all use the
 * image URI, so instances with the same URI collapse in sets and sort together, while
 * ImageAspectComparator orders by aspect ratio instead.
 */
package com.lanrofen.core.model;

import com.lanrofen.core.util.TextUtils;

import java.net.URI;
import java.util.Comparator;

public class Image implements Comparable<Image> {
    /**
     * Each constant carries the identifier string that getImageTypeForString matches, and
     * UNKNOWN_IMAGE_TYPE is the fallback result.
     */
    public static enum ImageType {
        MOVIE_POSTER("Movie Poster"),
        FEATURED_BANNER("Featured Banner"), 
        TV_BANNER("TV Banner"), 
        DVD_BOX_ART("DVD Box Art"), 
        DARK_BACKGROUND("For Dark Background"), 
        LIGHT_BACKGROUND("For Light Background"), 
        RELATED("Related"), 
        ICONIC("Iconic"),
        NETWORK_PROVIDER("VodProviderOverlay"),
        UNKNOWN_IMAGE_TYPE("");
        
        private final String mIdentifier;
        
        private ImageType(String identifier)
        {
            mIdentifier = identifier;
        }
        
        public String getIdentifier()
        {
            return mIdentifier;
        }
    }
    
    private String mFilename;
    private int mHeight;
    private int mImageType;
    private URI mImageUri;
    private String mCaption;
    private int mReferenceType;
    private int mWidth;
    private String mContentId;
    private Content mContent;
    private boolean mDefaultImage;
    
    /**
     * Sorts wider images first: 1600x900 (aspect about 1.78) against 600x900 (about 0.67) makes
     * compare return -1, so the wider image comes first.
     */
    public static Comparator<Image> ImageAspectComparator = new Comparator<Image>() {
        
        /**
         * Compare two images based on their aspect ratio, wider images first
         * @return -1 if p1 is wider than p2, 0 if they are the same, and 1 if p1 is narrower than p2
         */
        @Override
        public int compare(Image p1, Image p2) {
            // A zero height gives aspect 0 instead of dividing by zero, so such images sort after
            // any image with a positive aspect.
            double aspect1 = p1.getHeight() == 0 ? 0 : p1.getWidth() / (double)p1.getHeight();
            double aspect2 = p2.getHeight() == 0 ? 0 : p2.getWidth() / (double)p2.getHeight();
            
            if (aspect1 == aspect2) {
                return 0;
            }
            else if (aspect2 < aspect1) {
                return -1;
            }
            else {
                return 1;
            }
        }
    };

    public String getContentId() {
        return mContentId;
    }
    
    public void setContentId(String contentId) {
        this.mContentId = contentId;
    }
    
    public String getCaption() {
        return mCaption;
    }

    public void setCaption(String caption) {
        mCaption = caption;
    }
    
    /**
     * return the filename
     */
    public String getName() {
        // Alias for the filename; there is no separate name field, and setName writes the same
        // field.
        return getFilename();
    }

    /**
     * set the filename
     */
    public void setName(String name) {
        setFilename(name);
    }

    /**
     * Return the filename (should identify the file with respect to the content)
     * @return the name of the file
     */
    public String getFilename() {
        return mFilename;
    }
    
    
    public void setFilename(String filename) {
        this.mFilename = filename;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public int getImageType() {
        return mImageType;
    }

    public void setImageType(int imageType) {
        this.mImageType = imageType;
    }

    public URI getImageUri() {
        return mImageUri;
    }

    public void setImageUri(URI imageUri) {
        this.mImageUri = imageUri;
    }
    
    /**
     * URI.create throws IllegalArgumentException when the string is not a valid URI.
     */
    public void setImageUri(String imageUri) {
        this.mImageUri = URI.create(imageUri);
    }

    public int getReferenceType() {
        return mReferenceType;
    }

    public void setReferenceType(int referenceType) {
        this.mReferenceType = referenceType;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public Content getContent() {
        return mContent;
    }

    public void setContent(Content content) {
        this.mContent = content;
    }
    
    public boolean isDefaultImage() {
        return mDefaultImage;
    }
    
    public void setDefaultImage(boolean isDefaultImage) {
        mDefaultImage = isDefaultImage;
    }

    public static ImageType getImageTypeForString(String imageTypeName)
    {
        ImageType result = ImageType.UNKNOWN_IMAGE_TYPE;
        
        // Input that TextUtils.isEmpty rejects skips the scan and returns UNKNOWN_IMAGE_TYPE.
        if (!TextUtils.isEmpty(imageTypeName))
        {
            // Case-insensitive match on identifiers, and the first hit wins: "dvd box art" gives
            // DVD_BOX_ART, while a name that matches no identifier leaves UNKNOWN_IMAGE_TYPE.
            for (ImageType imageType : ImageType.values()) {
                if (imageType.getIdentifier().equalsIgnoreCase(imageTypeName)) {
                    result = imageType;
                    break;
                }
            }        
        }
        
        return result;
    }
    
    /**
     * Orders by URI using URI.compareTo, so both images must have a non-null URI.
     */
    @Override
    public int compareTo(Image another) {
        return this.getImageUri().compareTo(another.getImageUri());
    }
        
    @Override
    public boolean equals(Object o) {
        // Two images are equal when their URIs are equal, whatever their size, type or caption
        // differ; this image's URI must be non-null.
        if (o instanceof Image) {
            Image i = (Image)o;
            return this.getImageUri().equals(i.getImageUri());
        }
        return super.equals(o);
    }
    
    /**
     * Hashes the URI to match equals, so the URI should not change while the image sits in a
     * hash-based collection.
     */
    @Override
    public int hashCode() {
        return getImageUri().hashCode();
    }
}
