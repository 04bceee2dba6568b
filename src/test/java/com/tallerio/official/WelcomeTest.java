/*
 * Checks WelcomeActivity's start-up: the progress bar shows first with the sign-up holder hidden,
 * then the holder appears and the bar goes. The loop repeats the whole run on a fresh activity for
 * the sign-up button and then the skip button, and expects each click to start MainActivity.
 */
package com.tallerio.official;

import static com.tallerio.official.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.tallerio.official.activities.MainActivity;
import com.tallerio.official.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void signUpHolderAppearsAfterProgressAndBothButtonsOpenMain() {
        for (int button : new int[]{R.id.welcome_signup_btn, R.id.welcome_skip_btn}) {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            View holder = welcome.findViewById(R.id.welcome_signup_holder);
            assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_progressBar).getVisibility());
            assertEquals(View.GONE, holder.getVisibility());

            // The holder appears only after a delay, so the check polls instead of asserting at
            // once.
            waitUntil("the sign-up holder", () -> holder.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, welcome.findViewById(R.id.welcome_progressBar).getVisibility());

            welcome.findViewById(button).performClick();
            assertEquals(MainActivity.class.getName(),
                    shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
