package com.dalnovex.app.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * ActiveAndroid table; the column names are the stored names, so renaming the fields leaves the
 * schema unchanged.
 */
@Table(name = "BankCard")
public class BankCard extends Model {
    @Column(name = "C_WJBS")
    @JSONField(name = "WJBS")
    private String cardFileId;

    @Column(name = "C_YWJLJ_XD")
    @JSONField(name = "YWJLJ_XD")
    private String cardBusinessCode;

    /**
     * Read-only model: only getters are shown, so the values come from rows loaded by
     * ActiveAndroid, or from the upload reply (UploadRequest, by the JSON names above).
     */
    public String getCardBusinessCode() {
        return cardBusinessCode;
    }

    public String getCardFileId() {
        return cardFileId;
    }
}
