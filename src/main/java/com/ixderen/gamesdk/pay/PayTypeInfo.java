/*
 * Plain holder for one payment method's code, name, credentials and URLs.
 */
package com.ixderen.gamesdk.pay;

public class PayTypeInfo {
	public String paycode;
	public String payname;
	public String senderid;
	public String senderkey;
	public String pageurl;
	public String notifyurl;
}
