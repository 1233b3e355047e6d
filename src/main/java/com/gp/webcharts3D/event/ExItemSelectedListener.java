/*
 * Callback that ExItemSelectedEventSupport calls with each chart event it fires.
 */
package com.gp.webcharts3D.event;

import java.util.EventListener;

public interface ExItemSelectedListener extends EventListener
{
	void itemStateChanged(ExItemSelectedEvent ie);
}
