/*
 * Hosts a single fragment container with a toolbar, side drawer and bottom bar, and turns every
 * navigation choice or fragment callback into a replacement of that container. The screen is
 * chosen through Bundle arguments: "album-type" for list screens, "track-type" and "track-list"
 * for playlists, and "isOfflinePlay" and "isFavoriteList" for the player. init must run right
 * after setContentView because it looks up views and assigns the fields that onCreate then uses.
 * Most transactions go on the back stack so back returns to the previous screen, and an open
 * drawer is closed before back does anything else.
 */
package com.tallerio.official.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.b2m.musicstreamer.utils.AudioConstants;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.tallerio.official.R;
import com.tallerio.official.api.ApiClient;
import com.tallerio.official.api.ApiInterface;
import com.tallerio.official.fragments.AccountFragment;
import com.tallerio.official.fragments.HistoryFragment;
import com.tallerio.official.fragments.HomeFragment;
import com.tallerio.official.fragments.PlayerFragment;
import com.tallerio.official.fragments.PlaylistFragment;
import com.tallerio.official.fragments.SearchableFragment;
import com.tallerio.official.fragments.SeeAllDetailsFragment;
import com.tallerio.official.models.NavImageQuery;
import com.tallerio.official.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragments call back into this activity through the listener interfaces it implements, so it
 * alone decides which fragment fills the container.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
