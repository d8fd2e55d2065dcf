package ch.garmevio.smartlist.tools;

import android.view.View;
import android.widget.ListView;

/**
 * Remembers where a list view is scrolled to, so a new adapter with the same content can be put
 * back at the same place.
 */
public class ListViewScrollSaver {

    public static class ScrollPos {
        private final int position;
        private final int top;

        private ScrollPos(int position, int top) {
            this.position = position;
            this.top = top;
        }
    }

    // Null when the list shows nothing yet
    public static ScrollPos save(ListView listView) {
        if (listView == null || listView.getAdapter() == null) return null;

        View first = listView.getChildAt(0);
        if (first == null) return null;

        // Child tops are measured from the list's edge, but setSelectionFromTop measures from
        // inside the padding. For example, a top of 10 with padding 16 is saved as -6.
        return new ScrollPos(listView.getFirstVisiblePosition(), first.getTop() - listView.getPaddingTop());
    }

    public static void restore(ListView listView, ScrollPos pos) {
        if (listView == null || pos == null) return;

        listView.setSelectionFromTop(pos.position, pos.top);
    }
}
