package com.lanrofen.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.filtersort.operations.ChannelSort;
import com.lanrofen.widget.Log;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.util.AnimationUtil;

/**
 * Index for jumping quickly throughout all channels lists
 * 
 * 
 */
public class ChannelIndex extends RelativeLayout {
	private static final String LOG_TAG = ChannelIndex.class.getSimpleName();

	/**
	 * Passed to AnimationUtil.crossFade when switching between index layouts.
	 */
	private static final long CROSS_FADE_DURATION = 150;

	/**
	 * This is the default size of max channel number increments used for the domain
	 * of numeric channel indexing
	 */
	private static final int DEFAULT_MAX_CHANNEL_DOMAIN = 999;
	/**
	 * The alphabetic index letters
	 */
	protected static final String ALPHABET[] = new String[] { "A", "B", "C",
			"D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	// The alphabetic index letters in reverse order
	protected String ALPHABET_REVERSE[] = new String[] { "Z", "Y", "X",
			"W", "V", "U", "T", "S", "R", "Q", "P", "O", "N", "M", "L",
			"K", "J", "I", "H", "G", "F", "E", "D", "C", "B", "A" };

	/**
	 * This is the number of numeric to add across the domain of values that can
	 * be indexed to. For instance 50 will create breakpoints for channel
	 * numbers 50, 100, 150, 200, etc
	 */
	private static final int NUMERIC_INDEX_STEP = 50;

	/**
	 * This is listener for update of index when user presses a break point on an
	 * index
	 */
	private OnChannelIndexListener mChannelIndexListener;
	private int mFullHeight;

	/**
	 * Font used for the selected entry
	 */
	private String mSelectedWeight = "RutledgeBold";

	/**
	 * Font used for entries that are not selected.
	 */
	private String mNonSelectedWeight = "RutledgeRegular";
	/**
	 * The sort key selecting which index (alphabetic, reverse or numeric) is shown
	 */
	private ChannelSort mSortKey = ChannelSort.ALPHABET;

	/**
	 * Max number of channels for user to browse used in numeric index for domain boundary
	 */
	private int mMaxChannelDomain = DEFAULT_MAX_CHANNEL_DOMAIN;

	/**
	 * Previously and currently selected index entries
	 */
	private int mPreviousEntryIndexOrdinal = 0;
	/**
	 * Both start at 0, matching the entry styled as selected by initSortKeys.
	 */
	private int mCurrentEntryIndexOrdinal = mPreviousEntryIndexOrdinal;

	// Changes in px from provided dimens
	private float mSelectedFontSize;
	/**
	 * The three larger sizes are mMinFontSize plus a dimen increase, set in initViews.
	 */
	private float mNearNeighboringSelectedFontSize;
	private float mFarNeighboringSelectedFontSize;
	private float mMinFontSize;

	/**
	 * Left at 0 if the styled attributes cannot be obtained.
	 */
	private int mDefaultTextColor;
	private int mSelectedTextColor;

	// Views
	private LinearLayout mAlphaIndicesReverseView;
	private LinearLayout mAlphaIndicesView;
	private LinearLayout mNumericIndicesView;

	public ChannelIndex(Context context) {
		super(context);
		init(context, null);
	}

	public ChannelIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ChannelIndex(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Listener is used when the index view is pressed and the listener needs to
	 * jump to new position
	 */
	public void setOnChannelIndexListener(OnChannelIndexListener l) {
		this.mChannelIndexListener = l;
	}

	/**
	 * Returns the sort key of the channel index either Alphabetical,
	 * Descending, or By Channel Number
	 */
	public ChannelSort getSortKey() {
		return mSortKey;
	}

	/**
	 * Sets the max channel value of the channel index
	 */
	public void setMaxChannelDomain(int channelMax) {
		// Numeric entries are created only once, in the constructor, so a later change here
		// neither adds nor removes entries.
		this.mMaxChannelDomain = channelMax;
	}

	/**
	 * Returns the current linear layout based sort key selected
	 */
	private LinearLayout getCurrentLinearLayout() {
		LinearLayout currentLinearLayout = null;
		switch (mSortKey) {
		case REVERSE_ALPHABET:
			currentLinearLayout = mAlphaIndicesReverseView;
			break;
		case CHANNEL_NUMBER:
			currentLinearLayout = mNumericIndicesView;
			break;
		case ALPHABET:
		default:
			currentLinearLayout = mAlphaIndicesView;
			break;
		}
		return currentLinearLayout;
	}

	/**
	 * Returns the alphabet associated with current domain and sort direction
	 */
	public String[] getAlphabet() {
		if (mSortKey == ChannelSort.REVERSE_ALPHABET) {
			return ALPHABET_REVERSE;
		}
		return ALPHABET;
	}

	/**
	 * Returns the forward alphabet
	 */
	public String[] getAlphabetForward() {
		return ALPHABET;
	}

	/**
	 * Returns the reverse alphabet
	 */
	public String[] getAlphabetReverse() {
		return ALPHABET_REVERSE;
	}

	/**
	 * Returns the current view child based on the current linear layout sort key
	 */
	private CustomFontTextView getCurrentChildAt(int idx) {
		// The cast holds because every entry is created by createIndexEntryTextView.
		return (CustomFontTextView) getCurrentLinearLayout().getChildAt(idx);
	}

	private void init(Context context, AttributeSet attrs) {
		// Attributes must be read first, because the entries created in initViews take
		// mDefaultTextColor.
		initAttrs(context, attrs);
		initViews(context);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.ChannelIndex, 0, 0);
		if (attributes == null) {
			return;
		}

		// Indexes 0 and 1 follow the attribute order in the ChannelIndex styleable, so reordering
		// it swaps these colors.
		mDefaultTextColor = attributes.getColor(0, Color.GRAY);
		mSelectedTextColor = attributes.getColor(1, Color.BLACK);

		// The TypedArray must be recycled once the values are read.
		attributes.recycle();
	}

	/**
	 * Initializes views in layout
	 */
	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.channel_index, this);

