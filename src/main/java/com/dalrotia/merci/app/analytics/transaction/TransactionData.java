/*
 * Gson data holder for a completed transaction: each public field is written and read under the
 * upper-case key in its SerializedName, so renaming a field leaves the JSON unchanged.
 */
package com.dalrotia.merci.app.analytics.transaction;

import com.google.gson.annotations.SerializedName;

public class TransactionData {

  @SerializedName("TRANSACTION_ID")
  public String transactionId;
  @SerializedName("PAYMENT_METHOD")
  public String paymentMethod;
  @SerializedName("CURRENCY")
  public String currency;
  /**
   * The only numeric field; it stays 0.0 when the key is absent.
   */
  @SerializedName("VALUE")
  public double value;
  @SerializedName("ORIGIN")
  public String origin;
  @SerializedName("DESTINATION")
  public String destination;
  @SerializedName("QUANTITY")
  public String quantity;
  @SerializedName("TAX")
  public String tax;
  @SerializedName("SHIPPING")
  public String shipping;
  @SerializedName("START_DATE")
  public String startDate;
  @SerializedName("END_DATE")
  public String endDate;
  @SerializedName("NUMBER_OF_PASSENGERS")
  public String passengerCount;

}
