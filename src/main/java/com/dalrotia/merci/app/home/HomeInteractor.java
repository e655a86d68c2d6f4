/*
 * Contract for loading home data from a holder that supplies the context.
 */
package com.dalrotia.merci.app.home;

import com.dalrotia.merci.app.home.model.ContextHolder;

public interface HomeInteractor
{
	void load(ContextHolder contextHolder);
}