		mAlphaIndicesView = (LinearLayout) findViewById(R.id.channel_index_alpha_indices);
		mAlphaIndicesReverseView = (LinearLayout) findViewById(R.id.channel_index_alpha_reverse_indices);
		mNumericIndicesView = (LinearLayout) findViewById(R.id.channel_index_numeric_indices);

		// getDimension returns pixels, which is why text sizes are later set with COMPLEX_UNIT_PX.
		mMinFontSize = getResources().getDimension(
				R.dimen.channel_index_min_font_size);
		float selectedSizeIncrease = getResources().getDimension(
				R.dimen.channel_index_selected_font_increase);
		float nearSelectedSizeIncrease = getResources().getDimension(
				R.dimen.channel_index_near_selected_font_increase);
		float farFromSelectedSizeIncrease = getResources().getDimension(
				R.dimen.channel_index_far_from_selected_font_increase);
		// Apply deltas to original for each font
		mSelectedFontSize = mMinFontSize + selectedSizeIncrease;
		mNearNeighboringSelectedFontSize = mMinFontSize
				+ nearSelectedSizeIncrease;
		mFarNeighboringSelectedFontSize = mMinFontSize
				+ farFromSelectedSizeIncrease;

		// Must run after the font sizes above, since new entries use mMinFontSize.
		initSortKeys(context);
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	  super.onLayout(changed, l, t, r, b);

