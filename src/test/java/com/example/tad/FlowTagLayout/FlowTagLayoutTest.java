/*
 * Robolectric tests that give FlowTagLayout a three-item adapter of fixed-size tags. They check
 * row wrapping, the rebuild on data change, the initial selection, and the click and select
 * callbacks. Callback arguments are recorded in the events list in call order.
 */
package com.example.tad.FlowTagLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlowTagLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a fresh layout, because JUnit creates a new instance for every test method.
     */
    private final FlowTagLayout layout = new FlowTagLayout(context);
    private final List<Object> events = new ArrayList<>();

    /** Tags of 40 x 20 px; position 1 starts selected. */
    static class TagAdapter extends ArrayAdapter<String> implements OnInitSelectedPosition {
        TagAdapter(Context context) {
            super(context, 0, new ArrayList<>(Arrays.asList("a", "b", "c")));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View tag = new View(getContext());
            // Fixed 40 by 20 params make the measured sizes, and so the expected positions,
            // deterministic.
            tag.setLayoutParams(new ViewGroup.LayoutParams(40, 20));
            return tag;
        }

        @Override
        public boolean isSelectedPosition(int position) {
            return position == 1;
        }
    }

    @Test
    public void laysTagsInWrappingRows() {
        TagAdapter adapter = new TagAdapter(context);
        layout.setAdapter(adapter);
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        layout.layout(0, 0, 100, layout.getMeasuredHeight());
        // Two tags fill 80 of the 100, and the third wraps, giving two rows of 20.
        assertEquals(40, layout.getMeasuredHeight());
        assertEquals(40, layout.getChildAt(1).getLeft());
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(20, layout.getChildAt(2).getTop());

        // add notifies the observer, so the layout rebuilds with four tags and applies position
        // 1's initial selection again.
        adapter.add("d");
        assertEquals(4, layout.getChildCount());
        assertTrue(layout.getChildAt(1).isSelected());
    }

    @Test
    public void clickReportsAndTogglesSelectionOnlyWithSelectListener() {
        layout.setAdapter(new TagAdapter(context));
        layout.setOnTagClickListener((parent, view, position) -> {
            assertSame(layout, parent);
            events.add(view);
            events.add(position);
        });
        View tag = layout.getChildAt(2);
        tag.performClick();
        assertEquals(Arrays.<Object>asList(tag, 2), events);
        // No select listener is set yet, so the click leaves the selection unchanged.
        assertFalse(tag.isSelected());

        events.clear();
        layout.setOnTagSelectListener((parent, selectedList) -> events.add(selectedList));
        tag.performClick();
        layout.getChildAt(1).performClick();
        // Tag 2 turns on next to the preselected tag 1, giving [1, 2]; clicking tag 1 then turns
        // it off, giving [2]. The click listener fires before each select callback.
        assertEquals(Arrays.<Object>asList(tag, 2, Arrays.asList(1, 2), layout.getChildAt(1), 1, Arrays.asList(2)),
                events);
    }
}
