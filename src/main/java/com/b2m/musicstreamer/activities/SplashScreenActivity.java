/*
 * Shows the splash layout for two seconds, then makes sure a user identity exists before opening
 * MainActivity. If Utils.getUserIdentity returns null, it either asks for READ_PHONE_STATE or, on
 * API 28 and below with the permission held, builds an identity from the device ID and SIM serial
 * and registers it with the server, storing it with Utils.setUserIdentity and moving on only when
 * registration succeeds. onRequestPermissionsResult continues the same flow after the permission
 * dialog, and every path into MainActivity finishes this activity with the same transition.
 */
package com.b2m.musicstreamer.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tallerio.official.api.ApiClient;
import com.b2m.musicstreamer.api.ApiInterface;
import com.b2m.musicstreamer.utils.Utils;
import com.tallerio.official.R;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Holds a single task that fires after the delay; cancelled from the runnable once it has run,
     * or when the activity is destroyed before that.
     */
    private Timer mTimer;
    private ApiInterface mApiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        init();
    }

    private void init()
    {
        mApiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        mTimer = new Timer();
        // Created on the main thread in onCreate, so this Handler posts to the main looper and the
        // runnable below runs on the UI thread, not on the Timer's background thread.
        final Handler handler = new Handler();

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The task is one-shot, so cancelling the Timer here ends its background thread.
                mTimer.cancel();

                final String user_identity = Utils.getUserIdentity(SplashScreenActivity.this);
                if (user_identity == null)
                {
                    if (ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED)
                    {
                        // The answer arrives in onRequestPermissionsResult under the same request
                        // code 9009, which is where this path continues.
                        ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[]{ Manifest.permission.READ_PHONE_STATE }, 9009);
                    }
                    else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
                    {
                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        final String deviceId = telephonyManager.getDeviceId();
                        final String uuId = telephonyManager.getSimSerialNumber();

                        // Plain string concatenation: a null from either call becomes the text
                        // "null", so a device ID "123" with no SIM serial gives "123null".
                        // The identity is stored and MainActivity opens only on a successful
                        // response; a failed call or an error status shows why and stores nothing,
                        // so the next launch registers again.
                        mApiInterface.register("YOUR_API_KEY", deviceId + uuId).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    Utils.setUserIdentity(SplashScreenActivity.this, deviceId + uuId);
                                    startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                                    finish();
                                    overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                                } else {
                                    Toast.makeText(SplashScreenActivity.this, response.message(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Toast.makeText(SplashScreenActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    else
                    {
                        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                        finish();
                        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                    }
                }
                else
                {
                    // An identity already present skips the permission and registration steps.
                    startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                }
            }
        };

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code sent from init is handled, and an empty result array, as when the
        // request is interrupted, counts as a refusal.
        if (requestCode == 9009)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                final String user_identity = Utils.getUserIdentity(this);
                if (user_identity == null) {
                    // The M check guards checkSelfPermission, an Activity method added in API 23,
                    // and the 28 limit matches the one in init.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }

                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        final String deviceId = telephonyManager.getDeviceId();
                        final String uuId = telephonyManager.getSimSerialNumber();

                        mApiInterface.register("YOUR_API_KEY", deviceId + uuId).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    Utils.setUserIdentity(SplashScreenActivity.this, deviceId + uuId);
                                    startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                                    finish();
                                    overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                                } else {
                                    Toast.makeText(SplashScreenActivity.this, response.message(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Toast.makeText(SplashScreenActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    else
                    {
                        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                        finish();
                        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                    }
                }
                else
                {
                    startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                }
            }
            else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            {
                // Android 10 and later never read the phone state, so a refusal does not stop the app
                startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            }
            else
            {
                // Refusal leads to a dialog that can't be cancelled; OK dismisses it and
                // System.exit(0) ends the process.
                new AlertDialog.Builder(this)
                        .setMessage("You must grant phone state access permission first.").setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                System.exit(0);
                            }
                        }).show();
            }
        }
    }
}
