package com.i2c.ach.framework;

/**
 * This class holds the return information.
 */
public class ReturnInfoObject
{
   /**
    * Both fields stay null until their setters are called, and nothing here checks their format or
    * length.
    */
   private String reasonCode;
   private String transId;

   /**
    * This method is used to get the reason code.
    */
   public String getReasonCode()
   {
      return reasonCode;
   }

   /**
    * This method is used get the transaction id.
    */
   public String getTransId()
   {
      return transId;
   }

   /**
    * This method is used to set the reason code.
    */
   public void setReasonCode(String reasonCode)
   {
      this.reasonCode=reasonCode;
   }

   /**
    * This method is used to set the transaction id.
    */
   public void setTransId(String transId)
   {
      this.transId=transId;
   }
}
