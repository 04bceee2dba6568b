/*
 * Declares the backend's HTTP GET endpoints as a Retrofit service. Every method sends two request
 * headers, AUTH and IDEN, and returns a Call that does nothing until the caller runs it with
 * enqueue or execute. Each response is converted into the matching query model type, except
 * registration, whose body comes back unparsed. An endpoint with {number} or {id} in its path
 * fills it from its int parameter, so getLatestAlbums with 10 requests getLatestAlbums/10.
 */
package com.b2m.musicstreamer.api;

import com.b2m.musicstreamer.models.AccountQuery;
import com.b2m.musicstreamer.models.AlbumQuery;
import com.b2m.musicstreamer.models.ArtistQuery;
import com.b2m.musicstreamer.models.BannerQuery;
import com.b2m.musicstreamer.models.NavImageQuery;
import com.b2m.musicstreamer.models.OfflineContentLifeQuery;
import com.b2m.musicstreamer.models.SongQuery;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * Retrofit builds the implementation at runtime, as AccountFragment does with
 * ApiClient.getApiClient().create(ApiInterface.class), and each relative path here resolves
 * against that client's base URL.
 */
public interface ApiInterface {

    /**
     * The raw ResponseBody is not converted, so the caller reads it however it needs and, as
     * OkHttp requires, closes it afterwards.
     */
    @GET("registration")
    Call<ResponseBody> register(@Header("AUTH") String auth,
                                @Header("IDEN") String iden);

    /**
     * Get Home Banner List Api
     */
    @GET("getBannerList")
    Call<BannerQuery> getBannerList(@Header("AUTH") String auth, @Header("IDEN") String iden);

    /**
     * Get Latest Album list Api
     */
    @GET("getLatestAlbums/{number}")
    Call<AlbumQuery> getLatestAlbums(@Header("AUTH") String auth, @Header("IDEN") String iden, @Path("number") int number);

    /**
     * Get Album List Api
     */
    @GET("getAlbumList")
    Call<AlbumQuery> getAlbumList(@Header("AUTH") String auth, @Header("IDEN") String iden);

    /**
     * Get All Artist List Api
     */
    @GET("getArtistList")
    Call<ArtistQuery> getArtistList(@Header("AUTH") String auth, @Header("IDEN") String iden);

    /**
     * Get Song List by Album.
     */
    @GET("getSongListByAlbum/{id}")
    Call<SongQuery> getSongListByAlbum(@Header("AUTH") String auth, @Header("IDEN") String iden, @Path("id") int albumId);

    /**
     * Get Song List by Artist.
     */
    @GET("getSongListByArtist/{id}")
    Call<SongQuery> getSongListByArtist(@Header("AUTH") String auth, @Header("IDEN") String iden, @Path("id") int artistId);

    /**
     * Get Account details
     */
    @GET("getAccountDetails")
    Call<AccountQuery> getAccountDetails(@Header("AUTH") String auth, @Header("IDEN") String iden);

    /**
     * Get offline content lifetime.
     */
    @GET("getOfflineContentLife")
    Call<OfflineContentLifeQuery> getOfflineContentLife(@Header("AUTH") String auth, @Header("IDEN") String iden);

    /**
     * Get Navigation Header Image details
     */
    @GET("getNavImage")
    Call<NavImageQuery> getNavImage(@Header("AUTH") String auth, @Header("IDEN") String iden);

    /**
     * Get Song details.
     */
    @GET("getSongDetails/{id}")
    Call<SongQuery> getSongDetails(@Header("AUTH") String auth, @Header("IDEN") String iden, @Path("id") int bannerSongId);
}
