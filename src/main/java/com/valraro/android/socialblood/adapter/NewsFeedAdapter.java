package com.valraro.android.socialblood.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.valraro.android.socialblood.model.NewsFeed;

import java.util.List;

/**
 * One row a call for blood: who posted it and when, then its message.
 */
public class NewsFeedAdapter extends TextRowAdapter<NewsFeed> {

    public NewsFeedAdapter(Context context, List<NewsFeed> newsFeeds) {
        super(context, newsFeeds, android.R.layout.simple_list_item_2);
    }

    @Override
    protected void bind(NewsFeed newsFeed, View row) {
        ((TextView) row.findViewById(android.R.id.text1)).setText(newsFeed.UserName + " · "
                + DateUtils.getRelativeTimeSpanString(newsFeed.Time));
        ((TextView) row.findViewById(android.R.id.text2)).setText(newsFeed.Message);
    }
}
