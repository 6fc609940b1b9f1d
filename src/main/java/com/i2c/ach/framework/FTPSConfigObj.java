/*
 * Holds the connection settings for one FTPS endpoint: host, path, port, credentials, a server
 * certificate path, a type string and a routing number. Each setter stores its value unchanged,
 * with no checks.
 */
package com.i2c.ach.framework;

public class FTPSConfigObj {
    private String ftpsHost;
    private String ftpsPath;
    /**
     * A primitive int, so it reads 0 until setFtpsPort is called, while the string fields read
     * null.
     */
    private int ftpsPort;
    private String odfiRoutingNo;
    private String password;
    /**
     * Stores only a path string; nothing here opens or checks the file.
     */
    private String serverCertFilePath;
    private String type;
    private String userId;

    public String getFtpsHost() {
        return this.ftpsHost;
    }

    public String getFtpsPath() {
        return this.ftpsPath;
    }

    public int getFtpsPort() {
        return this.ftpsPort;
    }

    public String getOdfiRoutingNo() {
        return this.odfiRoutingNo;
    }

    public String getPassword() {
        return this.password;
    }

    public String getServerCertFilePath() {
        return this.serverCertFilePath;
    }

    public String getType() {
        return this.type;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setFtpsHost(String ftpsHost) {
        this.ftpsHost = ftpsHost;
    }

    public void setFtpsPath(String ftpsPath) {
        this.ftpsPath = ftpsPath;
    }

    public void setFtpsPort(int ftpsPort) {
        this.ftpsPort = ftpsPort;
    }

    public void setOdfiRoutingNo(String odfiRoutingNo) {
        this.odfiRoutingNo = odfiRoutingNo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServerCertFilePath(String serverCertFilePath) {
        this.serverCertFilePath = serverCertFilePath;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
