/*
 * Wraps a view with a ButtonWeight so that a list of buttons can be sorted by that weight. Sorting
 * goes from the lowest weight to the highest, so a WATCHLIST button (1) comes before an UPGRADE
 * button (6).
 */
package com.lanrofen.tv.detail.widget;

import android.view.View;

public class WeightedButton implements Comparable<WeightedButton>{
    private View button;
    private ButtonWeight buttonWeight;

    public WeightedButton(View button, ButtonWeight buttonWeight) {
        // A null view is rejected here, so getButton never returns null.
        if(button == null) {
            throw new IllegalArgumentException("button is null");
        }

        this.button = button;
        this.buttonWeight = buttonWeight;
    }

    public View getButton() {
        return button;
    }

    /**
     * Returns the enum's number, which compareTo uses. getButtonPriority returns the enum
     * constant's name instead.
     */
    public Integer getButtonWeight() {
        return buttonWeight.getWeight();
    }

    public String getButtonPriority() {
        return buttonWeight.name();
    }

    @Override
    public int compareTo(WeightedButton incomingButton) {
        // Equal weights give 0, so a stable sort such as Collections.sort keeps equally weighted
        // buttons in their insertion order.
        return (this.getButtonWeight() > incomingButton.getButtonWeight()) ? 1 :
                (this.getButtonWeight() < incomingButton.getButtonWeight() ) ? -1 : 0 ;
    }
}
