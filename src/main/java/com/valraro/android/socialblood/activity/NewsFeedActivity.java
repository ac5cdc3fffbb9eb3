package com.valraro.android.socialblood.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.valraro.android.socialblood.fragment.NewsFeedFragment;
import com.valraro.android.socialblood.model.NewsFeed;

import java.util.ArrayList;

/**
 * The news feed of the user EXTRA_USER_ID. A "NEW_FEED" broadcast while it shows reloads it.
 */
public class NewsFeedActivity extends SingleFragmentActivity {

    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";

    private final BroadcastReceiver newFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Detaching and attaching resumes the fragment again, and it fetches on resume.
            Fragment feed = getSupportFragmentManager().findFragmentById(android.R.id.content);
            getSupportFragmentManager().beginTransaction().detach(feed).attach(feed).commit();
        }
    };

    @Override
    protected Fragment createFragment() {
        return NewsFeedFragment.newInstance(new ArrayList<NewsFeed>(),
                getIntent().getLongExtra(EXTRA_USER_ID, -1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(newFeedReceiver, new IntentFilter("NEW_FEED"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newFeedReceiver);
        super.onPause();
    }
}
