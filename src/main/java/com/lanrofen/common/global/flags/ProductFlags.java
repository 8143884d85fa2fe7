package com.lanrofen.common.global.flags;

import com.lanrofen.common.services.Environments;

/**
 * Enum that stores the master flags for this application, this is more of the on/off manual switch to toggle the
 * functionality of whole code segments rather than each method calling each other to check if enabled
 */
public enum ProductFlags {
    /**
     * Columns follow constructor order: ignore agreement error, auto-auth flags, environment, log
     * tag, server favorites. OFFLINE shares the CTVA tag with TV but keeps favorites local and
     * ignores agreement errors.
     */
    TV(					false,	AutoAuthFlags.RESIDENTIAL,	new Environments.Ctva(), "CTVA", true),
    OFFLINE(			true,	AutoAuthFlags.RESIDENTIAL,	new Environments.Offline(), "CTVA", false),
    /**
     * Only UNIVERSITY uses business auto-auth, which needs an auth user even with no one logged in
     * and does not tie that user to a session.
     */
    UNIVERSITY(			true,	AutoAuthFlags.BUSINESS_MUST,new Environments.University(), "CharterU", false);

	/**
	 * Allows the system agreement service to ignore submission error when sending data to server, resulting in local
	 * persistence of data only when called
	 */
	public final boolean IGNORE_AGREEMENT_SUBMISSION;
	/**
	 * Auto authentication settings used by this product
	 */
	public final AutoAuthFlags AUTO_AUTH;
	/**
	 * Environment application should use
	 */
	public final Environments ENVIRONMENT;
	/**
	 * The master tag of what the application part of, to be used to add to log tags for organizing logs
	 */
	public final String TAG;
	/**
	 * Whether favorites are stored on server or locally
	 */
	public final boolean STORE_FAVORITES_ON_SERVER;


    /**
     * Store build specific settings in this class using the enum format defined
     *
     * @param ignoreAgreementSubmissionError Whether the application terms and agreements from user are stored
     *                                       locally only (if set to true) or stored in server and saved local if
     *                                       server connection returns success.
	 * @param autoAuthFlags Auto authentication settings for this product
     * @param environment the environment the application connects to
	 * @param productTag Used for the tag of the app for logging
	 * @param serverFavorites Whether favorites are stored on server or locally
     */
    private ProductFlags(boolean ignoreAgreementSubmissionError, AutoAuthFlags autoAuthFlags, Environments environment, String productTag, boolean serverFavorites) {
        // Each Environments instance is built once per constant when the enum loads and is shared
        // by every user of that flag.
        IGNORE_AGREEMENT_SUBMISSION = ignoreAgreementSubmissionError;
        AUTO_AUTH = autoAuthFlags;
        ENVIRONMENT = environment;
        TAG = productTag;
	    STORE_FAVORITES_ON_SERVER = serverFavorites;
    }
}
