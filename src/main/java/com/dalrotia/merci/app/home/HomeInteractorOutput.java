package com.dalrotia.merci.app.home;

import com.dalrotia.merci.app.home.model.StringHolder;

public interface HomeInteractorOutput
{
	void onHomeLoaded(StringHolder stringHolder);
}
