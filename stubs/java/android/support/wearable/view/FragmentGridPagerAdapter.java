/**
 * Stand-in for the wearable support UI's FragmentGridPagerAdapter (com.google.android.support:wearable,
 * not served): a grid pager adapter whose pages are fragments, given by row and column.
 */
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class FragmentGridPagerAdapter {

    public FragmentGridPagerAdapter(FragmentManager fm) {
    }

    public abstract Fragment getFragment(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);
}
