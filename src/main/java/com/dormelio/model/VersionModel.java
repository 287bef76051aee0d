/*
 * Plain holder for a version string (ext1) and its link (var_value), with no persistence or
 * parceling.
 */
package com.dormelio.model;

public class VersionModel {
    private String ext1;//版本号
    private String var_value;//版本链接

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getVar_value() {
        return var_value;
    }

    public void setVar_value(String var_value) {
        this.var_value = var_value;
    }
}
