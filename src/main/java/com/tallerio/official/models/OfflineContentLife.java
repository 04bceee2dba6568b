/*
 * Holds an hour count received as text; getHour parses it, so "12" gives 12, and null or
 * non-numeric text gives 0.
 */
package com.tallerio.official.models;

public class OfflineContentLife {

    private String hour;

    public OfflineContentLife(){
    }

    public int getHour() {
        try {
            return Integer.valueOf(hour);
        }catch (Exception e){
            return 0;
        }
    }
}
