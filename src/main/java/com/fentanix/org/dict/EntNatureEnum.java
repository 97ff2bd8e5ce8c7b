/*
 * Fixed list of enterprise types, each with a code and a display name, plus a lookup from code to
 * name.
 */
package com.fentanix.org.dict;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * Description :
 * 企业性质  国有企业、上市企业、民营企业、合资企业、其他
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum EntNatureEnum {
    COMPANY_GY("COMPANY_GY", "国有企业"),
    COMPANY_SS ("COMPANY_SS", "上市企业"),
    COMPANY_MY ("COMPANY_MY", "民营企业"),
    COMPANY_HZ ("COMPANY_HZ", "合资企业"),
    COMPANY_QT ("COMPANY_QT", "其他");
    private String code;
    private String name;
    /**
     * values() is copied once here, so lookups don't clone the array on each call.
     */
    private static final EntNatureEnum[] ITEM_ARR = values();

    EntNatureEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the name for an exact code match, or an empty string when nothing matches, null
     * included: "COMPANY_MY" gives 民营企业.
     */
    public static String getNameByCode(String code) {
        for (EntNatureEnum item : ITEM_ARR) {
            if (item.code.equals(code)) {
                return item.name;
            }
        }

        return "";
    }
}
