package com.lanrofen.tv.modals.core;

import android.support.annotation.StringRes;

import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Configurator for a new instance of a Modal. Simply use the appropriate methods below for
 * the type of modal you are looking for, then pass this configurator into
 * Modal.newInstance(configurator).
 */
public class ModalConfig {

    /**
     * Each section keeps its append order, which is also its display order.
     */
    private ModalTitle mModalTitle;
    private List<Component> mHeaderComponents = new ArrayList<>();
    private List<Component> mBodyComponents = new ArrayList<>();
    private List<Component> mFooterComponents = new ArrayList<>();
    private boolean mHasList;
    /**
     * The modal is cancelable unless isCancelable(false) is called.
     */
    private boolean mIsCancelable = true;


    public static ModalConfig create() {
        return new ModalConfig();
    }

    /**
     * location must be Modal.HEADER, Modal.BODY or Modal.FOOTER. Any other string throws
     * IllegalArgumentException, and null throws NullPointerException from the string switch.
     * Titles are set through title() so they are stored under TITLE instead of in a section.
     */
    public ModalConfig append(String location, Component component) {
        if (component instanceof ModalTitle) {
            throw new IllegalArgumentException("ModalTitle objects must be added via one " +
                    "of the title() methods.");
        }

        switch (location) {
            case Modal.HEADER:
                mHeaderComponents.add(component);
                break;

            case Modal.BODY:
                // A body and a list exclude each other. This check and the one in withList()
                // reject whichever comes second, so body() and editText() also fail after
                // withList().
                if (mHasList) {
                    throw new IllegalStateException("Cannot add body elements to a modal that " +
                            "contains a list.");
                }
                mBodyComponents.add(component);
                break;

            case Modal.FOOTER:
                mFooterComponents.add(component);
                break;

            default:
                throw new IllegalArgumentException("Could not append component to unknown " +
                        "location: " + location);
        }

        return this;
    }

    /**
     * Sets the title for this modal.
     *
     * @param modalTitle The title to display
     * @return Current configurator object, so that methods can be chained
     */
    public ModalConfig title(ModalTitle modalTitle) {
        // Each title() call replaces the previous title. A null title leaves the title bar hidden.
        mModalTitle = modalTitle;
        return this;
    }

    /**
     * Sets the title for this modal. This method will automatically create a ModalTitle object
     * with severity: Severity.INFO.
     *
     * @param text Title to display on the modal
     * @return Current configurator object, so that methods can be chained
     */
    public ModalConfig title(String text) {
        mModalTitle = new ModalTitle(text, ModalTitle.Severity.INFO);
        return this;
    }

    /**
     * Sets the title for this modal. This method will create a new ModalTitle object with the
     * specified severity.
     *
     * @param text Title to display on the modal
     * @param severity Level of visual severity the title should imply
     * @return Current configurator object, so that methods can be chained
     */
    public ModalConfig title(String text, ModalTitle.Severity severity) {
        mModalTitle = new ModalTitle(text, severity);
        return this;
    }

    /**
     * Adds a section of text to the main body of the modal, after any body elements
     * added before it.
     *
     * @param message Section of text to add to the body of the modal
     * @return Current configurator object, so that methods can be chained
     */
    public ModalConfig body(String message) {
        append(Modal.BODY, new Text(message));
        return this;
    }

    /**
     * Attempts to add a list to the modal. NOTE: It is not possible to have both a list and other
     * body elements in the same modal.
     *
     * @return Current configurator object, so that methods can be chained
     */
    public ModalConfig withList() {
        // Only body components are checked, so header and footer components can sit alongside a
        // list. Calling withList() twice is allowed.
        if (Utils.isEmpty(mBodyComponents)) {
            mHasList = true;
        } else {
            throw new IllegalStateException("Cannot add a list to a modal that contains body " +
                    "elements.");
        }

        return this;
    }

    /**
     * Adds a simple "Ok" button at the bottom of the modal. When the user touches this button
     * the modal will automatically be dismissed. Use Modal.addListener with the button's id to
     * get a callback when the "Ok" button is tapped.
     *
     * @return Current configurator object, so that methods can be chained
     */
    public ModalConfig ok() {
        // Footer buttons appear in call order, and each large button takes its own row.
        append(Modal.FOOTER, Button.getSimpleOkButton());
        return this;
    }

    /**
     * Adds a simple "Cancel" button at the bottom of the modal. When the user touches this button
     * the modal will automatically be dismissed. Use Modal.addListener with the button's id
     * to get a callback when the "Cancel" button is tapped.
     *
     * @return Current configurator object, so that methods can be chained
     */
    public ModalConfig cancel() {
        append(Modal.FOOTER, Button.create(R.string.cancel, Button.Size.LARGE, Button.Color.WHITE, true));
        return this;
    }

    /**
     * Adds a large blue button to the bottom of the modal that dismisses the modal when tapped.
     *
     * @param id Resource id of the button to display to the user
     * @return Current configurator object, so that methods can be chained
     */
    public ModalConfig button(@StringRes int id) {
        append(Modal.FOOTER, Button.create(id, Button.Size.LARGE, Button.Color.BLUE, true));
        return this;
    }

    /**
     * Same as the button() method above, but with the given color.
     *
     * @param id Resource id of the button to display to the user
     * @param color Color to display this button in
     * @return Current configurator object, so that methods can be chained
     */
    public ModalConfig button(@StringRes int id, Button.Color color) {
        append(Modal.FOOTER, Button.create(id, Button.Size.LARGE, color, true));
        return this;
    }

    /**
     * Sets the cancelable and cancelable when outside touched properties of the modal.
     *
     * @param isCancelable Indicates whether this modal should be cancellable via the
     *                     phone's back button or by touching the screen outside the
     *                     modal's display area
     * @return Current configurator object, so that methods can be chained
     */
    public ModalConfig isCancelable(boolean isCancelable) {
        mIsCancelable = isCancelable;
        return this;
    }

    /**
     * Adds a utility for obtaining keyboard input from the user in the form of an EditText.
     *
     * @param id Similar to the other "id" params, use this id to get callbacks for the
     *           EditText view you've added
     * @param hint The string to put inside the EditText when it is initially empty. This text
     *             serves as a hint to the user about what to enter in this view.
     * @param inputType Indicates the type of input this EditText will accept from a user
     * @return Current configurator object, so that methods can be chained
     */
    public ModalConfig editText(int id, String hint, EditableText.EditableTextType inputType) {
        // An EditText goes into the body, so it cannot be combined with withList().
        append(Modal.BODY, new EditableText(id, hint, inputType));
        return this;
    }

    public ModalTitle getModalTitle() {
        return mModalTitle;
    }

    /**
     * These getters return the live lists. Modal.addArgs copies them into arrays, so edits made
     * after newInstance do not reach that modal.
     */
    public List<Component> getHeaderComponents() {
        return mHeaderComponents;
    }

    public List<Component> getBodyComponents() {
        return mBodyComponents;
    }

    public List<Component> getFooterComponents() {
        return mFooterComponents;
    }

    public boolean isCancelable() {
        return mIsCancelable;
    }

    public boolean hasList() {
        return mHasList;
    }
}
