/*
 * Shows the welcome screen with a progress bar, then after a two-second delay swaps the bar for a
 * sign-up area. onCreate inflates the layout and calls init, which finds the views and starts a
 * one-shot Timer. The Timer's background thread hands the view change to a Handler so that it runs
 * on the main thread. Both the skip and sign-up buttons open MainActivity, finish this screen and
 * play the same transition.
 */
package com.b2m.musicstreamer.activities;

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
    private Button mBtn_skip, mBtn_signUpOption;
    private ProgressBar mProgressBar;
    private Timer mTimer;
    private LinearLayout mSignUpHolder, mParentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // init must run before the listeners below are attached, because it assigns the button
        // fields they use.
        init();

        mBtn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                // Called right after startActivity and finish so the custom open and close
                // animations replace the default transition.
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            }
        });

        mBtn_signUpOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            }
        });

    }

    private void init() {
        mParentView =findViewById(R.id.welcome_layout);
        mSignUpHolder =findViewById(R.id.welcome_signup_holder);
        mProgressBar = findViewById(R.id.welcome_progressBar);
        mBtn_signUpOption = findViewById(R.id.welcome_signup_btn);
        mBtn_skip = findViewById(R.id.welcome_skip_btn);
        mTimer = new Timer();
        // Created here on the main thread, so the Runnable it posts changes views on that thread
        // rather than on the Timer's own thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                mSignUpHolder.setVisibility(View.VISIBLE);
                // Stops the Timer thread once its single task has done its work.
                mTimer.cancel();
            }
        };
        mTimer.schedule(new TimerTask() { // runs once after 2 seconds
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2000);

    }
}
