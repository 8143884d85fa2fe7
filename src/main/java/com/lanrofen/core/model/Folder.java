package com.lanrofen.core.model;

import com.lanrofen.core.log.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Folder extends Content {
    
    public static final String            FEATURED                       = "__Featured__";
    public static final String            MOVIES                         = "Movies";
    public static final String            NETWORKS                       = "Networks";
    public static final String            TV                             = "TV";
    
    public static final String SPECTRUM_GUIDE_OPT_IN_BANNER = "Spectrum Guide Opt In Banner";
    
    private static final String           LOG_TAG                        = Folder.class.getSimpleName();

    private int                           mContentCount;
    private int                           mFolderCount;

    private Image                         mImage;
    
    protected boolean mTransient;

    /**
     * A non-transient folder is expected to have a folder id. Building one here without an id only
     * logs an error; the object is still created.
     */
    public Folder(boolean isTransient) {
        if (!isTransient) {
            Log.e(LOG_TAG, "missing folderId for nontransient Folder");
        }
        this.mTransient = isTransient;
    }

    /**
     * A folder built without an id is transient.
     */
    public Folder() {
        this.mTransient = true;
    }

    
    /**
     * A folder built with an id is non-transient.
     */
    public Folder(String folderId) {
        setSymphonyContentId(folderId);
        this.mTransient = false;
    }

    /**
     * The folder id is stored as the inherited Symphony content id, so setting one changes the
     * other.
     */
    public void setFolderId(String folderId) {
        super.setSymphonyContentId(folderId);
    }

    public String getFolderId() {
        return super.getSymphonyContentId();
    }
    
    public boolean isFeatured() {
        return FEATURED.equals(getName());
    }

    /**
     * Returns the first direct child Folder whose name equals the given name exactly, with case
     * counted, or null. Series children are skipped even when they are Folders.
     */
    public Folder getSubfolderByName(String name) {
        for (Content child : mChildren) {
            if (child instanceof Folder && !(child instanceof Series) && (child.getName() != null) && (child.getName().equals(name))) {
                return (Folder) child;
            }
        }
        Log.d(LOG_TAG, "No subfolder found with name \"" + name + "\"");
        return null;
    }
    
    
    
    /**
     * The featured subfolder often contains some number folders and campaign content. Retrieve the first instance of the
     * Spectrum Guide opt-in banner campaign content found and return it.
     * 
     * @return an instance of Content if found. Otherwise, null
     */
    public Content getFeaturedCampaignContent() {
        // Name matching here ignores case. Every child of the featured subfolder must have a
        // non-null name.
        if (getFeaturedSubfolder() != null) {
            for (Content featuredContent : getFeaturedSubfolder().mChildren) {
                if (featuredContent.getName().equalsIgnoreCase(SPECTRUM_GUIDE_OPT_IN_BANNER)) {
                    return featuredContent;
                }
            }
        }
        return null;
    }
    
    
    
    public Folder getFeaturedSubfolder() {
        return getSubfolderByName(FEATURED);
    }

    /**
     * Unlike getSubfolderByName, Series children are included here. Unnamed folders are left out
     * along with the featured one.
     */
    public List<Folder> getNonFeaturedSubfolders() {
        List<Folder> result = new ArrayList<Folder>();
        for (Content child : mChildren) {
            if (child instanceof Folder && (child.getName() != null) && (!child.getName().equals(FEATURED))) {
                result.add((Folder) child);
            }
        }
        return result;
    }
    
    
    public Folder getMoviesFolder() {
        return getSubfolderByName(MOVIES);
    }

    public Folder getNetworksFolder() {
        return getSubfolderByName(NETWORKS);
    }

    public Folder getTvShowsFolder() {
        return getSubfolderByName(TV);
    }
    
    
    /**
     * A wider-than-tall image sets the 4x3 URI. A square or taller one sets the 2x3 URI. The image
     * and its URI must be non-null.
     */
    public void setImage(Image image) {
        mImage = image;
        if (image.getWidth() > image.getHeight()) {
            setImage4x3Uri(image.getImageUri().toString());
        } else {
            setImage2x3Uri(image.getImageUri().toString());
        }
    }

    /**
     * Builds the image on first call from the 2x3 URI, or from the 4x3 URI if there is no 2x3 URI,
     * and keeps it. Returns null if neither URI is set.
     */
    public Image getImage() {
        if (mImage == null) {
            // then try to load from the inherited information
            String imageUri;
            if (getImage2x3Uri() != null)
                imageUri = getImage2x3Uri();
            else
                imageUri = getImage4x3Uri();
    
            if (imageUri != null) {
                mImage = new Image();
                mImage.setImageUri(imageUri);
            }
        }
        return mImage;
    }

    /**
     * Set the number of items contained in this folder and its subfolders. This value is not inherently maintained. That is, it must be set by the
     * requester.
     * 
     * @param contentCount The number of items contained in this folder and its subfolders.
     */
    public void setContentCount(int contentCount) {
        this.mContentCount = contentCount;
    }

    /**
     * Set the number of items contained in this folder's subfolders. This value is not inherently maintained. That is, it must be set by the requester.
     * 
     * @param folderCount The number of items contained in this folder's subfolders.
     */
    public void setFolderCount(int folderCount) {
        this.mFolderCount = folderCount;
    }

    /**
     * The number of items contained in this folder and its subfolders. This value is not inherently maintained. That is, it must be set by the requester.
     * 
     * @return The number of items contained in this folder and its subfolders.
     */
    public int getContentCount() {
        return this.mContentCount;
    }

    /**
     * The number of items contained in this folder's subfolders. This value is not inherently maintained. That is, it must be set by the requester.
     * 
     * @return The number of items contained in this folder's subfolders.
     */
    public int getFolderCount() {
        return this.mFolderCount;
    }

    /**
     * The number of items within subfolders and this folder's contents.
     * 
     * @return Totaling the number of items contained in subfolders and content.
     */
    public int getTotalCount() {
        // Sums only the counts set by the requester and ignores mChildren. For example, content 3
        // and folders 2 give 5.
        return this.mContentCount + this.mFolderCount;
    }

    /**
     * Whether this folder has any contents or subfolders.
     * 
     * @return true if not contents or subfolders exist. Otherwise, false.
     */
    public boolean isEmpty() {
        // A folder with children but unset counts still reports empty.
        return getTotalCount() <= 0;
    }

    @Override
    public List<Content> getChildren()
    {
        // Returns the live list, so changes to it change this folder.
        return mChildren;
    }

    
    @Override
    public boolean addChild(Content child) {
        // A null child is rejected and false is returned.
        return child!=null && mChildren.add(child);
    }
    
    @Override
    public boolean removeChild(Content child) {
        return child!=null && mChildren.remove(child);
    }



    /**
     * Return a List of all subfolders directly under this one, if any. (If only a flattened representation of all Titles is needed, see {@link #getTitles()}.)
     * 
     * @return the direct subfolders of this folder
     */
    public List<Folder> getSubfolders() {
        List<Folder> result = new ArrayList<Folder>();
        for (Content child : mChildren) {
            if (child instanceof Folder) {
                result.add((Folder) child);
            }
        }
        return result;
    }
    
    
    /**
     * Return a List of all non-Folder Content items in this Folder.
     */
    public List<Content> getContentItems() {
        List<Content> result = new ArrayList<Content>();
        for (Content child : mChildren) {
            // Series count as content items even though they are also Folders.
            if (child instanceof Series || !(child instanceof Folder)) {
                result.add(child);
            }
        }
        return result;
    }

    
    
    /**
     * Flattens Series through their seasons, and RollupSeriesFolder through its titles. Other
     * subfolders are not descended into.
     */
    public List<Title> getTitles() {
        List<Title> result = new ArrayList<Title>();
        for (Content c : mChildren) {
            if (c instanceof Series) {
                for (Season s : ((Series) c).getSeasons()) {
                    for (Title t : s.getTitles()) {
                        result.add(t);
                    }
                }
            }
            else if (c instanceof Title) {
                result.add((Title) c);
            }
            else if (c instanceof RollupSeriesFolder) {
                result.addAll(((RollupSeriesFolder)c).getTitles());
            }
        }
        return result;
    }
    
    
    
    @Override
    public String toString() {
        Object folderId = getFolderId();
        // Shows getId when there is no folder id.
        return "Folder " + '"' + getName() + '"' + " "+(folderId==null?this.getId():folderId);
    }
    
    @Override
    public Set<Provider> getProviders() {
        return super.getProviders();
    }

    @Override
    public boolean hasOneProvider() {
        return super.hasOneProvider();
    }
    
}
