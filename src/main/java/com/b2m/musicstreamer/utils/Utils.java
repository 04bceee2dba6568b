/*
 * Keeps playback and user state in one private SharedPreferences file and builds blocking waiting
 * dialogs. Every preference method opens the same file, so clearAllSharedStorage wipes both the
 * stored track index and the stored identity at once.
 */
package com.b2m.musicstreamer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.tallerio.official.R;

public class Utils {
    /**
     * apply() writes to disk asynchronously, but a read right after this in the same process
     * already sees the new value in the in-memory copy.
     */
    public static void setCurrentAudioIndex(int currentAudioIndex, Context context){
        SharedPreferences p = context.getSharedPreferences("com.b2m.musicstreamer", Context.MODE_PRIVATE);
        SharedPreferences.Editor edtr = p.edit();
        edtr.putInt("currentAudioIndex",currentAudioIndex);
        edtr.apply();
    }

    /**
     * Returns -1 when no index has been stored yet or after a clear, so callers must treat a
     * negative value as no current track.
     */
    public static int getCurrentAudioIndex(Context context){
       SharedPreferences p = context.getSharedPreferences("com.b2m.musicstreamer", Context.MODE_PRIVATE);
       return p.getInt("currentAudioIndex",-1);
    }

    /**
     * Removes every key in the file, including "IDEN", so getUserIdentity returns null afterwards.
     */
    public static void clearAllSharedStorage(Context context){
        SharedPreferences p = context.getSharedPreferences("com.b2m.musicstreamer", Context.MODE_PRIVATE);
        p.edit().clear().apply();
    }

    /**
     * setCancelable(false) blocks dismissal by back or outside taps, so the caller must show the
     * dialog and dismiss it itself. The layout is inflated with a null root because AlertDialog
     * supplies the parent.
     */
    public static AlertDialog waitingDialogForLocalPlay(Context context){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_waiting_local_play,null,false);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(v)
                .setCancelable(false)
                .create();
        return alertDialog;
    }

    /**
     * Same blocking dialog as the local-play one, built from the general waiting layout.
     */
    public static AlertDialog waitingDialog(Context context){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_waiting,null,false);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(v)
                .setCancelable(false)
                .create();
        return alertDialog;
    }

    public static void setUserIdentity(Context context, String iden){
        SharedPreferences p = context.getSharedPreferences("com.b2m.musicstreamer", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        e.putString("IDEN",iden);
        e.apply();
    }

    /**
     * Returns null when no identity has been stored or after a clear.
     */
    public static String getUserIdentity(Context context){
        SharedPreferences p = context.getSharedPreferences("com.b2m.musicstreamer", Context.MODE_PRIVATE);
        return p.getString("IDEN",null);
    }
}
