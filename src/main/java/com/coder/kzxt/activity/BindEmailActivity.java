package com.coder.kzxt.activity;

/** Binds an e-mail address to the account with the code the server sends to it; returns 2 and the address in "data". */
public class BindEmailActivity extends BindPhoneActivity {

	@Override
	protected boolean isEmail() {
		return true;
	}
}
