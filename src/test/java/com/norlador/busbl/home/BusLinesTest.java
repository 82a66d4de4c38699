/*
 * Exercises the tabbed line list: opening on the requested type, filtering by name or number,
 * opening a picked line, and recovering from a failed load. currentTab maps the pager's position
 * to the fragment whose arguments hold that type, and every check reads its views from that
 * fragment.
 */
package com.norlador.busbl.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.norlador.busbl.AppTestBase;
import com.norlador.busbl.R;
import com.norlador.busbl.models.ItemBusLine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BusLinesTest extends AppTestBase {

    private static View currentTab(ActivityBusLines activity) {
        int current = ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Pager positions count from 0 and argType from 1, so type 2 sits at position 1; if no
            // fragment matches, the wanted tab was never created and the helper throws.
            if (fragment.getArguments().getInt("argType") == current + 1)
                return fragment.getView();
        }
        throw new AssertionError("no tab " + current);
    }

    private static ActivityBusLines start(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBusLines.class).putExtra(ActivityBusLines.EXTRAS_TYPE, type);
        return Robolectric.buildActivity(ActivityBusLines.class, intent).setup().get();
    }

    @Test
    public void showsTheAskedTypeFirstFiltersAndOpensALine() throws Exception {
        // Type 2 must be the tab shown first, before any swipe.
        ActivityBusLines activity = start(2);
        View tab = currentTab(activity);
        RecyclerView recycler = (RecyclerView) tab.findViewById(R.id.recycler);
        waitForItems(recycler);
        assertEquals(2, recycler.getAdapter().getItemCount());

        EditText search = (EditText) tab.findViewById(R.id.textFieldSearch);
        // name: case and diacritics folded
        search.setText("ŠARGOVAC");
        assertEquals(1, recycler.getAdapter().getItemCount());
        search.setText("cesma");
        assertEquals(1, recycler.getAdapter().getItemCount());
        // number
        search.setText("14");
        assertEquals(1, recycler.getAdapter().getItemCount());
        search.setText("");
        // Clearing the query brings back both lines.
        assertEquals(2, recycler.getAdapter().getItemCount());

        search.setText("14");
        clickRow(recycler, 0);
        Intent line = shadowOf(activity).getNextStartedActivity();
        // The line is read back from the started intent's extra, so the filter and the row index
        // must point at the same line.
        assertEquals("Starčevica - Obilićevo", ((ItemBusLine) line.getParcelableExtra("extrasBusLine")).getName());
    }

    @Test
    public void failedLoadShowsErrorViewAndTryAgainLoads() throws Exception {
        setOffline();
        ActivityBusLines activity = start(1);
        View tab = currentTab(activity);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layoutError).getVisibility());

        setOnline();
        tab.findViewById(R.id.btnTryAgain).performClick();
        // The error view is hidden at once on the click, before the list has loaded.
        assertEquals(View.GONE, tab.findViewById(R.id.layoutError).getVisibility());
        RecyclerView recycler = (RecyclerView) tab.findViewById(R.id.recycler);
        waitForItems(recycler);
        assertEquals(2, recycler.getAdapter().getItemCount());
    }
}
