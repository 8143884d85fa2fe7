/*
 * Opens the guide and checks its scrolling. A horizontal scroll of one column must leave the time
 * header at the same X offset as the grid. Scrolling to the programme in the latest column must
 * then make that column the first visible one, or the last column that can come first.
 */
package com.lanrofen.tv.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.widget.grid.GuideView;
import com.lanrofen.widget.grid.ScrollGridLayoutManager;
import com.lanrofen.widget.grid.ScrollGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideScrollTest {

    @Test
    public void scrollingTheGuideKeepsTheTimeHeaderInLineAndAJumpGoesToTheAskedProgramme() throws Exception {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        main.findViewById(R.id.drawer_guide_cell_text).performClick();
        AppHost.hostStartedServices();
        GuideView guide = (GuideView) main.findViewById(R.id.guideView);
        ScrollGridView header = (ScrollGridView) main.findViewById(R.id.guide_time_header);
        guide.scrollBy(guide.getColumnWidth(), 0);
        AppHost.idle();
        assertTrue(guide.getXOffset() > 0);
        assertEquals(guide.getXOffset(), ((ScrollGridLayoutManager) header.getLayoutManager()).getOffsetX());

        ScrollGridView grid = (ScrollGridView) main.findViewById(R.id.guide_delivery_cells);
        ScrollGridLayoutManager cells = (ScrollGridLayoutManager) grid.getLayoutManager();
        // Finds the item with the largest fill column. On ties the earlier item stays.
        int latest = 0;
        for (int i = 0; i < cells.getItemCount(); i++) {
            if (cells.getItem(i).getFillPosition().mColumn > cells.getItem(latest).getFillPosition().mColumn) {
                latest = i;
            }
        }
        int column = cells.getItem(latest).getFillPosition().mColumn;
        // The target must lie beyond the columns already visible, or the jump would need no
        // scroll.
        assertTrue(column > cells.getVisibleColumnCount());
        grid.scrollToPosition(latest);
        AppHost.idle();
        // The first visible column is clamped so the grid cannot scroll past its end. With 48
        // columns, 6 visible and a target at column 45, it is min(45, 42) = 42. A target at column
        // 10 gives 10.
        assertEquals(Math.min(column, cells.getTotalColumnCount() - cells.getVisibleColumnCount()), cells.getVisibleColumn());
    }
}
