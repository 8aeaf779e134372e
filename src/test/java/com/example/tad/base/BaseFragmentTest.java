/*
 * Robolectric tests of the base fragment's lazy loading and helpers, using a fragment that counts
 * its lazyLoad, stopLoad and getData calls. Each fragment is added to the content of a started
 * MainActivity. The visibility hint is set both before and after the view exists, so both orders
 * are covered.
 */
package com.example.tad.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.example.tad.MainActivity;
import com.example.tad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    /**
     * A launched MainActivity hosts every fragment added in a test.
     */
    private final MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();

    public static class CountingFragment extends BaseFragment {
        int lazyLoads;
        int stopLoads;
        int getDataCalls;

        @Override
        protected int setContentView() {
            return R.layout.activity_main;
        }

        @Override
        protected void lazyLoad() {
            lazyLoads++;
        }

        @Override
        protected void stopLoad() {
            stopLoads++;
        }

        @Override
        public void getData() {
            getDataCalls++;
        }
    }

    private CountingFragment add(boolean visible) {
        CountingFragment fragment = new CountingFragment();
        fragment.setUserVisibleHint(visible);
        // commitNow runs the transaction synchronously, so the fragment's view exists when add
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void lazyLoadsOnceViewExistsAndIsVisible() {
        CountingFragment visibleFirst = add(true);
        // The fragment was visible before its view was created, so it loads once when the view
        // appears.
        assertEquals(1, visibleFirst.lazyLoads);

        CountingFragment viewFirst = add(false);
        assertEquals(0, viewFirst.lazyLoads);
        viewFirst.setUserVisibleHint(true);
        assertEquals(1, viewFirst.lazyLoads);
        viewFirst.setUserVisibleHint(false);
        viewFirst.setUserVisibleHint(true);
        assertEquals(1, viewFirst.lazyLoads);
        // This sequence is expected to make two stopLoad calls, and the second true hint does not
        // load again.
        assertEquals(2, viewFirst.stopLoads);

        host.getSupportFragmentManager().beginTransaction().detach(viewFirst).commitNow();
        // Detaching and attaching recreates the view, which allows one more lazy load.
        host.getSupportFragmentManager().beginTransaction().attach(viewFirst).commitNow();
        assertEquals(2, viewFirst.lazyLoads);
    }

    @Test
    public void retryProgressNavigationAndUnbinder() {
        CountingFragment fragment = add(true);
        fragment.statusView.showError();
        BaseAcitvityTest.visibleChild(fragment.statusView).findViewById(R.id.retry_view).performClick();
        assertEquals(1, fragment.getDataCalls);

        fragment.showProgress();
        assertTrue(fragment.progress.isShowing());
        // The fragment's dialog can be cancelled, unlike the activity's.
        assertTrue(shadowOf(fragment.progress).isCancelable());
        fragment.hideProgress();
        assertFalse(fragment.progress.isShowing());

        fragment.goTo(MainActivity.class);
        // goTo starts the activity through the host.
        assertEquals(MainActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(fragment.binder);
    }
}
