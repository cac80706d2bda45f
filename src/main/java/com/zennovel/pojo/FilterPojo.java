/*
 * Holds one cuisine filter choice: name, id, a color string and a selection flag, all private and
 * reached through getters and setters.
 */
package com.zennovel.pojo;

public class FilterPojo {
    private String FilterCuisineName = "";
    private String FilterCuisineId = "";
    /**
     * The color is stored as given; setColor's parameter is named Colors but simply replaces this
     * field.
     */
    private String Color = "";
    /**
     * Selection starts false for each new filter entry.
     */
    private boolean isSelected = false;

    public String getFilterCuisineId() {
        return FilterCuisineId;
    }

    public void setFilterCuisineId(String filterCuisineId) {
        FilterCuisineId = filterCuisineId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getFilterCuisineName() {
        return FilterCuisineName;
    }

    public void setFilterCuisineName(String filterCuisineName) {
        FilterCuisineName = filterCuisineName;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String Colors) {
        Color = Colors;
    }
}
