/*
 * Pairs a banner id with its location text, which is URL-decoded on each read, with the raw text
 * returned if decoding throws.
 */
package com.tallerio.official.models;

import java.net.URLDecoder;

public class Banner {
    private int id;
    private String location;

    public int getId() {
        return id;
    }

    public String getLocation() {
        try{
            return URLDecoder.decode(location);
        }catch (Exception e){
            return location;
        }
    }
}
