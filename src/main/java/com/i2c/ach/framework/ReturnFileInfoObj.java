/*
 * Holds, as plain strings, the settings for naming and tracking a return file: name prefix,
 * postfix and scheme, ODFI routing number, origin id and the last processed time. Each field has a
 * getter and a setter that store or return the value with no checks.
 */
package com.i2c.ach.framework;

public class ReturnFileInfoObj {
   private String fileNamePostfix;
   private String fileNamePrefix;
   private String fileNameScheme;
   private String lastProcessedOn;
   private String odfiRoutingNo;
   private String originId;

   /**
    * Prefix and postfix start as empty strings. The last processed value, the scheme, the routing
    * number and the origin id start as null until their setters are called.
    */
   public ReturnFileInfoObj()
   {
      fileNamePostfix="";
      fileNamePrefix="";
      lastProcessedOn=null;
   }

   public String getFileNamePostfix()
   {
      return fileNamePostfix;
   }
   public String getFileNamePrefix()
   {
      return fileNamePrefix;
   }
   public String getFileNameScheme()
   {
      return fileNameScheme;
   }
   public String getLastProcessedOn()
   {
      return lastProcessedOn;
   }
   public String getOdfiRoutingNo()
   {
      return odfiRoutingNo;
   }
   public String getOriginId()
   {
      return originId;
   }
   public void setFileNamePostfix(String fileNamePostfix)
   {
      this.fileNamePostfix=fileNamePostfix;
   }
   public void setFileNamePrefix(String fileNamePrefix)
   {
      this.fileNamePrefix=fileNamePrefix;
   }
   public void setFileNameScheme(String fileNameScheme)
   {
      this.fileNameScheme=fileNameScheme;
   }
   public void setLastProcessedOn(String lastProcessedOn)
   {
      this.lastProcessedOn=lastProcessedOn;
   }
   public void setOdfiRoutingNo(String odfiRoutingNo)
   {
      this.odfiRoutingNo=odfiRoutingNo;
   }
   public void setOriginId(String originId)
   {
      this.originId=originId;
   }
}
