package com.valraro.android.socialblood.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.adapter.KeyValueAdapter;
import com.valraro.android.socialblood.api.regen.RegenApi;
import com.valraro.android.socialblood.app.RegenApplication;
import com.valraro.android.socialblood.fragment.MainFragment;
import com.valraro.android.socialblood.fragment.listener.LocationFragment;
import com.valraro.android.socialblood.model.KeyValueItem;
import com.valraro.android.socialblood.model.RegenResponse;
import com.valraro.android.socialblood.model.User;
import com.valraro.android.socialblood.util.ApiCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Lists the donors of the picked blood type within the picked radius of the device's location.
 * Its menu leads to the other screens and signs out.
 */
public class MainActivity extends LocationHostActivity
        implements MainFragment.OnFragmentInteractionListener {

    private final ArrayList<KeyValueItem<User>> donors = new ArrayList<>();
    private KeyValueAdapter<User> donorAdapter;
    private int bloodTypeId = 0;
    private float radius = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView donorList = (RecyclerView) findViewById(R.id.main_rv_donors);
        donorList.setLayoutManager(new LinearLayoutManager(this));
        donorAdapter = new KeyValueAdapter<>(this, donors);
        donorAdapter.setOnItemClickListener(new KeyValueAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this, UserInfoActivity.class);
                intent.putExtra(UserInfoActivity.EXTRA_USER, donors.get(position).mKey);
                startActivity(intent);
            }
        });
        donorList.setAdapter(donorAdapter);
    }

    @Override
    protected void addFragments(FragmentTransaction transaction) {
        transaction.add(R.id.main_container, new MainFragment());
    }

    @Override
    public void onSearchChanged(int bloodTypeId, float radius) {
        this.bloodTypeId = bloodTypeId;
        this.radius = radius;
        onLocationRequested();
    }

    @Override
    public void onLocationRequested() {
        locationFragment.requestLastLocation(new LocationFragment.LocationCallback() {
            @Override
            public void onLocationReceived(Location location) {
                searchDonors(location);
            }
        });
    }

    private void searchDonors(Location location) {
        final String[] bloodTypeNames = getResources().getStringArray(R.array.blood_type_values);
        RegenApi.getInstance().getApiService()
                .searchUsers(RegenApplication.getInstance().getUser().UserID,
                        location.getLongitude(), location.getLatitude(), bloodTypeId, radius)
                .enqueue(new ApiCallback<List<User>>(this, getString(R.string.error_fetch_user_info)) {
                    @Override
                    protected void onSuccess(List<User> users) {
                        donors.clear();
                        for (User user : users) {
                            String name = user.LastName != null ? user.LastName : user.Mobile;
                            donors.add(new KeyValueItem<>(user,
                                    name + " · " + bloodTypeNames[user.BloodTypeID]));
                        }
                        donorAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onError(Call<RegenResponse<List<User>>> call, Throwable t) {
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item's id is its title's string id.
        int[] titles = {R.string.news_feed, R.string.update_user_info, R.string.push_notification,
                R.string.about_us, R.string.sign_out};
        for (int title : titles) {
            menu.add(Menu.NONE, title, Menu.NONE, title);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.news_feed:
                startActivity(new Intent(this, NewsFeedActivity.class).putExtra(
                        NewsFeedActivity.EXTRA_USER_ID, RegenApplication.getInstance().getUser().UserID));
                return true;
            case R.string.update_user_info:
                startActivity(new Intent(this, UpdateUserInfoActivity.class));
                return true;
            case R.string.push_notification:
                locationFragment.requestLastLocation(new LocationFragment.LocationCallback() {
                    @Override
                    public void onLocationReceived(Location location) {
                        startActivity(new Intent(MainActivity.this, PushNotificationActivity.class)
                                .putExtra(PushNotificationActivity.EXTRA_LOCATION, location));
                    }
                });
                return true;
            case R.string.about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                return true;
            case R.string.sign_out:
                signOut();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void signOut() {
        RegenApplication application = RegenApplication.getInstance();
        application.getUserRepository().clearUser();
        application.setUser(null);
        startActivity(new Intent(this, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
