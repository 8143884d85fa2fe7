/*
 * Extends the base status result with the outcome of a partner location lookup: a
 * SearchResponseType and the set of partner type names behind it. Both can be replaced through
 * setters.
 */
package com.lanrofen.tv.authentication.partnerlocation;

import com.lanrofen.core.service.BaseResult;

import java.util.Collections;
import java.util.Set;

public class PartnerLocationResult extends BaseResult {
    /**
     * Enum defining the types of responses possible when doing a partner location request
     */
    public enum SearchResponseType {
        UNKNOWN,
        CORRECT_APPLICATION,
        WRONG_APPLICATION,
        MULTIPLE_APPLICATIONS
    }

    private SearchResponseType mResponseType;
    private Set<String> mPartnerTypes;

    /**
     * Starts as UNKNOWN with an immutable empty set, so the getters return non-null values unless
     * a setter is later given null.
     */
    public PartnerLocationResult(int status) {
        super(status);
        mResponseType = SearchResponseType.UNKNOWN;
        mPartnerTypes = Collections.emptySet();
    }

    public SearchResponseType getSearchResponseType() {
        return mResponseType;
    }

    public void setSearchResponseType(SearchResponseType responseType) {
        mResponseType = responseType;
    }

    public Set<String> getPartnerTypes() {
        return mPartnerTypes;
    }

    /**
     * Stores the given set by reference, so later changes to that set show through
     * getPartnerTypes.
     */
    public void setPartnerTypes(Set<String> partnerTypes) {
        mPartnerTypes = partnerTypes;
    }
}
