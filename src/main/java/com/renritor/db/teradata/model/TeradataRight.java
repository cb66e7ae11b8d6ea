package com.renritor.db.teradata.model;

/**
 * Teradata access rights
 */
public enum TeradataRight {
    /** Alter External Procedure */
    AE("Alter External Procedure"),
    /** Alter Function */
    AF("Alter Function"),
    /** Alter Procedure */
    AP("Alter Procedure"),
    /** Abort Session */
    AS("Abort Session"),
    /** Create Authorization */
    CA("Create Authorization"),
    /** Create Database */
    CD("Create Database"),
    /** Create External Procedure */
    CE("Create External Procedure"),
    /** Create Function */
    CF("Create Function"),
    /** Create Trigger */
    CG("Create Trigger"),
    /** Create Macro */
    CM("Create Macro"),
    /** Create Profile */
    CO("Create Profile"),
    /** Checkpoint */
    CP("Checkpoint"),
    /** Create Role */
    CR("Create Role"),
    /** Create Table */
    CT("Create Table"),
    /** Create User */
    CU("Create User"),
    /** Create View */
    CV("Create View"),
    /** Delete */
    D("Delete"),
    /** Drop Authorization */
    DA("Drop Authorization"),
    /** Drop Database */
    DD("Drop Database"),
    /** Drop Function */
    DF("Drop Function"),
    /** Drop Trigger */
    DG("Drop Trigger"),
    /** Drop Macro */
    DM("Drop Macro"),
    /** Drop Profile */
    DO("Drop Profile"),
    /** Dump */
    DP("Dump"),
    /** Drop Role */
    DR("Drop Role"),
    /** Drop Table */
    DT("Drop Table"),
    /** Drop User */
    DU("Drop User"),
    /** Drop View */
    DV("Drop View"),
    /** Execute */
    E("Execute"),
    /** Execute Function */
    EF("Execute Function"),
    /** Create GLOP SET */
    GC("Create GLOP SET"),
    /** Drop GLOP SET */
    GD("Drop GLOP SET"),
    /** GLOP Member */
    GM("GLOP Member"),
    /** Insert */
    I("Insert"),
    /** Indexes */
    IX("Indexes"),
    /** Monitor Resource */
    MR("Monitor Resource"),
    /** Monitor Session */
    MS("Monitor Session"),
    /** Non Temporal */
    NT("Non Temporal"),
    /** Override Archive Constraint */
    OA("Override Archive Constraint"),
    /** Override Delete Constraint */
    OD("Override Delete Constraint"),
    /** Override Insert Constraint */
    OI("Override Insert Constraint"),
    /** Create Owner Procedure */
    OP("Create Owner Procedure"),
    /** Override Restore Constraint */
    OR("Override Restore Constraint"),
    /** Override Select Constraint */
    OS("Override Select Constraint"),
    /** Override Update Constraint */
    OU("Override Update Constraint"),
    /** Create Procedure */
    PC("Create Procedure"),
    /** Drop Procedure */
    PD("Drop Procedure"),
    /** Execute Procedure */
    PE("Execute Procedure"),
    /** Retrieve or Select */
    R("Retrieve or Select"),
    /** References */
    RF("References"),
    /** Restore */
    RS("Restore"),
    /** Show */
    SH("Show"),
    /** Constraint Assignment */
    SA("Constraint Assignment"),
    /** Constraint Definition */
    SD("Constraint Definition"),
    /** Set Session Rate */
    SS("Set Session Rate"),
    /** Set Resource Rate */
    SR("Set Resource Rate"),
    /** Statistics */
    ST("Statistics"),
    /** Connect Through */
    TH("Connect Through"),
    /** Update */
    U("Update"),
    /** UDT Method */
    UM("UDT Method"),
    /** UDT Type */
    UT("UDT Type"),
    /** UDT Usage */
    UU("UDT Usage");

    /**
     * Display text of the right. The constant names serve as the right codes: TeradataPrivilege
     * looks a code up by constant name, so renaming a constant makes that code fall back to R.
     */
    String rightName;

    TeradataRight(String rightName) {
        this.rightName = rightName;
    }

    /**
     * Used as the privilege's displayed right and as the last part of its generated name.
     */
    public String getRightName() {
        return rightName;
    }
}
