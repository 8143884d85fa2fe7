/*
 * Receives the outcomes of both agreement tasks: AgreementsAsyncTask calls the list, failure and
 * cancel methods, and SubmitAgreementAsyncTask calls onSubmitSuccess and the cancel method.
 */
package com.lanrofen.tv.authentication.task;

import com.lanrofen.core.model.Agreement;
import com.lanrofen.core.service.SubmitAgreementsRequest;

import java.util.List;

/**
 * A callback interface for handling asynchronous agreement events.
 */
public interface OnAgreementsCallback {
    void onAgreementCancelled();

    void onSubmitSuccess(SubmitAgreementsRequest.SubmitAgreementsResult submitAgreementResult);

    void onAgreementFailed(String errorDetails);

    void onListSuccess(List<Agreement> agreementArray, boolean requireAcceptance);
}
