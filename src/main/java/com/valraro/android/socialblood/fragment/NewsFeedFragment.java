/*
 * Shows a news feed list and opens a poster's profile when an item is tapped. The feed is fetched
 * on every resume and copied into the list the caller passed to newInstance, which the adapter
 * also holds, so clearing and refilling it in place and notifying the adapter is enough to redraw.
 * Tapping an item fetches that poster's user record and starts UserInfoActivity with the first
 * user returned. Only the latest lookup is kept in userCall, so it can be cancelled on a new tap
 * or on destroy.
 */
package com.valraro.android.socialblood.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.UserInfoActivity;
import com.valraro.android.socialblood.adapter.NewsFeedAdapter;
import com.valraro.android.socialblood.api.regen.RegenApi;
import com.valraro.android.socialblood.model.NewsFeed;
import com.valraro.android.socialblood.model.RegenResponse;
import com.valraro.android.socialblood.model.User;
import com.valraro.android.socialblood.util.ApiCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class NewsFeedFragment extends BaseFragment {

    /**
     * Same list object as the adapter's; assigning a new list here instead of refilling would
     * leave the adapter showing the old entries.
     */
    private ArrayList<NewsFeed> mNewsFeeds;
    private NewsFeedAdapter mAdapter;
    /**
     * Read from the arguments in onCreate and sent as the feed request's parameter.
     */
    private long userId;
    private Call<RegenResponse<List<User>>> userCall;


    /**
     * The list is shared with the caller and refilled in place on every refresh. The user id is
     * passed through the arguments, so a fragment that the system recreates has it too.
     */
    public static NewsFeedFragment newInstance(ArrayList<NewsFeed> newsFeeds, long userId) {
        NewsFeedFragment fragment = new NewsFeedFragment();
        fragment.mNewsFeeds = newsFeeds;
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getLong("userId");
        // A recreated fragment has no caller's list, so it gets a list of its own.
        if (mNewsFeeds == null) {
            mNewsFeeds = new ArrayList<>();
        }
    }

    @Override
    public void onDestroy() {
        // A user lookup that answers after this would open the profile from a gone fragment.
        if (userCall != null) {
            userCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs after onViewCreated, so the adapter exists by the time the response
        // arrives, and returning to this screen fetches the feed again.
        showProgressWithTitle(getString(R.string.fetching_data));
        RegenApi.getInstance().getApiService().getNewsFeed(userId)
                .enqueue(new ApiCallback<List<NewsFeed>>(getContext(), getString(R.string.fetch_news_feed_failed)) {

                    @Override
                    protected void onSuccess(List<NewsFeed> newsFeeds) {
                        hideProgress();
                        // Clearing first keeps entries from an earlier fetch from doubling up; for
                        // example, three old items and three new ones leave three, not six.
                        mNewsFeeds.clear();
                        mNewsFeeds.addAll(newsFeeds);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onError(Call<RegenResponse<List<NewsFeed>>> call, Throwable t) {
                        hideProgress();

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.news_feed_recycler_view);
        setupRecyclerView(recyclerView);

        super.onViewCreated(view, savedInstanceState);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        mAdapter = new NewsFeedAdapter(getActivity(), mNewsFeeds);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new NewsFeedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showProgressWithTitle(getString(R.string.fetching_data));
                // position comes from the adapter, which shows mNewsFeeds, so it indexes this list
                // directly.
                NewsFeed newsFeed = mNewsFeeds.get(position);
                // A previous lookup that was already enqueued is cancelled, so two fast taps lead
                // to the profile of the second item only.
                if (userCall != null && userCall.isExecuted()) {
                    userCall.cancel();
                    userCall = null;
                }
                userCall = RegenApi.getInstance().getApiService().getInfoUser(newsFeed.UserID);
                userCall.enqueue(new ApiCallback<List<User>>(getContext(), getString(R.string.error_fetch_user_info)) {
                    @Override
                    protected void onSuccess(List<User> users) {
                        hideProgress();
                        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                        // Puts the first user of the response under the key EXTRA_USER for the
                        // started activity.
                        intent.putExtra("EXTRA_USER", users.get(0));
                        startActivity(intent);
                    }

                    @Override
                    protected void onError(Call<RegenResponse<List<User>>> call, Throwable t) {
                        hideProgress();
                    }
                });
            }
        });
    }
}
