/*
 * Holds an album thumbnail address, URL-decoded on each read, with the raw text returned if
 * decoding throws.
 */
package com.tallerio.official.models;

import java.net.URLDecoder;

public class AlbumImageUrl {
    private String thumbnail_image_url;

    public String getThumbnail_image_url() {
        try{
            return URLDecoder.decode(thumbnail_image_url);
        }catch (Exception e){
            return thumbnail_image_url;
        }
    }
}
