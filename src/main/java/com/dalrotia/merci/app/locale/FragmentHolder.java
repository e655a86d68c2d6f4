/*
 * Keeps a weak reference to the locale fragment, so this holder does not keep the fragment alive.
 */
package com.dalrotia.merci.app.locale;

import java.lang.ref.WeakReference;

public class FragmentHolder {
  public static String TAG = "j";
  public WeakReference<LocaleSelectionFragment> fragment;
}
