/*
 * Connects a home fragment to a new item listener, presenter and interactor. The listener and
 * presenter hold weak references to the fragment, and the interactor holds a direct reference to
 * the presenter.
 */
package com.dalrotia.merci.app.home;

import com.dalrotia.merci.app.home.ui.HomeFragment;

import java.lang.ref.WeakReference;

public enum HomeWiring {
	INSTANCE;

	public void bind(HomeFragment fragment) {
		HomeItemListener homeItemListener = new HomeItemListener();
		homeItemListener.fragmentRef = new WeakReference<HomeFragment>(fragment);

		HomeInteractorOutput homeInteractorOutput = new HomePresenter();
		((HomePresenter)homeInteractorOutput).viewRef = new WeakReference<HomeView>(fragment);

		HomeInteractor homeInteractor = new HomeInteractorImpl();
		((HomeInteractorImpl)homeInteractor).listener = homeInteractorOutput;

		// Existing collaborators are kept: only unset fields receive the new objects, so calling
		// bind again leaves an already wired fragment unchanged.
		if(fragment.homePresenter == null) {
			fragment.homePresenter = homeInteractor;
		}

		if(fragment.homeNavigator == null) {
			fragment.homeNavigator = homeItemListener;
		}
	}
}
