/*
 * Parses the stored hour string into an int: "24" gives 24, while null or non-numeric text such as
 * "abc" gives 0.
 */
package com.b2m.musicstreamer.models;

public class OfflineContentLife {
    private String hour;

    public int getHour() {
        try {
            return Integer.valueOf(hour);
        }catch (Exception e){
            return 0;
        }
    }
}
