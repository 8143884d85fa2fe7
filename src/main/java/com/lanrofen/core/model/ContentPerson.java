/*
 * Links a person to a content item together with a role, an ordinal and a character name, and
 * identifies the link by a composite id of the person id, an x, and the content id. getId builds
 * that id lazily on the first request while it is still empty, unless setId supplied one first.
 * Equality and hashing use the content and person pair, not the id.
 */
package com.lanrofen.core.model;

public class ContentPerson {
    private String mRole;
    private int mOrdinal;
    /**
     * The empty string marks the id as not yet built, and getId calls generateId as long as it
     * stays empty.
     */
    private String mId = "";
    private Person mPerson = new Person();
    private Content mContent = new Content();
    private String mCharacter;

    public String getId() {
        if (mId.equals("")) {
            generateId();
        }
        return mId;
    }

    /**
     * Builds the id from the current person and a caller-supplied content id without storing it;
     * person 42 with content 7 gives 42x7.
     */
    public String getId(long contentId) {
        return mPerson.getPersonId() + "x" + contentId;
    }

    /**
     * Does nothing when person or content is null, so the id stays empty and getId returns an
     * empty string.
     */
    public void generateId() {
        if (mPerson != null && mContent != null) {
            mId = mPerson.getPersonId() + "x" + mContent.getId();
        }
    }

    public void setId(String id) {
        mId = id;
    }

    public Person getPerson() {
        return mPerson;
    }

    /**
     * Changing the person or the content does not rebuild an id that was already built; call
     * generateId again for that.
     */
    public void setPerson(Person person) {
        mPerson = person;
    }

    public Content getContent() {
        return mContent;
    }

    public void setContent(Content content) {
        this.mContent = content;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        this.mRole = role;
    }

    public int getOrdinal() {
        return mOrdinal;
    }

    public void setOrdinal(int ordinal) {
        mOrdinal = ordinal;
    }

    public String getCharacter() {
        return mCharacter;
    }

    public void setCharacter(String character) {
        mCharacter = character;
    }

    @Override
    public String toString() {
        return "ContentPerson:{" + getContent() + ", " + getPerson() + "}";
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = mContent != null && obj instanceof ContentPerson;
        return equals ? mContent.equals(((ContentPerson) obj).mContent)
                && (mPerson == null ? ((ContentPerson) obj).mPerson == null
                        : mPerson.equals(((ContentPerson) obj).mPerson)) : super.equals(obj);
    }

    /**
     * XOR of the content and person hashes, each null counting as 0, so pairs that are equal under
     * equals hash alike.
     */
    @Override
    public int hashCode() {
        return (mContent == null ? 0 : mContent.hashCode()) ^ (mPerson == null ? 0 : mPerson.hashCode());
    }
}
