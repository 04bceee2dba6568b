/*
 * Static helpers that keep a current audio index and a user identity string in one private
 * SharedPreferences file, wipe that file, and build waiting dialogs from two layouts. Every
 * preference method here opens the same file name, so clearAllSharedStorage removes the index and
 * the identity together.
 */
package com.tallerio.official.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.tallerio.official.R;

public class Utils {

    public static void setCurrentAudioIndex(int selectedAudio, Context m_context){
        // apply writes to disk asynchronously and reports no failure, but a get that follows still
        // sees the new value in memory.
        SharedPreferences.Editor editor = m_context.getSharedPreferences("com.tallerio.official", Context.MODE_PRIVATE).edit();
        editor.putInt("currentAudioIndex", selectedAudio);
        editor.apply();
    }

    public static int getCurrentAudioIndex(Context m_context){
        SharedPreferences preferences = m_context.getSharedPreferences("com.tallerio.official", Context.MODE_PRIVATE);
        // -1 means nothing was stored yet or storage was cleared, so callers must check it before
        // indexing a list.
        return preferences.getInt("currentAudioIndex", -1);
    }

    public static void clearAllSharedStorage(Context m_context){
        SharedPreferences preferences = m_context.getSharedPreferences("com.tallerio.official", Context.MODE_PRIVATE);
        // clear drops every key in the file, including the identity saved by setUserIdentity.
        preferences.edit().clear().apply();
    }

    public static AlertDialog waitingDialogForLocalPlay(Context context){
        // With a null parent, layout params on the root of the layout are not applied.
        View parentView = LayoutInflater.from(context).inflate(R.layout.dialog_waiting_local_play, null, false);

        // Because the dialog is not cancelable, back press and outside taps cannot dismiss it, so
        // the caller must show and dismiss it.
        AlertDialog progressBarDialog = new AlertDialog
                .Builder(context)
                .setView(parentView)
                .setCancelable(false)
                .create();

        return progressBarDialog;
    }

    public static AlertDialog waitingDialog(Context context){
        View parentView = LayoutInflater.from(context).inflate(R.layout.dialog_waiting, null, false);

        AlertDialog progressBarDialog = new AlertDialog
                .Builder(context)
                .setView(parentView)
                .setCancelable(false)
                .create();

        return progressBarDialog;
    }

    public static void setUserIdentity(Context mContext, String email){
        SharedPreferences.Editor editor = mContext.getSharedPreferences("com.tallerio.official", Context.MODE_PRIVATE).edit();
        editor.putString("IDEN", email);
        editor.apply();
    }

    public static String getUserIdentity(Context mContext){
        SharedPreferences preferences = mContext.getSharedPreferences("com.tallerio.official", Context.MODE_PRIVATE);
        // Returns null when no identity was saved or after storage was cleared.
        return preferences.getString("IDEN", null);
    }
}
