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
     * Reports a changed cell by the labels of its row and column.
     */
    void onchange(String rowlabel, String collabel);

    /**
     * Reports a click on a chart part by the labels of its row and column.
     */
    void onclick(String rowlabel, String collabel);

    void onRowLabelClicked(String value);

    void onColLabelClicked(String value);

}
