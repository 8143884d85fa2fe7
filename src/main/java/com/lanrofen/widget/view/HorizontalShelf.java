/*
 * Shows a titled horizontal row of items, using a layout that supplies a horizontal RecyclerView,
 * a title, a clickable title container, a label button and a loading animation row. When an
 * adapter is set, its item count at that moment decides whether the title container is clickable
 * and whether the label shows. mShowLabel, set by setLabelVisibility, keeps that step from showing
 * a label the caller hid. The tile type is only stored for callers to read back.
 */
package com.lanrofen.widget.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrofen.widget.R;

public class HorizontalShelf extends RelativeLayout {

    private RecyclerView mRecycler;
    private TextView mTitle;
    private RelativeLayout mTitleContainer;
    private Button mLabel;
    private ShelfAnimationRow mShelfAnimationRow;
    private ShelfAnimationTileType mShelfAnimationTileType;
    /**
     * Defaults to showing the label; only setLabelVisibility changes it.
     */
    private boolean mShowLabel = true;

    public HorizontalShelf(Context context) {
        super(context);
        init();
    }

    public HorizontalShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.horizontal_shelf, this, true);

        mRecycler = (RecyclerView) findViewById(R.id.horizontal_shelf_recycler);
        mTitle = (TextView) findViewById(R.id.horizontal_shelf_title);
        mTitleContainer = (RelativeLayout) findViewById(R.id.horizontal_shelf_title_container);
        mLabel = (Button) findViewById(R.id.horizontal_shelf_label_not_button);
        mShelfAnimationRow = (ShelfAnimationRow) findViewById(R.id.horizontal_shelf_loading_animation);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setHasFixedSize(true);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);

        // A null adapter leaves the title container and label as they were.
        if(adapter != null) {
            clickable(adapter);
        }
    }

    public void setShelfTileType(ShelfAnimationTileType shelfAnimationTileType) {
        this.mShelfAnimationTileType = shelfAnimationTileType;
    }

    public ShelfAnimationTileType getShelfTileType() {
        return mShelfAnimationTileType;
    }

    public ShelfAnimationRow getShelfAnimationRow() {
        return mShelfAnimationRow;
    }

    /**
     * Uses the item count at call time, so later changes to the adapter's items have no effect
     * until this runs again. An empty adapter hides the label with INVISIBLE, which keeps its
     * space, unlike setLabelVisibility(false), which uses GONE.
     */
    public void clickable(RecyclerView.Adapter adapter){
        if(adapter.getItemCount() == 0){
            mTitleContainer.setClickable(false);
            mLabel.setVisibility(View.INVISIBLE);
        }else{
            mTitleContainer.setClickable(true);
            if(mShowLabel){
                mLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTitleOnClickListener(OnClickListener listener) {
        mTitleContainer.setOnClickListener(listener);
    }

    public void setLabelText(String text) {
        mLabel.setText(text);
        // The description is the label text, a space and the title as it stands now, so setTitle
        // must come first for the title to be included.
        StringBuilder descriptionStringBuilder = new StringBuilder(mLabel.getText());
        descriptionStringBuilder.append(" ").append(mTitle.getText());
        mLabel.setContentDescription(descriptionStringBuilder.toString());
    }

    public void setLabelVisibility(boolean isVisible) {
        mShowLabel = isVisible;
        mLabel.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
