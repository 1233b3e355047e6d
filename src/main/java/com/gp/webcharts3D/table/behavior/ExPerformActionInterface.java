/*
 * Callback run for a table cell, column or row, given by column and row index.
 */
package com.gp.webcharts3D.table.behavior;

import com.gp.webcharts3D.table.model.ExTableDescription;

import java.io.Serializable;

public interface ExPerformActionInterface extends Serializable{
    public void invoke(ExTableDescription tableDescription, int col, int row);
}
