package com.dalrotia.merci.app.flightschedule;

import java.lang.ref.WeakReference;

/**
 * Flight schedule wiring class to wire FlightScheduleFragment with presenter, interactor and item listener.
 * <p>
 * This wiring class is a singleton as no state associated with this.
 */
public enum FlightScheduleWiring {
	INSTANCE; // Singleton.

	/**
	 * Binding all the objects to the specified flight schedule fragment.
	 *
	 * @param fragment Instance of FlightScheduleFragment to which all objects will bind to.
	 */
	public void bind(FlightScheduleFragment fragment) {
		// A null fragment would have nothing to hold the weak references, so it is rejected up
		// front.
		if (fragment == null) {
			throw new IllegalArgumentException("Cannot have flightScheduleFragment instance as null");
		}

		FlightScheduleItemListener flightScheduleItemListener = new FlightScheduleItemListener();
		// The listener and presenter keep only weak references, so the wiring never keeps the
		// fragment alive.
		flightScheduleItemListener.setFragment(new WeakReference<FlightScheduleFragment>(fragment));
		FlightScheduleInteractorOutput flightScheduleInteractorOutput = new FlightSchedulePresenter();
		((FlightSchedulePresenter)flightScheduleInteractorOutput).setView(new WeakReference<FlightScheduleView>(fragment));
		FlightScheduleInteractor flightScheduleInteractor = new FlightScheduleInteractorImpl();
		((FlightScheduleInteractorImpl)flightScheduleInteractor).setOutput(flightScheduleInteractorOutput);

		// Collaborators already set on the fragment are kept; the freshly built ones are then
		// simply discarded.
		if(fragment.getInteractor()==null)
			fragment.setInteractor((FlightScheduleInteractor)flightScheduleInteractor);
		if(fragment.getItemListener()==null)
			fragment.setItemListener(flightScheduleItemListener);
	}
}