	  mFullHeight = getHeight();
	}
	
	/**
	 * Initializes sort keys of index
	 */
	private void initSortKeys(Context context) {
		// Create the indices based on ascending/descending order
		TextView indexEntryTextView = null;
		TextView indexEntryTextReverseView = null;

		indexEntryTextView = createIndexEntryTextView(context);
		// The first numeric entry shows 1 in place of 0
		indexEntryTextView.setText(String.valueOf(1));
		mNumericIndicesView.addView(indexEntryTextView);

		// With the default 999 this gives 50..950 plus "1", so 20 entries, and ordinal n means
		// channel n*NUMERIC_INDEX_STEP.
		for (int idx = NUMERIC_INDEX_STEP; idx <= mMaxChannelDomain; idx += NUMERIC_INDEX_STEP) {
			indexEntryTextView = createIndexEntryTextView(context);
			indexEntryTextView.setText(String.valueOf(idx));
			mNumericIndicesView.addView(indexEntryTextView);
		}

		// Alphabet view creation
		int alphabetCount = getAlphabetForward().length;
		// Forward and reverse lists are filled in the same loop, so both hold 26 entries.
		for (int idx = 0; idx < alphabetCount; idx++) {
			indexEntryTextView = createIndexEntryTextView(context);
			indexEntryTextReverseView = createIndexEntryTextView(context);
			indexEntryTextView.setText(getAlphabetForward()[idx]);
			indexEntryTextReverseView.setText(getAlphabetReverse()[idx]);
			mAlphaIndicesView.addView(indexEntryTextView);
			mAlphaIndicesReverseView.addView(indexEntryTextReverseView);
		}

		// Style default view as selected
		showCurrentIndexOrdinal(0);
	}

	/**
	 * Creates a text view with base styles ready for reading
	 */
	private TextView createIndexEntryTextView(Context context) {
		CustomFontTextView indexEntryTextView = new CustomFontTextView(context);

		indexEntryTextView.setFont(mNonSelectedWeight);

		// Zero height with weight 1 splits the layout height equally, and getIndex relies on that.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;

		indexEntryTextView.setLayoutParams(params);
		indexEntryTextView.setGravity(Gravity.CENTER);
		indexEntryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMinFontSize);
		indexEntryTextView.setTextColor(mDefaultTextColor);

		return indexEntryTextView;
	}

	private int getIndex(float y) {
		// The first entry's height stands for every entry's height. If nothing is laid out yet,
		// the float division gives Infinity or NaN, which the cast and clamp turn into the last
		// index or 0.
		View firstEntry = getCurrentLinearLayout().getChildAt(0);
		
		int channelIndexHeight = firstEntry.getHeight();
		
		
		// E.g. entries 40 px tall and y = 130 give ordinal 3.
		int index = (int)(y / channelIndexHeight);

		// Keep touches dragged outside the view within the index entries
		int lastIndex = getCurrentLinearLayout().getChildCount() - 1;
		index = Math.max(0, Math.min(index, lastIndex));
		
		return index;
	}

	private void letterPress(float y) {
		// set last letter
		mPreviousEntryIndexOrdinal = mCurrentEntryIndexOrdinal;
		// The listener fires only when the touched entry differs from the last one.
		mCurrentEntryIndexOrdinal = getIndex(y);
		
		if (mCurrentEntryIndexOrdinal != mPreviousEntryIndexOrdinal)
		{

			jumpToIndexOrdinal(mCurrentEntryIndexOrdinal);		// jump to + 'style'
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		boolean res = true;
		// Returning true for ACTION_DOWN keeps MOVE events coming. UP, CANCEL and other actions
		// return false.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			letterPress(event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			int letterPressIdx = getIndex(y);
			if (letterPressIdx != mCurrentEntryIndexOrdinal) {
				letterPress(y);
			}
			break;
		default:
			res = false;
			break;
		}
		return res;
	}

	/**
	 * Jump to current channel based on channel object and possibly channel number or named sort
	 */
	public void showCurrentChannel(Channel currentChannel,
			int currentChannelNumber) {
		// Exit if no channel to show
		if (currentChannel == null) {
			com.lanrofen.widget.Log.w(LOG_TAG, "Channel is NULL.");
			return;
		}
		
		Log.d(LOG_TAG, "showCurrentChannel: " + currentChannel);
		
		int currentIndexOrdinal = 0;

		// Determine if jump needs to happen
		if (mSortKey != ChannelSort.CHANNEL_NUMBER) {
			// Find index of alphabetic channel sort name
			for (String initial : getAlphabet()) {
				// The match is case-sensitive against the letters. An empty name or a non-letter
				// initial runs the count to 26, which the range check below handles.
				if (!TextUtils.isEmpty(currentChannel.getSortNetworkName()) && currentChannel.getSortNetworkName().charAt(0) == initial.charAt(0)) {
					break;
				} else
					++currentIndexOrdinal;
			}
			
		} else {
			// Find index of perspective channel number
			currentIndexOrdinal = Math.round(currentChannelNumber / NUMERIC_INDEX_STEP);			
		}

		// An ordinal past the last entry falls back to the first entry.
		if (currentIndexOrdinal >= getCurrentLinearLayout().getChildCount()) {
			com.lanrofen.widget.Log.e(LOG_TAG, "showCurrentChannel did not find entry in range. Using end of range");
			currentIndexOrdinal = 0;
		}
		// Update channel index if index needs changing
		if (mCurrentEntryIndexOrdinal != currentIndexOrdinal) {
			mPreviousEntryIndexOrdinal = mCurrentEntryIndexOrdinal;
			mCurrentEntryIndexOrdinal = currentIndexOrdinal;
		}
		// Only restyles and does not call the listener, so syncing to the current channel
		// triggers no jump.
		showCurrentIndexOrdinal(currentIndexOrdinal);
	}
	
	private void jumpToIndexOrdinal(int targetIndexEntryOrdinal) {
		// Update UI
		showCurrentIndexOrdinal(targetIndexEntryOrdinal);
		Log.d(LOG_TAG, "jumpToIndexOrdinal(" + targetIndexEntryOrdinal + ")");

		// Let listener do the rest
		fireIndexUpdatedListener(targetIndexEntryOrdinal);
	}

	/**
	 * Helper method to style index based on current index ordinal
	 */
	protected void showCurrentIndexOrdinal(int indexEntryOrdinal) {
		Log.d(LOG_TAG, "showCurrentIndexOrdinal(" + indexEntryOrdinal + ")");

		CustomFontTextView currentTextView = null;

		if (mPreviousEntryIndexOrdinal < getCurrentLinearLayout().getChildCount()) {
			currentTextView = getCurrentChildAt(mPreviousEntryIndexOrdinal);
		}

		// The ordinal must be below the child count, because getChildAt returns null otherwise.
		currentTextView = getCurrentChildAt(indexEntryOrdinal);

		currentTextView.setTextColor(mSelectedTextColor);

		// Apply styling
		styleTextView(indexEntryOrdinal);
	}

	/**
	 * Scale up or down each of the index letters based on the index ordinal passed in
	 */
	protected void styleTextView(int indexEntryOrdinal) {
		final int numberOfIndexes = getCurrentLinearLayout().getChildCount();
		CustomFontTextView indexEntryTextView = null;
		float fontSize = 0;

		int diff = 0;

		for (int entryIdx = 0; entryIdx < numberOfIndexes; entryIdx++) {
			indexEntryTextView = getCurrentChildAt(entryIdx);

			// Distance from the selected entry: 0 is selected size, 1 near, 2 far, and 3 or more
			// the minimum.
			diff = Math.abs(entryIdx - indexEntryOrdinal);
			// Scale based on difference
			if (diff == 0) {
				indexEntryTextView.setFont(mSelectedWeight);
				indexEntryTextView.setTextColor(mSelectedTextColor);
			} else {
				indexEntryTextView.setFont(mNonSelectedWeight);
				indexEntryTextView.setTextColor(mDefaultTextColor);
			}

			fontSize = mMinFontSize;

			if (diff == 0) {
				fontSize = mSelectedFontSize;
			}
			if (diff == 1) {
				fontSize = mNearNeighboringSelectedFontSize;
			}
			if (diff == 2) {
				fontSize = mFarNeighboringSelectedFontSize;
			}

			indexEntryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		}
	}

	/**
	 * Updates sort key used to filter channel names, switching between Alphabetical and Channel Number
	 */
	public void updateSortKey(ChannelSort channelSortKey) {
		// Choosing the same key does nothing, with no animation.
		if (mSortKey != channelSortKey) {
			// Save previous layout
			View previousLinearLayout = getCurrentLinearLayout();
			// Set new sort key
			View currentLinearLayout = null;
			switch (channelSortKey) {
			case REVERSE_ALPHABET:
				currentLinearLayout = mAlphaIndicesReverseView;
				break;
			case CHANNEL_NUMBER:
				currentLinearLayout = mNumericIndicesView;
				break;
			case ALPHABET:
			default:
				currentLinearLayout = mAlphaIndicesView;
				break;
			}
			// Set only after the previous layout was read, because getCurrentLinearLayout depends
			// on mSortKey. Ordinals are not reset, so the newly shown layout keeps its last
			// styling.
			mSortKey = channelSortKey;
			animateSortKey(previousLinearLayout, currentLinearLayout);
		}
	}

	private void animateSortKey(View from, View to) {
		// Stop any running animations before cross-fading
		from.clearAnimation();
		to.clearAnimation();
		AnimationUtil.crossFade(from, to, CROSS_FADE_DURATION);
	}

	private void fireIndexUpdatedListener(int targetIndexEntryOrdinal) {
		
		
		if (mSortKey == ChannelSort.CHANNEL_NUMBER) {
			// E.g. ordinal 4 gives channel 200, and ordinal 0 gives channel 0.
			int targetChannelNumber = (targetIndexEntryOrdinal * NUMERIC_INDEX_STEP);
			if (mChannelIndexListener != null) {
				mChannelIndexListener.jumpToChannelNumber(targetChannelNumber);
			}
		} else {
			// The letter follows the current direction, so ordinal 0 is "Z" when reversed.
			String targetNetworkCodeInitial = getAlphabet()[targetIndexEntryOrdinal];
			if (mChannelIndexListener != null) {
				mChannelIndexListener
						.jumpToChannelNetworkSortNameInitial(targetNetworkCodeInitial);
			}
		}
	}

	/**
	 * Receives jump requests when the user touches an index entry, either by
	 * channel number or by network sort name initial
	 */
	public interface OnChannelIndexListener {
		public void jumpToChannelNumber(int targetChannelNumber);

		public void jumpToChannelNetworkSortNameInitial(
				String networkSortInitialLetter);
	}
}
