/*
 * Holds the name of one editable property that ReportObject lists in props, so buildXml can read
 * each entry's name and getPropName can return it by index.
 */
package com.zalmelin.uiutil;

class ReportObject$Prop {
    String name = "";

    public ReportObject$Prop(ReportObject outer, String name) {
        this.name = name;
    }


    public ReportObject$Prop(ReportObject outer, String name, boolean val) {
        this.name = name;
    }

    public ReportObject$Prop(ReportObject outer, String name, String val) {
        this.name = name;
    }

    public ReportObject$Prop(ReportObject outer, String name, String val, boolean enabled) {
        this.name = name;
    }

}
