/*
 * Two relation kinds, unit and department, each with a code and a display name, with lookups over
 * the codes.
 */
package com.fentanix.org.dict;

import java.util.ArrayList;
import java.util.List;

public enum PartyShipEnum {
    THE_UNIT("THE_UNIT", "所属单位"),THE_DEPT("THE_DEPT","所属部门"),;
    PartyShipEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;
    /**
     * Searches every constant, not only this one, and returns the name whose code matches, or an
     * empty string when none does.
     */
    public String getNameByCode(String code) {

        String name = "";
        PartyShipEnum [] values =PartyShipEnum.values();
        for (PartyShipEnum partyShipEnum : values) {
            if (partyShipEnum.code.equals(code)) {
                name = partyShipEnum.name;
                break;
            }
        }
        return name;
    }

    /**
     * Builds a new list of codes in declaration order, here THE_UNIT then THE_DEPT.
     */
    public static List<String> getCodes() {
        PartyShipEnum [] values =PartyShipEnum.values();
        List<String> codeList = new ArrayList<>(values.length);
        for (PartyShipEnum partyShipEnum : values) {
            codeList.add(partyShipEnum.code);
        }

        return codeList;
    }

}
