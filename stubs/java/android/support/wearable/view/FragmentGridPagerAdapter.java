// Stand-in for the wearable support UI's FragmentGridPagerAdapter (com.google.android.support:wearable,
// not served): a grid pager adapter whose pages are fragments, given by row and column; GridViewPager
// shows them through the fragment manager it is given.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class FragmentGridPagerAdapter {
    final FragmentManager fragmentManager;

    public FragmentGridPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getFragment(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);
}
