/*
 * Declares the app's Retrofit endpoints. Retrofit builds an implementation from this interface,
 * and every call is a GET relative to the client's base URL that sends the caller's AUTH and IDEN
 * values as request headers. Callers enqueue or execute the returned Call, and the response body
 * is converted into the named query model, except for registration.
 */
package com.tallerio.official.api;

import com.tallerio.official.models.AccountQuery;
import com.tallerio.official.models.AlbumQuery;
import com.tallerio.official.models.ArtistQuery;
import com.tallerio.official.models.BannerQuery;
import com.tallerio.official.models.NavImageQuery;
import com.tallerio.official.models.OfflineContentLifeQuery;
import com.tallerio.official.models.SongQuery;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface ApiInterface {
    /**
     * Registration returns an unconverted ResponseBody, so the caller reads and interprets the
     * bytes itself.
     */
    @GET("registration")
    Call<ResponseBody> register(@Header("AUTH") String authToken, @Header("IDEN") String iden);

    @GET("getAccountDetails")
    Call<AccountQuery> getAccountDetails(@Header("AUTH") String authToken, @Header("IDEN") String iden);

    @GET("getNavImage")
    Call<NavImageQuery> getNavImage(@Header("AUTH") String authToken, @Header("IDEN") String iden);

    @GET("getBannerList")
    Call<BannerQuery> getBannerList(@Header("AUTH") String authToken, @Header("IDEN") String iden);

    @GET("getAlbumList")
    Call<AlbumQuery> getAlbumList(@Header("AUTH") String authToken, @Header("IDEN") String iden);

    @GET("getArtistList")
    Call<ArtistQuery> getArtistList(@Header("AUTH") String authToken, @Header("IDEN") String iden);

    /**
     * The id is written into the path, so album id 7 requests getSongListByAlbum/7.
     */
    @GET("getSongListByAlbum/{id}")
    Call<SongQuery> getSongListByAlbum(@Header("AUTH") String authToken, @Header("IDEN") String iden, @Path("id") int id);

    @GET("getSongListByArtist/{id}")
    Call<SongQuery> getSongListByArtist(@Header("AUTH") String authToken, @Header("IDEN") String iden, @Path("id") int id);

    @GET("getSongDetails/{id}")
    Call<SongQuery> getSongDetails(@Header("AUTH") String authToken, @Header("IDEN") String iden, @Path("id") int id);

    /**
     * The number fills the path segment the same way, so 10 requests getLatestAlbums/10.
     */
    @GET("getLatestAlbums/{number}")
    Call<AlbumQuery> getLatestAlbums(@Header("AUTH") String authToken, @Header("IDEN") String iden,@Path("number") int number);

    @GET("getOfflineContentLife")
    Call<OfflineContentLifeQuery> getOfflineContentLife(@Header("AUTH") String authToken, @Header("IDEN") String iden);
}
