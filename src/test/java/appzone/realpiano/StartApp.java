package appzone.realpiano;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appzone.realpiano.Piano.common.LockedScrollView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app in its host here, Robolectric, and prints each screen as it comes up: run it by
 * name with mvn -B test -Dtest=StartApp. It is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.QUALIFIERS)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppDriver.reset();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Screens());
        List<String> progress = new ArrayList<>();
        AppDriver.startPiano(progress);
        System.out.println("Loading screen showed " + progress.size() + " texts, from \""
                + progress.get(0) + "\" to \"" + progress.get(progress.size() - 1) + "\"");
    }

    /** Prints a screen's name and the texts it shows when it comes up. */
    private static final class Screens implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPostResumed(Activity activity) {
            List<String> texts = new ArrayList<>();
            collectTexts(activity.findViewById(android.R.id.content), texts);
            System.out.println("Screen: " + activity.getClass().getSimpleName() + " " + texts);
        }

        /** Texts shown, the ids of the other views, and the keyboard as one item. */
        private static void collectTexts(View view, List<String> texts) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                texts.add("\"" + ((TextView) view).getText() + "\"");
            } else if (view instanceof LockedScrollView) {
                texts.add("keyboard of " + ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildCount() + " octaves");
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collectTexts(((ViewGroup) view).getChildAt(i), texts);
                }
            } else if (view.getId() != View.NO_ID) {
                texts.add(view.getResources().getResourceEntryName(view.getId()));
            }
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }
}
