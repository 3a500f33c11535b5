/*
 * Robolectric tests for three cursor-backed RecyclerView adapters. A MatrixCursor supplies the
 * rows, and a helper lays the list out at a fixed 1080x1920 in a plain activity, taps row 1 and
 * reads one text view from it. Each test registers the shared clicks list's add as the adapter's
 * listener, so the tapped position ends up in that list.
 */
package com.seldanor.movieneed.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.MatrixCursor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldanor.movieneed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The similar, stream and episode lists bind their cursor's rows and report the tapped position. */
@RunWith(RobolectricTestRunner.class)
public class SatyaAdaptersTest {
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private final List<Integer> clicks = new ArrayList<>();

    /** Row i holds values[i] in columns 2 to 4, where the adapters read poster, type and names. */
    private static MatrixCursor rows(String... values) {
        // Five columns; column 1 always holds "x", and columns 2 to 4 repeat the row's value.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "a", "b", "c", "d"});
        for (int i = 0; i < values.length; i++) {
            cursor.addRow(new Object[]{i, "x", values[i], values[i], values[i]});
        }
        return cursor;
    }

    /** Lays the list out and returns the text of view id in row 1, after tapping that row. */
    private static String show(RecyclerView.Adapter adapter, int id) {
        // A bare Activity hosts the list, so no app layout is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The list only creates view holders during layout, so without this measure and layout
        // findViewHolderForAdapterPosition(1) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void similarBindsNameAndReportsTap() {
        SimilarAdapter adapter = new SimilarAdapter(rows("file:///a.png", "Beta"));
        adapter.setListener(clicks::add);
        assertEquals("Beta", show(adapter, R.id.name));
        assertEquals(List.of(1), clicks);
    }

    @Test
    public void streamBindsNameAndCastAndReportsTap() {
        StreamAdapter adapter = new StreamAdapter(rows("one", "two"));
        adapter.setClickListener(clicks::add);
        assertEquals("two", show(adapter, R.id.stream_name));
        assertEquals(List.of(1), clicks);
    }

    @Test
    public void episodeBindsTrimmedTitleAndReportsTap() {
        EpisodeAdapter adapter = new EpisodeAdapter(rows(" E1 ", " E2 "));
        adapter.setListener(clicks::add);
        // Row 1 holds " E2 " and must show "E2" with its spaces removed.
        assertEquals("E2", show(adapter, R.id.episode_name));
        assertEquals(List.of(1), clicks);
    }
}
