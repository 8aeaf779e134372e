/*
 * Robolectric tests of the base activity, run through MainActivity and a counting subclass. They
 * cover the launch content, status bar colour and portrait orientation, the offline toast, the
 * status view states and retry, the progress dialog, navigation, back handling and the view
 * binder. The helpers visibleChild and retry are also used by the fragment tests.
 */
package com.example.tad.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tad.MainActivity;
import com.example.tad.R;
import com.example.tad.view.MultipleStatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseAcitvityTest {

    /**
     * Counts getData calls so retry clicks can be checked, and records whether initView ran,
     * including when offline.
     */
    public static class CountingActivity extends MainActivity {
        int getDataCalls;
        boolean initViewRan;

        @Override
        public void getData() {
            getDataCalls++;
        }

        @Override
        protected void initView() {
            initViewRan = true;
        }
    }

    @Test
    public void startsMainActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After setup the content state is the only visible child, and it holds the app name.
        TextView content = (TextView) visibleChild(activity.statusView);
        assertEquals("tad", content.getText().toString());
        assertEquals(Color.parseColor("#232326"), activity.getWindow().getStatusBarColor());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void offlineToastsAndStillRunsInitView() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity is expected to show a long toast and still call
        // initView.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CountingActivity activity = Robolectric.buildActivity(CountingActivity.class).setup().get();
        Toast toast = ShadowToast.getLatestToast();
        TextView message = (TextView) toast.getView().findViewById(android.R.id.message);
        assertEquals("设备无连接，请连接网络", message.getText().toString());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertTrue(activity.initViewRan);
    }

    @Test
    public void statusViewsShowOneAtATimeAndRetryCallsGetData() {
        CountingActivity activity = Robolectric.buildActivity(CountingActivity.class).setup().get();
        MultipleStatusView statusView = activity.statusView;
        // Kept so the test can later check that showContent brings back this same view rather than
        // inflating another.
        View content = visibleChild(statusView);
        statusView.showEmpty();
        retry(statusView, R.string.empty);
        statusView.showError();
        retry(statusView, R.string.error);
        statusView.showNoNetwork();
        retry(statusView, R.string.no_network);
        // One getData call per retry click, across the empty, error and no-network states.
        assertEquals(3, activity.getDataCalls);
        statusView.showContent();
        assertSame(content, visibleChild(statusView));
    }

    @Test
    public void progressIsNotCancelableAndIsReused() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showProgress();
        ProgressDialog dialog = activity.progress;
        assertTrue(dialog.isShowing());
        // The activity's dialog cannot be cancelled, unlike the fragment's.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("正在加载...", shadowOf(dialog).getMessage().toString());
        activity.hideProgress();
        assertFalse(dialog.isShowing());
        activity.showProgress();
        // A second showProgress reuses the same dialog.
        assertSame(dialog, activity.progress);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void goToStartsActivityAndBackFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.goTo(MainActivity.class);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back is consumed, returning true, and it finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepsUnbinderAndDestroys() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(((BaseAcitvity) controller.get()).binder);
        // Runs destroy after setup; the test passes only if that does not throw.
        controller.destroy();
    }

    /**
     * Returns the single VISIBLE child and fails if none or more than one is visible, which is how
     * the tests check that the status states exclude each other.
     */
    static View visibleChild(ViewGroup parent) {
        View visible = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertNull(visible);
                visible = parent.getChildAt(i);
            }
        }
        assertNotNull(visible);
        return visible;
    }

    private static void retry(MultipleStatusView statusView, int textId) {
        ViewGroup shown = (ViewGroup) visibleChild(statusView);
        // Expects each status layout to have, as its first child, a TextView holding that state's
        // message.
        TextView text = (TextView) shown.getChildAt(0);
        assertEquals(statusView.getContext().getString(textId), text.getText().toString());
        // Each click is expected to add one to the host's getData count.
        shown.findViewById(R.id.retry_view).performClick();
    }
}
