/*
 * Receives the position of an item and the id of the popup action picked for it.
 */
package com.lanrofen.tv.mylibrary;

public interface OnPopupWindowActionListener {
    void onAction(int position, int actionId);
}
