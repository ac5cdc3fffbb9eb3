/*
 * Checks the news feed screen, which opens with the user id extra. Two other accounts call for
 * blood near the user before the screen opens, so the list must show two entries with the later
 * call first, and tapping one opens the poster's profile. A third call followed by a NEW_FEED
 * local broadcast must make the screen reload to three entries. The second test recreates the
 * screen while the poster lookup is still unanswered. It then waits for the list to show again and
 * for callFailed.
 */
package com.valraro.android.socialblood;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.NewsFeedActivity;
import com.valraro.android.socialblood.activity.UserInfoActivity;
import com.valraro.android.socialblood.api.regen.RegenApi;
import com.valraro.android.socialblood.api.regen.RegenService;
import com.valraro.android.socialblood.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NewsFeedTest extends ServerTestCase {

    @Test
    public void listsTheFeedOpensThePosterAndReloadsOnNewFeed() throws Exception {
        long me = register("me@regen.vn", "0900000000", 1, 21.0288, 105.8522);
        long first = register("a@regen.vn", "0900000001", 3, 21.0300, 105.8530);
        long second = register("b@regen.vn", "0900000002", 3, 21.0260, 105.8500);
        RegenService service = RegenApi.getInstance().getApiService();
        // Each call for blood adds an entry to the feed of every account it reaches, including the
        // one the screen is opened for.
        service.pushNotificationAll(first, "0", 105.8522, 21.0288, 0, 1000).execute();
        service.pushNotificationAll(second, "0", 105.8522, 21.0288, 0, 1000).execute();

        NewsFeedActivity feed = Robolectric.buildActivity(NewsFeedActivity.class,
                new Intent().putExtra(NewsFeedActivity.EXTRA_USER_ID, me)).setup().get();
        RecyclerView list = feed.findViewById(R.id.news_feed_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Row 0 is the later call, so the poster opened must be the second account.
        tapRow(list, 0);
        Intent poster = waitForStart(UserInfoActivity.class);
        assertEquals(second, ((User) poster.getSerializableExtra(UserInfoActivity.EXTRA_USER)).UserID);

        service.pushNotificationAll(first, "0", 105.8522, 21.0288, 0, 1000).execute();
        // NEW_FEED is sent directly, so only the screen's reload path is tested, not the push that
        // would normally trigger it.
        LocalBroadcastManager.getInstance(feed).sendBroadcast(new Intent("NEW_FEED"));
        RecyclerView reloaded = feed.findViewById(R.id.news_feed_recycler_view);
        waitFor(() -> reloaded.getAdapter().getItemCount() == 3);
    }

    @Test
    public void keepsShowingTheFeedWhenRecreatedDuringALookup() throws Exception {
        long me = register("me@regen.vn", "0900000000", 1, 21.0288, 105.8522);
        long caller = register("a@regen.vn", "0900000001", 3, 21.0300, 105.8530);
        RegenApi.getInstance().getApiService().pushNotificationAll(caller, "0", 105.8522, 21.0288, 0, 1000).execute();
        ActivityController<NewsFeedActivity> controller = Robolectric.buildActivity(NewsFeedActivity.class,
                new Intent().putExtra(NewsFeedActivity.EXTRA_USER_ID, me)).setup();
        RecyclerView shown = controller.get().findViewById(R.id.news_feed_recycler_view);
        waitFor(() -> shown.getAdapter().getItemCount() == 1);
        synchronized (server) { // the server answers the lookup only once the screen is recreated
            tapRow(shown, 0);
            controller.recreate();
        }
        RecyclerView list = controller.get().findViewById(R.id.news_feed_recycler_view);
        // The recreated screen must show the one entry again, and the lookup started by the old
        // screen must end as a failed call.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && callFailed());
    }
}
