package com.lanrofen.tv.detail.widget;

/**
 * Weights used to order the buttons in the detail view.
 */
public enum ButtonWeight {
    /**
     * Lower weights sort first, because WeightedButton.compareTo orders buttons by these numbers.
     */
    WATCHLIST(1),
    DOWNLOAD(2),
    REMIND(3),
    RECORD(4),
    SENDTV(5),
    UPGRADE(6);

    private final int weight;

    private ButtonWeight(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }
}
