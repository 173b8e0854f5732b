/*
 * Checks that the launcher intent resolves to GameActivity and that the activity publishes itself
 * and forwards messages to Unity. It also checks that each lifecycle event reaches an ILifeCycle
 * part registered with LifeCycle, in the order the events happen.
 */
package com.meldaro.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Records the name of each event, so the order can be compared at the end.
     */
    private static class RecordingPart extends ILifeCycle {
        final List<String> events = new ArrayList<>();

        @Override
        public void onPause(Activity activity) {
            events.add("pause");
        }

        @Override
        public void onResume(Activity activity) {
            events.add("resume");
        }

        @Override
        public void onDestroy(Activity activity) {
            events.add("destroy");
        }

        @Override
        public void onBackPressed() {
            events.add("back");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            events.add("result " + requestCode + " " + resultCode);
        }
    }

    @Test
    public void launcherStartsGameActivityWhichHandsItsEventsOn() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(GameActivity.class.getName(), launcher.activityInfo.name);

        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, launch).setup();
        GameActivity activity = controller.get();
        assertSame(activity, GameActivity.instance);
        // After onCreate, both GameActivity.instance and UnityPlayer.currentActivity point at the
        // new activity.
        assertSame(activity, UnityPlayer.currentActivity);

        activity.sendToUnity("Game", "OnHello", "hi");
        // UnityPlayer records each send as gameObject.method(message).
        assertEquals("Game.OnHello(hi)", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));

        RecordingPart part = new RecordingPart();
        // The part is added after setup, so the start-up resume is not recorded; only the events
        // below are.
        LifeCycle.getInstance().add(part);
        controller.pause().resume();
        Intent request = new Intent("com.example.PICK");
        activity.startActivityForResult(request, 5);
        // Android's RESULT_OK is -1, so the recorded entry reads result 5 -1.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        activity.onBackPressed();
        controller.destroy();

        // The recorded order matches the calls above, including destroy, which GameActivity passes
        // on before calling the base class.
        assertEquals(Arrays.asList("pause", "resume", "result 5 -1", "back", "destroy"), part.events);
    }
}
