/*
 * Plain mutable holder for one billing statement: every field is written and read through a
 * matching setter and getter, with no validation, conversion or derived value. Dates are kept as
 * long values and money amounts as double. A field that is never set keeps Java's default of 0,
 * 0.0 or null.
 */
package com.lanrofen.common.model;

public class Billing {

	private String mStatementId;
	private long   mStatementDate;
	/**
	 * Statement type is held as a double like the amounts, not as a String, so setters and getters
	 * pass it as a number.
	 */
	private double mStatementType;
	private long   mPreviousStatementDate;
	/**
	 * From and thru dates are independent fields, and any ordering between them is left to whoever
	 * fills the object.
	 */
	private long   mBillingFromDate;
	private long   mBillingThruDate;
	private double mPreviousBalance;
	private double mRecurringCharge;
	private double mOneTimeCharge;
	private double mTotalFees;
	private double mPayment;
	private double mPendingPayment;
	private double mOtherCredit;
	/**
	 * Statement balance and remaining balance are stored as given: neither is computed here from
	 * the previous balance, charges, payments or credits, so the caller must set each one.
	 */
	private double mStatementBalance;
	private double mRemainingBalance;
	/**
	 * The due date is a long like the other dates; its readable form lives separately in the due
	 * date description, and nothing here keeps the two in step.
	 */
	private long   mPaymentDueDate;
	private String mDueDateDescription;

	public String getStatementId() {
		return mStatementId;
	}
	public void setStatementId(String statementId) {
		mStatementId = statementId;
	}

	public long getStatementDate() {
		return mStatementDate;
	}
	public void setStatementDate(long statementDate) {
		mStatementDate = statementDate;
	}

	public double getStatementType() {
		return mStatementType;
	}
	public void setStatementType(double statementType) {
		mStatementType = statementType;
	}

	public long getPreviousStatementDate() {
		return mPreviousStatementDate;
	}
	public void setPreviousStatementDate(long previousStatementDate) {
		mPreviousStatementDate = previousStatementDate;
	}

	public long getBillingFromDate() {
		return mBillingFromDate;
	}
	public void setBillingFromDate(long billingFromDate) {
		mBillingFromDate = billingFromDate;
	}

	public long getBillingThruDate() {
		return mBillingThruDate;
	}
	public void setBillingThruDate(long billingThruDate) {
		mBillingThruDate = billingThruDate;
	}

	public double getPreviousBalance() {
		return mPreviousBalance;
	}
	public void setPreviousBalance(double previousBalance) {
		mPreviousBalance = previousBalance;
	}

	public double getRecurringCharge() {
		return mRecurringCharge;
	}
	public void setRecurringCharge(double recurringCharge) {
		mRecurringCharge = recurringCharge;
	}

	public double getOneTimeCharge() {
		return mOneTimeCharge;
	}
	public void setOneTimeCharge(double oneTimeCharge) {
		mOneTimeCharge = oneTimeCharge;
	}

	public double getTotalFees() {
		return mTotalFees;
	}
	public void setTotalFees(double totalFees) {
		mTotalFees = totalFees;
	}

	public double getPayment() {
		return mPayment;
	}
	public void setPayment(double payment) {
		mPayment = payment;
	}

	public double getPendingPayment() {
		return mPendingPayment;
	}
	public void setPendingPayment(double pendingPayment) {
		mPendingPayment = pendingPayment;
	}

	public double getOtherCredit() {
		return mOtherCredit;
	}
	public void setOtherCredit(double otherCredit) {
		mOtherCredit = otherCredit;
	}

	public double getStatementBalance() {
		return mStatementBalance;
	}
	public void setStatementBalance(double statementBalance) {
		mStatementBalance = statementBalance;
	}

	public double getRemainingBalance() {
		return mRemainingBalance;
	}
	public void setRemainingBalance(double remainingBalance) {
		mRemainingBalance = remainingBalance;
	}

	public long getPaymentDueDate() {
		return mPaymentDueDate;
	}
	public void setPaymentDueDate(long paymentDueDate) {
		mPaymentDueDate = paymentDueDate;
	}

	public String getDueDateDescription() {
		return mDueDateDescription;
	}
	public void setDueDateDescription(String dueDateDescription) {
		mDueDateDescription = dueDateDescription;
	}
}
