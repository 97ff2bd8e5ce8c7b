package com.fentanix.core.context;

/**
 * The signed-in user of a request: the account's user name and the id of its person.
 */
public class LoginAccountContext {

	private final String loginAccount;

	private final Long loginUserId;

	/**
	 * Both values are kept as given and never change; the constructor checks neither for null.
	 */
	public LoginAccountContext(String loginAccount, Long loginUserId) {
		this.loginAccount = loginAccount;
		this.loginUserId = loginUserId;
	}

	public String currentLoginAccount() {
		return loginAccount;
	}

	public Long currentLoginUserId() {
		return loginUserId;
	}
}
