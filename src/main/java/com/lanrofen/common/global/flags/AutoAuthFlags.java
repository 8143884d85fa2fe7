package com.lanrofen.common.global.flags;

/**
 * Auto authentication settings per account type
 */
public enum AutoAuthFlags {
	/**
	 * Constructor arguments are noLoginMustAutoAuth first, then requiresUserSession, which is the
	 * reverse of the field order below.
	 */
	RESIDENTIAL(Type.RESIDENTIAL, false, true),
	BUSINESS_MUST(Type.BUSINESS, true, false);



	/**
	 * Each type carries a fixed label that getType returns unchanged.
	 */
	public enum Type {
		RESIDENTIAL("Resi"),
		BUSINESS("CB-Bulk");

		private final String mType;
		public String getType() {
			return mType;
		}

		private Type(String type) {
			mType = type;
		}

		/**
		 * This overloads rather than overrides Object.equals; it compares labels and returns false
		 * for null.
		 */
		public boolean equals(Type type) {
			return type != null && mType.equals(type.mType);
		}
	}

	public final Type TYPE;
	public final boolean REQUIRES_USER_SESSION;
	public final boolean NO_LOGIN_MUST_AUTH;

	/**
	 * Master control for the different auth settings
	 *
	 * @param autoAuthType The type of auth user to create
	 * @param noLoginMustAutoAuth Whether there needs to be a auth user even if there is no one logged in
	 * @param requiresUserSession Whether the auth entry requires a user to be tied to it
	 */
	private AutoAuthFlags(Type autoAuthType, boolean noLoginMustAutoAuth, boolean requiresUserSession) {
		TYPE = autoAuthType;
		NO_LOGIN_MUST_AUTH = noLoginMustAutoAuth;
		REQUIRES_USER_SESSION = requiresUserSession;
	}
}
