/*
 * Renders search results in a list, one row per item, with the first case-insensitive occurrence
 * of the query in each header highlighted through an HTML format string. Row views are reused via
 * a ViewHolder stored in the view's tag. Episode rows add episode details to the content line.
 */
package com.lanrofen.tv.search;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lanrofen.core.util.TextUtils;
import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<SearchObject>
{
	private static final String LOG_TAG = SearchAdapter.class.getSimpleName();

	private String mQuery;

	public SearchAdapter(Context context, String query, List<SearchObject> objects)
	{
		super(context, 0, objects);
		mQuery = query;
	}

	private class ViewHolder
	{
		CustomFontTextView header;
		CustomFontTextView content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// A recycled row already carries its holder, so inflation and view lookups happen only for
		// new rows.
		if (convertView != null)
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.search_result_row, parent, false);

			holder = new ViewHolder();
			holder.header = (CustomFontTextView) convertView.findViewById(R.id.search_header);
			holder.content = (CustomFontTextView) convertView.findViewById(R.id.search_content);

			convertView.setTag(holder);
		}

		//Setup Header
		SearchObject searchObject = getItem(position);
		String header = searchObject.getHeader();
		String upperHeader = header.toUpperCase();
		String upperQuery = mQuery.toUpperCase();
		boolean validQuery = !TextUtils.isEmpty(mQuery);
		int matchStart = -1;
		// Tries each start where the whole query fits and stops at the first match; an empty query
		// skips the scan. With "Office" and query "off", only starts 0 to 3 are tried and the
		// match is at 0.
		for (int i = 0; validQuery && matchStart < 0 && i + mQuery.length() <= header.length(); i++)
		{
			if (header.regionMatches(true, i, mQuery, 0, mQuery.length()))
			{
				matchStart = i;
			}
		}
		if (matchStart >= 0)
		{
			// Indexes found by a case-insensitive match in the original header cut it. For example, "The
			// Office" with query "off" splits into "The ", "Off" and "ice".
			int matchLength = mQuery.length();
			// The resource serves as a format string taking the before, match and after pieces in
			// order; the result is parsed as HTML for styling.
			String searchTerm = getContext().getString(R.string.search_primary_highlight);
			String beforeMatch = header.substring(0, matchStart);
			String match = header.substring(matchStart, matchStart + matchLength);
			String afterMatch = header.substring(matchStart + matchLength);
			
			Spanned highlightedText = Html.fromHtml(String.format(searchTerm, beforeMatch, match, afterMatch));
		
			holder.header.setText(highlightedText);
		}
		else
		{
			holder.header.setText(header);
		}
		// The plain header is used for accessibility so the highlight markup is not read out.
		holder.header.setContentDescription(header);
		
		//Setup Content
		if (searchObject.getType().equals(SearchObject.Type.EPISODE))
		{
			// Episodes append their episode details after a space.
			holder.content.setText(searchObject.getContent() + " " + searchObject.getEpisodeDetails());
		}
		else
		{
			holder.content.setText(searchObject.getContent());
		}
		
		return convertView; 
	}
}
