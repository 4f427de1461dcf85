/*
 * Mutable holder for one top-up voucher record, filled through setters; every value, including the
 * date and denomination, stays a plain string with no parsing or checks.
 */
package com.bridevan.model;

public class Voucher {

    private String topupDate;

    private String denomination;

    private String msisdn;

    private String voucherPin;

    public String getDenomination() {
        return denomination;
    }

    public String getTopupDate() {
        return topupDate;
    }

    public String getVoucherPin() {
        return voucherPin;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }

    public void setTopupDate(String topupDate) {
        this.topupDate = topupDate;
    }

    public void setVoucherPin(String voucherPin) {
        this.voucherPin = voucherPin;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * Wraps each value in single quotes, shows the msisdn field under the label mSISDN, and prints
     * an unset field as the word null.
     */
    @Override
    public String toString() {
        return "Voucher{" +
                "topupDate='" + topupDate + '\'' +
                ", denomination='" + denomination + '\'' +
                ", mSISDN='" + msisdn + '\'' +
                ", voucherPin='" + voucherPin + '\'' +
                '}';
    }


}
