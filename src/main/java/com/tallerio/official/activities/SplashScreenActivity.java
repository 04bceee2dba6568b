/*
 * Shows a splash screen, waits two seconds, then decides whether to register the device before
 * opening MainActivity. init builds the API service and schedules a one-shot Timer task. That task
 * posts a Runnable to a main-thread Handler, so the decision runs on the UI thread. A stored
 * identity from Utils skips straight to MainActivity. Otherwise READ_PHONE_STATE is checked and
 * requested if denied; on Android 9 and below an identity is built from the device ID and SIM
 * serial, registered through the API, and stored only on success. onRequestPermissionsResult
 * repeats this once the user answers, and ends the process if the permission is refused on Android
 * 9 or below.
 */
package com.tallerio.official.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tallerio.official.R;
import com.tallerio.official.api.ApiClient;
import com.tallerio.official.api.ApiInterface;
import com.tallerio.official.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Retrofit service created in init, before the timer is scheduled, so it is ready for both
     * registration paths, including the one reached from the permission callback.
     */
    private ApiInterface mApiInterface;
    /**
     * One-shot timer for the splash delay. Cancelling it in onDestroy before the two seconds pass
     * discards the pending task, so the decision never runs for a destroyed activity.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        init();
    }

    private void init() {

        mApiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        mTimer = new Timer();
        // A Handler built without a Looper binds to the calling thread's looper. init runs from
        // onCreate on the main thread, so toasts, the permission request and activity changes in
        // the runnable run there, not on the Timer's background thread.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The task is one-shot, so cancelling here only ends the Timer's background thread
                // once its work has been handed to the main thread.
                mTimer.cancel();

                // A null identity means nothing was stored yet and the registration path is taken;
                // any non-null value opens MainActivity directly.
                String user_identity = Utils.getUserIdentity(SplashScreenActivity.this);
                if (user_identity == null) {
                    if (ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                        // The splash stays on screen while the system prompt is shown. The flow
                        // continues in onRequestPermissionsResult, which only reacts to this same
                        // request code.
                        ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 9009);
                    } else {
                        // SDK_INT above P means Android 10 or later. Here MainActivity opens
                        // without registering or storing an identity, so this check runs again on
                        // every launch.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            //for device 10 or higher
                            startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                            finish();
                            // Called right after startActivity and finish so the custom open and
                            // close animations replace the default transition.
                            overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                        } else {
                            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                            String imei = telephonyManager.getDeviceId();
                            String sim_num = telephonyManager.getSimSerialNumber();
                            // Concatenation with + turns a null from either getter into the text
                            // "null" instead of throwing.
                            final String new_identity = imei + sim_num;

                            // enqueue runs the request off the main thread; on Android, Retrofit
                            // delivers the callbacks back on the main thread, so they may touch
                            // the UI.
                            final Call<ResponseBody> call = mApiInterface.register("YOUR_REGISTER_KEY", new_identity);
                            call.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    // The identity is saved only on a 2xx response, which lets
                                    // later launches skip registration. On an error response or a
                                    // network failure only a toast appears and the activity stays
                                    // on the splash screen.
                                    if (response.isSuccessful()) {
                                        Utils.setUserIdentity(SplashScreenActivity.this, new_identity);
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
                    }
                } else {
                    startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                }
            }
        };

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        };

        // Runs the task once after a 2000 ms delay; nothing repeats it.
        mTimer.schedule(timerTask, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so a task that has not fired yet cannot post the decision runnable after
        // destruction.
        mTimer.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores results for any request code other than the one sent from the timer runnable.
        if (requestCode == 9009) {
            // An empty result array, which the system can return when the request is interrupted,
            // is treated like a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The identity is re-read because the prompt may have been answered after another
                // path had already stored one.
                String user_identity = Utils.getUserIdentity(SplashScreenActivity.this);
                if (user_identity == null) {
                    // Registration happens only on Android 6 through 9. Below M or on Android 10
                    // and later, the else branch opens MainActivity without an identity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {

                        //for under 10 device
                        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            // checkSelfPermission is an Activity method from M onward, which the
                            // enclosing range guarantees. If the permission is not held, the
                            // method returns and the screen stays as it is.
                            return;
                        }
                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        String imei = telephonyManager.getDeviceId();
                        String sim_num = telephonyManager.getSimSerialNumber();
                        final String new_identity = imei + sim_num;

                        // Same registration as in the timer runnable: store the identity and move
                        // on only when the response is successful.
                        final Call<ResponseBody> call = mApiInterface.register("YOUR_REGISTER_KEY", new_identity);
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    Utils.setUserIdentity(SplashScreenActivity.this, new_identity);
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

                    } else {
                        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                        finish();
                        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                    }
                } else {
                    // An identity already exists, so no registration is needed.
                    startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // Android 10 and later never read the phone state, so a refusal does not stop the app
                startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            } else {
                // On Android 9 and below the app cannot continue without the permission. The
                // dialog cannot be cancelled, and its only button ends the process with
                // System.exit(0).
                new AlertDialog.Builder(SplashScreenActivity.this)
                        .setMessage("You must grant phone state access permission first.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                System.exit(0);
                            }
                        })
                        .show();
            }
        }
    }
}
