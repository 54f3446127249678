/*
 * Reports the host grid's size, cell dimensions and whether it has a dock.
 */
package com.galmero.widgets;

public interface HostConfig {
    int getColumnCount();
    int getRowCount();
    float getCellWidth();
    float getCellHeight();
    float getDockCellHeight();
    boolean hasDock();
}
