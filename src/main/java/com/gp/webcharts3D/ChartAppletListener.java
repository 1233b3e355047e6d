package com.gp.webcharts3D;

import java.util.EventListener;

/*******************************************************************************************************************************************
 * ChartAppletListener<br>
 * <br>
 * To capture the chart applet's events<br>
 *
 ********************************************************************************************************************************************/
public interface ChartAppletListener extends EventListener {

    void oninit();

    void onPopupRequested();
    
    void onPopupCompleted();

    /**
     * Reports a changed setting as a parameter name and its new value.
     */
    void onchange(String param, String value);

    /**
     * Reports a click on a chart part, with that part's parameters passed as one string.
     */
    void onclick(String part, String params);

    void onRowLabelClicked(String value);

    void onColLabelClicked(String value);

}