,HomeFragment.OnHomeFragmentClickListener
, PlaylistFragment.OnPlaylistFragmentClickListener
, SeeAllDetailsFragment.OnSeeAllDetailsFragmentClickListener{

    /**
     * Anchor for the Snackbar shown by the drawer's "others" item.
     */
    private ConstraintLayout mParentView;
    /**
     * Assigned in init from the drawer header, so any use in onCreate must come after init.
     */
    private CircleImageView mCIV_nav_header_image;
    private ApiInterface mApiInterface;
    private DrawerLayout mDrawerLayout;
    private Call<NavImageQuery> mNavImageCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        init(savedInstanceState);

        // The extra defaults to false, so a normal launch keeps the home screen that init added.
        // getIntent returns the same intent when the activity is recreated, so only the first
        // creation shows the player; a recreated one keeps the screen the FragmentManager restores.
        Boolean isBackgroudPlaying = getIntent().getBooleanExtra("isBackgroudPlaying",false);
        if(Boolean.valueOf(isBackgroudPlaying)==true && savedInstanceState==null){

            Bundle bundle=new Bundle();
            // The player gets the list kind and id that the notification's intent carries, so an
            // online list is loaded again; this replace is not on the back stack, so back leaves
            // the activity instead of returning to home.
            bundle.putBoolean("isOfflinePlay",false);
            bundle.putString("track-list",getIntent().getStringExtra("track-list"));
            bundle.putInt("id",getIntent().getIntExtra("id",0));

            PlayerFragment playerFragment = new PlayerFragment();
            playerFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, playerFragment,null)
                    .commit();
        }
        // The header image only closes the drawer and shows a toast for now.
        mCIV_nav_header_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                Toast.makeText(MainActivity.this, "Not implemented yet.", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Order matters: the toolbar is set as the action bar before the drawer toggle is tied to it,
     * and the header view must be found before the network callback loads an image into it.
     */
    private void init(Bundle savedInstanceState){
        mParentView = findViewById(R.id.main_activity_layout);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Retrofit builds the ApiInterface implementation from the shared client, once per
        // activity instance.
        mApiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A failure while setting up the toggle is only logged, so bottom and drawer navigation
        // are still wired below.
        try {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            mDrawerLayout.addDrawerListener(toggle);
            toggle.syncState();

            // With the built-in hamburger disabled, the toggle shows the custom drawable as the up
            // indicator, and the toolbar click listener below takes over opening and closing the
            // drawer by hand.
            toggle.setDrawerIndicatorEnabled(false);
            toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.menu_32, getTheme()));
            toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isDrawerVisible is also true while the drawer is only partly open, so a tap
                    // during the slide closes it.
                    if(mDrawerLayout.isDrawerVisible(GravityCompat.START)){
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                    }else {
                        mDrawerLayout.openDrawer(GravityCompat.START);
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }



        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavId);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Index 0 is the first header of the navigation view, and its layout must contain
        // header_image.
        final View header   = navigationView.getHeaderView(0);
        mCIV_nav_header_image = header.findViewById(R.id.header_image);


        // Sends the auth value and the stored identity, which can be null before any identity is
        // saved. Retrofit runs the callback on the main thread on Android, so Glide can touch the
        // view directly.
        mNavImageCall = mApiInterface.getNavImage(AudioConstants.AUTH, Utils.getUserIdentity(this));
        mNavImageCall.enqueue(new Callback<NavImageQuery>() {
            @Override
            public void onResponse(Call<NavImageQuery> call, Response<NavImageQuery> response) {
                if(response.isSuccessful() && response.body()!=null && response.body().getValue()!=null
                        && !response.body().getValue().isEmpty()){
                    // Only the first entry's location is used; when there is none or it is null
                    // the header keeps the image it already has.
                    String url = response.body().getValue().get(0).getLocation();
                    if(url!=null){
                        Glide.with(MainActivity.this)
                                .load(url)
                                .placeholder(R.drawable.default_image)
                                .into(mCIV_nav_header_image);
                    }
                }
            }

            // Failures are ignored and the header keeps the image from its layout.
            @Override
            public void onFailure(Call<NavImageQuery> call, Throwable t) {

            }
        });



        // The check skips the home screen for a layout without the container. On recreation
        // savedInstanceState is not null and the FragmentManager restores the previous fragment,
        // so adding HomeFragment again would stack a duplicate. A launch from the playback
        // notification shows the player instead, so no home screen starts its calls then.
        if(findViewById(R.id.main_fragment_container)!=null){
            if(savedInstanceState!=null || getIntent().getBooleanExtra("isBackgroudPlaying",false)){
                return;
            }
            HomeFragment homeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_fragment_container,homeFragment,null)
                    .commit();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A header image that answers after this point has no activity to load into.
        mNavImageCall.cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The search item's action view must be an androidx SearchView for this cast to work.
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView)searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Blank or whitespace-only queries do nothing but are still reported as handled,
                // so SearchView takes no default action on them.
                if(!s.trim().isEmpty()){
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the results screen replaces the container, so
                    // it does not stay over the results.
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(),0);


                    Bundle b = new Bundle();
                    b.putString("query",s.trim());

                    SearchableFragment searchableFragment = new SearchableFragment();
                    searchableFragment.setArguments(b);
                    // Both addToBackStack calls mark the same single transaction, so one back
                    // press undoes the search.
                    getSupportFragmentManager().beginTransaction().addToBackStack(null)
                            .replace(R.id.main_fragment_container,searchableFragment,null)
                            .addToBackStack(null)
                            .commit();

                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves text changes to SearchView's default handling; results
                // load only on submit.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and only leaves the current screen when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }



    /**
     * The drawer closes before the screen switches. Returning true marks the tapped item as
     * selected, even for items that only show a message.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        if(menuItem.getItemId()==R.id.nav_new_realesed){
            Bundle b = new Bundle();
            // Drawer "new releases" and the bottom "new" tab open the same list screen with
            // NEW_RELEASE_LIST.
            b.putString("album-type",AudioConstants.NEW_RELEASE_LIST);
            SeeAllDetailsFragment seeAllDetailsFragment = new SeeAllDetailsFragment();
            seeAllDetailsFragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.main_fragment_container, seeAllDetailsFragment,null)
                    .commit();

            return true;
        }
        else if(menuItem.getItemId() ==R.id.nav_artist){
            Bundle b = new Bundle();
            b.putString("album-type",AudioConstants.ARTIST_LIST);
            SeeAllDetailsFragment seeAllDetailsFragment = new SeeAllDetailsFragment();
            seeAllDetailsFragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.main_fragment_container, seeAllDetailsFragment,null)
                    .commit();


            return true;

        }else if(menuItem.getItemId()==R.id.nav_histroy){
            HistoryFragment historyFragment = new HistoryFragment();
            getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.main_fragment_container, historyFragment,null)
                    .commit();
            return true;
        }else if(menuItem.getItemId()==R.id.nav_downloads){
            Bundle b=new Bundle();
            // Downloads reuse the playlist screen with LOCAL_AUDIOlIST, which onPlayRequest maps
            // to offline play.
            b.putString("track-type",AudioConstants.LOCAL_AUDIOlIST);
            PlaylistFragment playlistFragment = new PlaylistFragment();
            playlistFragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.main_fragment_container,playlistFragment,null)
                    .commit();
            return true;
        }else if(menuItem.getItemId()==R.id.nav_account){

            AccountFragment a = new AccountFragment();
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.main_fragment_container,a,null)
                    .commit();
            return true;
        }else if(menuItem.getItemId()==R.id.nav_others){

            // Snackbar.make throws when no suitable parent can be found from mParentView, so a
            // Toast is shown instead.
            try {
                Snackbar.make(mParentView, "Not implemented yet.", Snackbar.LENGTH_SHORT).show();
            }catch(Exception e){
                Toast.makeText(this, "Not implemented yet.", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // Item ids that match no branch still report success, so the tap is still shown as
        // selected.
        return true;
    }

    /**
     * type must be non-null. For example ("album", 7) gives track-type ONLINE_AUDIOLIST,
     * track-list ALBUM and id 7; any type other than "album" or "artist" leaves "track-list"
     * unset.
     */
    @Override
    public void onPlayListRequest(String type, int id) {

        Bundle b = new Bundle();
        b.putString("track-type",AudioConstants.ONLINE_AUDIOlIST);
        if(type.equals("album")){
            b.putString("track-list",AudioConstants.ALBUM);
        }else if(type.equals("artist")){
            b.putString("track-list",AudioConstants.ARTIST);
        }
        b.putInt("id",id);

        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(b);
        getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.main_fragment_container,fragment,null)
                .commit();

    }

    /**
     * Every tap builds a fresh fragment and puts it on the back stack, even when that screen is
     * already shown. Returning true highlights the tapped tab for every case, including logout.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.nav_bottom_home: {

                    HomeFragment homeFragment = new HomeFragment();
                    getSupportFragmentManager().beginTransaction().addToBackStack(null)
                            .replace(R.id.main_fragment_container, homeFragment, null)
                            .commit();
                }
                break;
                case R.id.nav_bottom_new:{
                    Bundle b = new Bundle();
                    b.putString("album-type",AudioConstants.NEW_RELEASE_LIST);
                    SeeAllDetailsFragment seeAllDetailsFragment = new SeeAllDetailsFragment();
                    seeAllDetailsFragment.setArguments(b);
                    getSupportFragmentManager().beginTransaction().addToBackStack(null)
                            .replace(R.id.main_fragment_container, seeAllDetailsFragment,null)
                            .commit();
                }
                break;
                case R.id.nav_bottom_playlist:{
                    Bundle b=new Bundle();
                    // The bottom playlist tab opens the favorites list, which onPlayRequest maps
                    // to online play with isFavoriteList true.
                    b.putString("track-type",AudioConstants.FAVORITE_AUDIOLIST);
                    PlaylistFragment playlistFragment = new PlaylistFragment();
                    playlistFragment.setArguments(b);
                    getSupportFragmentManager().beginTransaction().addToBackStack(null)
                            .replace(R.id.main_fragment_container,playlistFragment,null)
                            .commit();
                }
                break;
                case R.id.nav_bottom_logout:{
                    // The Snackbar is anchored to the drawer layout, unlike the drawer's "others"
                    // item, which uses mParentView.
                    Snackbar.make(mDrawerLayout, "Not implemented yet.", Snackbar.LENGTH_SHORT).show();
                }
                break;
            }
            return true;
        }
    };

    /**
     * albumType is passed through unchanged, so the fragment receives whatever list kind the
     * caller sent.
     */
    @Override
    public void onSeeAllDetails(String albumType) {
        Bundle b = new Bundle();
        b.putString("album-type",albumType);
        SeeAllDetailsFragment seeAllDetailsFragment = new SeeAllDetailsFragment();
        seeAllDetailsFragment.setArguments(b);
        getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.main_fragment_container, seeAllDetailsFragment,null)
                .commit();
    }

    @Override
    public void onPlayRequest(String trackType,String playListType,int id,int trackIndex) {

        PlayerFragment playerFragment = new PlayerFragment();
        Bundle b=new Bundle();
        b.putInt("trackIndex",trackIndex);

        // Online play is the only case that passes the list kind and id, so the player can fetch
        // that album's or artist's tracks.
        if(trackType.equals(AudioConstants.ONLINE_AUDIOlIST)){
            b.putBoolean("isOfflinePlay",false);
            b.putBoolean("isFavoriteList",false);
            b.putString("track-list",playListType);
            b.putInt("id",id);

            playerFragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.main_fragment_container,playerFragment,null)
                    .addToBackStack(null)
                    .commit();

        }else  if(trackType.equals(AudioConstants.FAVORITE_AUDIOLIST)){

            b.putBoolean("isOfflinePlay",false);
            b.putBoolean("isFavoriteList",true);

            playerFragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.main_fragment_container,playerFragment,null)
                    .addToBackStack(null)
                    .commit();

        }else if(trackType.equals(AudioConstants.LOCAL_AUDIOlIST)){

            // Local play sets only isOfflinePlay true and leaves isFavoriteList unset in the
            // Bundle.
            b.putBoolean("isOfflinePlay",true);
            playerFragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.main_fragment_container,playerFragment,null)
                    .addToBackStack(null)
                    .commit();
        }

    }
}
