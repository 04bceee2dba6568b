/*
 * Hosts one fragment container and routes every navigation source into it: the bottom bar, the
 * side drawer, the toolbar search box and callbacks from the Home, Playlist and SeeAllDetails
 * fragments. Each route builds a new fragment, fills a Bundle with string keys such as
 * "track-type", "album-type", "track-list" and "id", and replaces what is in
 * main_fragment_container, mostly adding the change to the back stack so Back returns to the
 * previous screen. init must run after setContentView because it looks up views, and it starts an
 * asynchronous request that loads the drawer header picture.
 */
package com.b2m.musicstreamer.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.tallerio.official.api.ApiClient;
import com.b2m.musicstreamer.api.ApiInterface;
import com.b2m.musicstreamer.fragments.AccountFragment;
import com.b2m.musicstreamer.fragments.HistoryFragment;
import com.b2m.musicstreamer.fragments.HomeFragment;
import com.b2m.musicstreamer.fragments.PlayerFragment;
import com.b2m.musicstreamer.fragments.PlaylistFragment;
import com.b2m.musicstreamer.fragments.SearchableFragment;
import com.b2m.musicstreamer.fragments.SeeAllDetailsFragment;
import com.b2m.musicstreamer.models.NavImage;
import com.b2m.musicstreamer.models.NavImageQuery;
import com.b2m.musicstreamer.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.tallerio.official.R;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the fragments' listener interfaces so the hosted fragments ask this activity to swap
 * screens, which keeps every fragment transaction in this class.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        HomeFragment.OnHomeFragmentClickListener, PlaylistFragment.OnPlaylistFragmentClickListener,
        SeeAllDetailsFragment.OnSeeAllDetailsFragmentClickListener
{
    /**
     * Set in init; used by the toolbar toggle and as the Snackbar anchor for the bottom bar's
     * logout item.
     */
    private DrawerLayout mDrawerLayout;
    private ApiInterface mApiInterface;
    /**
     * Root layout looked up in init; used only as the Snackbar anchor for the drawer's nav_others
     * item.
     */
    private ConstraintLayout mParentView;
    /**
     * Drawer header picture; filled by Glide once the nav image request succeeds.
     */
    private CircleImageView mCIV_nav_header_image;
    private Call<NavImageQuery> mNavImageCall;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // init must come after setContentView, since every findViewById in it needs the inflated
        // layout.
        init(savedInstanceState);

        // When launched with the isBackgroudPlaying extra set, the player replaces the container
        // at once with isOfflinePlay false; a recreated activity keeps the screen the fragment
        // manager restores.
        if (Boolean.valueOf(getIntent().getBooleanExtra("isBackgroudPlaying", false)) && savedInstanceState == null)
        {
            Bundle args = new Bundle();
            args.putBoolean("isOfflinePlay", false);
            PlayerFragment playerFragment = new PlayerFragment();
            playerFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, playerFragment, null)
                    .commit();
        }

        // mCIV_nav_header_image is already set here because init ran first; a click closes the
        // drawer and shows a short toast.
        mCIV_nav_header_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawer(GravityCompat.START);
                Toast.makeText(MainActivity.this, "Not implemented yet.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mNavImageCall.cancel();
    }

    private void init(Bundle savedInstanceState)
    {
        mParentView = findViewById(R.id.main_activity_layout);
        mDrawerLayout  =  findViewById(R.id.drawer_layout);
        // Built once here from ApiClient's Retrofit instance and used for the nav image request
        // below.
        mApiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // If building the drawer toggle throws, the stack trace is printed and init carries on
        // without the toggle's menu button behaviour.
        try {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

            mDrawerLayout.addDrawerListener(toggle);
            toggle.syncState();
            // With the drawer indicator off, the toolbar shows the menu_32 drawable instead, and
            // its navigation clicks go to the listener set below rather than the toggle, which is
            // why that listener opens and closes the drawer itself.
            toggle.setDrawerIndicatorEnabled(false);
            toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.menu_32, getTheme()));
            toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isDrawerVisible is true while the drawer is even partly on screen, so a
                    // click during a slide closes it.
                    if (mDrawerLayout.isDrawerVisible(GravityCompat.START))
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                    else mDrawerLayout.openDrawer(GravityCompat.START);
                }
            });
        } catch (Exception e) { e.printStackTrace(); }

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavId);
        // The listener field is already assigned here because instance field initialisers run when
        // the activity object is constructed, before onCreate.
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View header = navigationView.getHeaderView(0);
        mCIV_nav_header_image = header.findViewById(R.id.header_image);

        // The request runs asynchronously; Retrofit on Android delivers the callback on the main
        // thread, so Glide can write into the header view directly. Failures are ignored and the
        // header keeps whatever the layout gave it; onDestroy cancels a request still running.
        mNavImageCall = mApiInterface.getNavImage("YOUR_API_KEY", Utils.getUserIdentity(this));
        mNavImageCall.enqueue(new Callback<NavImageQuery>() {
            @Override
            public void onResponse(Call<NavImageQuery> call, Response<NavImageQuery> response)
            {
                if (response.isSuccessful() && response.body() != null && response.body().getValue() != null
                        && !response.body().getValue().isEmpty())
                {
                    List<NavImage> nav_images = response.body().getValue();
                    // Only the first NavImage's location is used; no entry or a null location
                    // leaves the header unchanged, and default_image shows while Glide loads.
                    String nav_image_url = nav_images.get(0).getLocation();
                    if (nav_image_url != null)
                    {
                        Glide.with(MainActivity.this)
                                .load(nav_image_url)
                                .placeholder(R.drawable.default_image)
                                .into(mCIV_nav_header_image);
                    }
                }
            }

            @Override
            public void onFailure(Call<NavImageQuery> call, Throwable t) {}
        });

        if (findViewById(R.id.main_fragment_container) != null)
        {
            // After a recreation the fragment manager restores its fragments itself, so adding
            // HomeFragment again would put a second copy in the container; returning here skips
            // nothing else because this is init's last step.
            if (savedInstanceState != null) return;
            HomeFragment fragment = new HomeFragment();
            // The first screen is added without addToBackStack, so Back on it finishes the
            // activity rather than leaving an empty container.
            getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_container, fragment, null).commit();
        }
    }

    /**
     * Each bottom bar case swaps the container and pushes the change onto the back stack, so Back
     * walks through earlier tabs.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener()
    {
        @Override
        public boolean onNavigationItemSelected(MenuItem item)
        {
            Bundle args;
            Fragment fragment;

            switch (item.getItemId())
            {
                case R.id.nav_bottom_home:
                    fragment = new HomeFragment();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.main_fragment_container, fragment, null)
                            .commit();
                    break;

                case R.id.nav_bottom_new:
                    args = new Bundle();
                    // NEW_RELEASE_LIST is the same album-type value the drawer's nav_new_realesed
                    // item sends, so both open the same list.
                    args.putString("album-type", "NEW_RELEASE_LIST");

                    fragment = new SeeAllDetailsFragment();
                    fragment.setArguments(args);

                    getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.main_fragment_container, fragment, null)
                            .commit();
                    break;

                case R.id.nav_bottom_playlist:
                    args = new Bundle();
                    // FAVORITE_AUDIOLIST is one of the three type strings onPlayRequest branches
                    // on.
                    args.putString("track-type", "FAVORITE_AUDIOLIST");
                    fragment = new PlaylistFragment();
                    fragment.setArguments(args);

                    getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.main_fragment_container, fragment, null)
                            .commit();
                    break;

                case R.id.nav_bottom_logout:
                    // The logout item only shows a Snackbar anchored on the drawer layout; no
                    // fragment changes.
                    Snackbar.make(mDrawerLayout, "Not implemented yet.", Snackbar.LENGTH_SHORT).show();
                    break;
            }

            // Returning true for every id, logout included, keeps the tapped item shown as
            // selected.
            return true;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        // The action view is the SearchView from main_menu's action_search item; the listener acts
        // on submit, not on each keystroke.
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // A blank or whitespace-only query does nothing, yet true is still returned so the
                // SearchView treats the submit as handled.
                if (!query.trim().isEmpty())
                {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(MainActivity.this.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

                    Bundle args = new Bundle();
                    // The query is trimmed before it is passed, so "  rock " arrives in
                    // SearchableFragment as "rock".
                    args.putString("query", query.trim());

                    SearchableFragment searchableFragment = new SearchableFragment();
                    searchableFragment.setArguments(args);

                    getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.main_fragment_container, searchableFragment, null)
                            .addToBackStack(null)
                            .commit();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to SearchView's default handling; searching
                // happens only on submit.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only when the drawer is closed does the default pop
        // the back stack or finish the activity.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else super.onBackPressed();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Handle navigation view item clicks here.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is closed for every item, nav_others included, before the screen changes.
        drawer.closeDrawer(GravityCompat.START);
        Bundle args;
        Fragment fragment;

        switch (item.getItemId())
        {
            case R.id.nav_account:
                fragment = new AccountFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.main_fragment_container, fragment, null)
                        .commit();
                break;

            case R.id.nav_histroy:
                fragment = new HistoryFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.main_fragment_container, fragment, null)
                        .commit();
                break;

            case R.id.nav_downloads:
                args = new Bundle();
                // The exact spelling LOCAL_AUDIOlIST matters: onPlayRequest compares it with
                // equals, and only that branch sets isOfflinePlay true.
                args.putString("track-type", "LOCAL_AUDIOlIST");
                fragment = new PlaylistFragment();
                fragment.setArguments(args);
                getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.main_fragment_container, fragment, null)
                        .commit();
                break;

            case R.id.nav_new_realesed:
                args = new Bundle();
                args.putString("album-type", "NEW_RELEASE_LIST");

                fragment = new SeeAllDetailsFragment();
                fragment.setArguments(args);

                getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.main_fragment_container, fragment, null)
                        .commit();

                break;

            case R.id.nav_artist:
                args = new Bundle();
                // Same fragment as the new-release item; only the album-type value differs.
                args.putString("album-type", "ARTIST_LIST");

                fragment = new SeeAllDetailsFragment();
                fragment.setArguments(args);

                getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.main_fragment_container, fragment, null)
                        .commit();
                break;

            case R.id.nav_others:
                // If making the Snackbar on mParentView throws, the same message is shown as a
                // Toast instead.
                try { Snackbar.make(mParentView, "Not implemented yet.", Snackbar.LENGTH_SHORT).show(); }
                catch (Exception e) { Toast.makeText(MainActivity.this, "Not implemented yet.", Toast.LENGTH_SHORT).show(); }
                break;
        }

        return true;
    }

    /**
     * Opens an online track list. type "album" maps to track-list ALBUM and "artist" to ARTIST;
     * any other type sets no track-list and passes only track-type and id. type must be non-null
     * since equals is called on it. For example, onPlayListRequest("artist", 7) gives track-type
     * ONLINE_AUDIOLIST, track-list ARTIST, id 7.
     */
    @Override
    public void onPlayListRequest(String type, int id)
    {
        Bundle args = new Bundle();
        args.putString("track-type", "ONLINE_AUDIOLIST");

        if (type.equals("album"))
            args.putString("track-list", "ALBUM");
        else if (type.equals("artist"))
            args.putString("track-list", "ARTIST");

        args.putInt("id", id);
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);

        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.main_fragment_container, fragment, null)
                .commit();
    }

    /**
     * Passes the caller's string unchanged as album-type, so a value such as NEW_RELEASE_LIST
     * opens SeeAllDetailsFragment on that list.
     */
    @Override
    public void onSeeAllDetails(String args)
    {
        Bundle bundle = new Bundle();
        bundle.putString("album-type", args);

        Fragment fragment = new SeeAllDetailsFragment();
        fragment.setArguments(bundle);

        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.main_fragment_container, fragment, null)
                .commit();
    }

    /**
     * Opens the player at playIndex, stored as trackIndex. ONLINE_AUDIOLIST also passes
     * availability as track-list and index as id; FAVORITE_AUDIOLIST sets isFavoriteList;
     * LOCAL_AUDIOlIST sets isOfflinePlay true. Any other type builds the fragment but commits
     * nothing, so the screen stays as it is. For example, onPlayRequest("ONLINE_AUDIOLIST",
     * "ALBUM", 12, 3) opens track 3 of the list with id 12.
     */
    @Override
    public void onPlayRequest(String type, String availability, int index, int playIndex)
    {
        Fragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        args.putInt("trackIndex", playIndex);

        if (type.equals("ONLINE_AUDIOLIST"))
        {
            args.putBoolean("isOfflinePlay", false);
            args.putBoolean("isFavoriteList", false);
            args.putString("track-list", availability);
            args.putInt("id", index);
            fragment.setArguments(args);

            getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.main_fragment_container, fragment, null)
                    .addToBackStack(null)
                    .commit();
        }
        else if (type.equals("FAVORITE_AUDIOLIST"))
        {
            args.putBoolean("isOfflinePlay", false);
            args.putBoolean("isFavoriteList", true);
            fragment.setArguments(args);

            getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.main_fragment_container, fragment, null)
                    .addToBackStack(null)
                    .commit();
        }
        else if (type.equals("LOCAL_AUDIOlIST"))
        {
            args.putBoolean("isOfflinePlay", true);
            fragment.setArguments(args);

            getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.main_fragment_container, fragment, null)
                    .addToBackStack(null)
                    .commit();
        }
    }
}
