/*
 * Pairs a cuisine's name and id as package-private strings that start empty, with plain getters
 * and setters.
 */
package com.zennovel.pojo;

public class CusinePojo {
    String CusineName = "";
    String CusineId = "";

    public String getCusineName() {
        return CusineName;
    }

    public void setCusineName(String cusineName) {
        CusineName = cusineName;
    }

    public String getCusineId() {
        return CusineId;
    }

    public void setCusineId(String cusineId) {
        CusineId = cusineId;
    }

}
