/*
 * Holds a result code, a message, counts and an array of entries that each carry seventeen values,
 * all behind plain getters and setters with no logic.
 */
package com.briverex.remotecontrol.http.bean;

public class PayType2Bean {
    /**
     * Missing space between brackets and name is still a valid array declaration; the field shares
     * its name with the inner PageData type.
     */
    private PageData[]PageData;
    private int Result;
    private String ResultMsg;
    private int RowsCount;
    /**
     * An int here, whereas Logout2Bean and POIIcon2Bean declare a field of the same name as
     * Object.
     */
    private int Rows;
    private int Total;

    public PageData[] getPageData() {
        return PageData;
    }

    public void setPageData(PageData[] pageData) {
        PageData = pageData;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    public String getResultMsg() {
        return ResultMsg;
    }

    public void setResultMsg(String resultMsg) {
        ResultMsg = resultMsg;
    }

    public int getRowsCount() {
        return RowsCount;
    }

    public void setRowsCount(int rowsCount) {
        RowsCount = rowsCount;
    }


    public int getRows() {
        return Rows;
    }

    public void setRows(int rows) {
        Rows = rows;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }
    /**
     * An inner, not static, class: an instance exists only with an enclosing PayType2Bean and is
     * created as outer.new PageData().
     */
    public class PageData{
        /**
         * The four int fields RecID, HoldID, MDTTypeCode and IsDeleted read 0 until set, and the
         * thirteen string fields read null.
         */
        private int RecID;
        private int HoldID;
        private int MDTTypeCode;
        private String MDTName;
        /**
         * Starts lower case unlike the other fields, so its accessors are getPayName and
         * setPayName, and the setter assigns through this because the parameter has the same name.
         */
        private String payName;
        private String Description;
        private String PayAccount;
        private String VerifyCode;
        private String CooperationID;
        /**
         * PayUrl, NotifyUrl and ReturnUrl are kept as plain strings; nothing here parses or checks
         * them as addresses.
         */
        private String PayUrl;
        private String NotifyUrl;
        private String ReturnUrl;
        /**
         * An int rather than a boolean, so any value can be stored; nothing here limits it to 0 or
         * 1.
         */
        private int IsDeleted;
        private String CreateDate;
        private String Remark;
        private String LogoFile;
        private String PKCS8;

        public int getRecID() {
            return RecID;
        }

        public void setRecID(int recID) {
            RecID = recID;
        }

        public int getHoldID() {
            return HoldID;
        }

        public void setHoldID(int holdID) {
            HoldID = holdID;
        }

        public int getMDTTypeCode() {
            return MDTTypeCode;
        }

        /**
         * The parameter has the field's name and hides it, so this is what makes the assignment
         * reach the field; without it the parameter would be assigned to itself and the field
         * would stay 0.
         */
        public void setMDTTypeCode(int MDTTypeCode) {
            this.MDTTypeCode = MDTTypeCode;
        }

        public String getMDTName() {
            return MDTName;
        }

        public void setMDTName(String MDTName) {
            this.MDTName = MDTName;
        }

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String getPayAccount() {
            return PayAccount;
        }

        public void setPayAccount(String payAccount) {
            PayAccount = payAccount;
        }

        public String getVerifyCode() {
            return VerifyCode;
        }

        public void setVerifyCode(String verifyCode) {
            VerifyCode = verifyCode;
        }

        public String getCooperationID() {
            return CooperationID;
        }

        public void setCooperationID(String cooperationID) {
            CooperationID = cooperationID;
        }

        public String getPayUrl() {
            return PayUrl;
        }

        public void setPayUrl(String payUrl) {
            PayUrl = payUrl;
        }

        public String getNotifyUrl() {
            return NotifyUrl;
        }

        public void setNotifyUrl(String notifyUrl) {
            NotifyUrl = notifyUrl;
        }

        public String getReturnUrl() {
            return ReturnUrl;
        }

        public void setReturnUrl(String returnUrl) {
            ReturnUrl = returnUrl;
        }

        public int getIsDeleted() {
            return IsDeleted;
        }

        public void setIsDeleted(int isDeleted) {
            IsDeleted = isDeleted;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String createDate) {
            CreateDate = createDate;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public String getLogoFile() {
            return LogoFile;
        }

        public void setLogoFile(String logoFile) {
            LogoFile = logoFile;
        }

        public String getPKCS8() {
            return PKCS8;
        }

        /**
         * Same shadowing as setMDTTypeCode and setMDTName: without this the field would stay null.
         */
        public void setPKCS8(String PKCS8) {
            this.PKCS8 = PKCS8;
        }
    }
}
