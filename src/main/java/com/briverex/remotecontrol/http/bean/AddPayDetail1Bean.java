/*
 * Holds the request values whose keys are listed in the class comment: FunType, ObjectID,
 * payAccount, payCode, cycle and payCosts. Each getter returns its field and each setter
 * overwrites it without checks, so nulls and any int pass through unchanged.
 */
package com.briverex.remotecontrol.http.bean;

public class AddPayDetail1Bean {

    /**
     * FunType : AddPayDetail
     * ObjectID
     * payAccount
     * payCode : 0
     * cycle : 3
     * payCosts : 0
     */

    private String FunType;
    private String ObjectID;
    private String payAccount;
    /**
     * payCode and cycle are ints, so they read 0 until set, which is the same as the sample
     * payCode; an explicit 0 and an unset value look alike.
     */
    private int payCode;
    private int cycle;
    /**
     * payCosts is a String although the sample shows 0, so the amount travels as text.
     */
    private String payCosts;

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String FunType) {
        this.FunType = FunType;
    }

    public String getPayCosts() {
        return payCosts;
    }

    public void setPayCosts(String payCosts) {
        this.payCosts = payCosts;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getPayCode() {
        return payCode;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public void setObjectID(String ObjectID) {
        this.ObjectID = ObjectID;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }
}
