/*
 * Uses one shape for several lists, so each reply fills only the fields it carries and the rest
 * stay 0 or null. Being Serializable lets it travel between screens as an extra.
 */
package com.rd.ayd.vo;

import java.io.Serializable;

/**
 * A bank, borrow type or card for withdraw/recharge ("bank_list", "borrow_type").
 */
public class BankParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private int bank_id;
	private int bank_type; // 1 = card already bound
	/**
	 * bankname and bank_name are two separate fields filled from two separate keys. Read the one
	 * that the reply in hand fills.
	 */
	private String bankname;
	private String bank_name;
	private String bank_account;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getBank_id() {
		return bank_id;
	}

	public int getBank_type() {
		return bank_type;
	}

	public String getBankname() {
		return bankname;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getBank_account() {
		return bank_account;
	}
}
