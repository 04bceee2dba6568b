/*
 * Shows the welcome layout with a progress bar for two seconds, then hides the bar and reveals the
 * sign-up area. A one-shot Timer posts the swap to a main-thread Handler, because view visibility
 * must change on the UI thread. The skip and sign-up buttons both open MainActivity and finish
 * this screen.
 */
package com.tallerio.official.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.tallerio.official.R;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends AppCompatActivity {
    private LinearLayout mParentView;
    private LinearLayout mSignUpHolder;
    private ProgressBar mProgressBar;

    private Button mBtn_signUpOption;
    private Button mBtn_skip;

    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        init();

        // Skip opens MainActivity, finishes this activity so Back does not return here, and
        // applies the custom transition.
        mBtn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            }
        });

        // Currently has the same effect as skip; there is no separate sign-up step in this
        // activity.
        mBtn_signUpOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            }
        });
    }

    private void init() {
        mParentView = findViewById(R.id.welcome_layout);
        mSignUpHolder = findViewById(R.id.welcome_signup_holder);
        mProgressBar = findViewById(R.id.welcome_progressBar);
        mBtn_signUpOption = findViewById(R.id.welcome_signup_btn);
        mBtn_skip = findViewById(R.id.welcome_skip_btn);

        mTimer = new Timer();
        // Bound to the main looper because init runs from onCreate, so the runnable may change
        // view visibility.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                mSignUpHolder.setVisibility(View.VISIBLE);
                // The task runs only once, so cancelling after the swap just releases the Timer's
                // thread.
                mTimer.cancel();
            }
        };
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        };

        // The swap happens once, 2000 ms after init.
        mTimer.schedule(timerTask, 2000);
    }
}
