/*
 * Holds one external batch configuration as plain string properties, from identifiers and names
 * through API names, SEC and service class codes to transaction limits. Every field starts as null
 * and each setter stores its argument unchanged, with no trimming, null check or validation.
 * Nothing here parses the limits or flags, so callers must convert and check them.
 */
package com.i2c.ach.framework;

/**
 * Pure data holder with no behaviour beyond getters and setters, so two instances with equal
 * values remain separate objects.
 */
public class ExtBatchConfigObj {
    private String achOriginId;
    private String api1Name;
    private String api2Name;
    private String batchCompId;
    private String batchCompName;
    private String batchDesc;
    private String batchType;
    private String confirmAPIName;
    private String discretionaryData;
    /**
     * Both limits are kept as text, so a caller comparing them with amounts must parse them first
     * and handle null or non-numeric values.
     */
    private String eachTransLimit;
    private String extBatchId;
    private String extBatchName;
    /**
     * InterfaceConfigObj carries a field with the same name.
     */
    private String interfaceId;
    /**
     * Kept as a string, not a boolean, so the meaning of its values is decided by the code that
     * reads it.
     */
    private String isActive;
    private String nocAPIName;
    /**
     * FTPSConfigObj and FileStatisticsObj each carry a field with the same name.
     */
    private String odfiRoutingNo;
    private String secCode;
    private String serviceClassCode;
    private String totalBatchLimit;

    public String getAchOriginId() {
        return this.achOriginId;
    }

    public String getApi1Name() {
        return this.api1Name;
    }

    public String getApi2Name() {
        return this.api2Name;
    }

    public String getBatchCompId() {
        return this.batchCompId;
    }

    public String getBatchCompName() {
        return this.batchCompName;
    }

    public String getBatchDesc() {
        return this.batchDesc;
    }

    public String getBatchType() {
        return this.batchType;
    }

    public String getConfirmAPIName() {
        return this.confirmAPIName;
    }

    public String getDiscretionaryData() {
        return this.discretionaryData;
    }

    public String getEachTransLimit() {
        return this.eachTransLimit;
    }

    public String getExtBatchId() {
        return this.extBatchId;
    }

    public String getExtBatchName() {
        return this.extBatchName;
    }

    public String getInterfaceId() {
        return this.interfaceId;
    }

    public String getIsActive() {
        return this.isActive;
    }

    public String getNocAPIName() {
        return this.nocAPIName;
    }

    public String getOdfiRoutingNo() {
        return this.odfiRoutingNo;
    }

    public String getSecCode() {
        return this.secCode;
    }

    public String getServiceClassCode() {
        return this.serviceClassCode;
    }

    public String getTotalBatchLimit() {
        return this.totalBatchLimit;
    }

    /**
     * Unlike Entry's setters, these keep surrounding spaces and accept null, so a value is read
     * back exactly as it was set.
     */
    public void setAchOriginId(String achOriginId) {
        this.achOriginId = achOriginId;
    }

    public void setApi1Name(String api1Name) {
        this.api1Name = api1Name;
    }

    public void setApi2Name(String api2Name) {
        this.api2Name = api2Name;
    }

    public void setBatchCompId(String batchCompId) {
        this.batchCompId = batchCompId;
    }

    public void setBatchCompName(String batchCompName) {
        this.batchCompName = batchCompName;
    }

    public void setBatchDesc(String batchDesc) {
        this.batchDesc = batchDesc;
    }

    public void setBatchType(String batchType) {
        this.batchType = batchType;
    }

    public void setConfirmAPIName(String confirmAPIName) {
        this.confirmAPIName = confirmAPIName;
    }

    public void setDiscretionaryData(String discretionaryData) {
        this.discretionaryData = discretionaryData;
    }

    public void setEachTransLimit(String eachTransLimit) {
        this.eachTransLimit = eachTransLimit;
    }

    public void setExtBatchId(String extBatchId) {
        this.extBatchId = extBatchId;
    }

    public void setExtBatchName(String extBatchName) {
        this.extBatchName = extBatchName;
    }

    public void setInterfaceId(String interfaceId) {
        this.interfaceId = interfaceId;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void setNocAPIName(String nocAPIName) {
        this.nocAPIName = nocAPIName;
    }

    public void setOdfiRoutingNo(String odfiRoutingNo) {
        this.odfiRoutingNo = odfiRoutingNo;
    }

    public void setSecCode(String secCode) {
        this.secCode = secCode;
    }

    public void setServiceClassCode(String serviceClassCode) {
        this.serviceClassCode = serviceClassCode;
    }

    public void setTotalBatchLimit(String totalBatchLimit) {
        this.totalBatchLimit = totalBatchLimit;
    }
}
