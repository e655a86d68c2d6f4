/*
 * Wires the locale screen's pipeline for one fragment. A request processor feeds a data mapper,
 * and the mapper hands view models back to the fragment through a weak reference. A handler or
 * holder already on the fragment is left in place, so on a repeat bind the newly built chain goes
 * unused.
 */
package com.dalrotia.merci.app.locale;

import java.lang.ref.WeakReference;

public enum LocaleBinder {
  INSTANCE;

  public void bind(final LocaleSelectionFragment fragment) {
    FragmentHolder fragmentHolder = new FragmentHolder();
    fragmentHolder.fragment = new WeakReference<>(fragment);

    LocaleDataMapper dataMapper = new LocaleDataMapper();
    dataMapper.viewConsumer = new WeakReference<LocaleViewConsumer>(fragment);
    LocaleRequestProcessor requestProcessor = new LocaleRequestProcessor();
    requestProcessor.dataConsumer = dataMapper;

    if (fragment.requestHandler == null) {
      fragment.requestHandler = requestProcessor;
    }
    if (fragment.fragmentHolder == null) {
      fragment.fragmentHolder = fragmentHolder;
    }
  }
}
