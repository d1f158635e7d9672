/*
 * Turns a purchase type into a billing code, starts the purchase through GameInterface.doBilling
 * on the activity and reports the result to native code with that same type. orderId holds the
 * type between the call and the callback, so a second sms call before the first result arrives
 * changes the index reported for both.
 */
package com.ralsator.devils.bbx;

import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

public class SmsCostDemo {
	public static SmsCostDemo instance;
	private  int orderId = 0;
	public static SmsCostDemo getInstance()
	{
		// Created on the first call and reused afterwards.
		if(instance==null)
		{
			instance = new SmsCostDemo();
		}
		return instance;
	}
		public  void sms(int type)
		{
			
			orderId = type;
	    	String code = "";
	    	// Types 1 to 9 give 001 to 009, 10 to 15 give 011 to 016 and 16 gives 010, so type 12
	    	// gives 013; any other type keeps the initial code and still reaches doBilling.
	    	switch (type) {
				case 1:
					code = "001";
					break;
				case 2:
					code = "002";
					break;
				case 3:
					code = "003";
					break;
				case 4:
					code = "004";
					break;
				case 5:
					code = "005";
					break;
				case 6:
					code = "006";
					break;
				case 7:
					code = "007";
					break;
				case 8:
					code = "008";
					break;
					
				case 9:
					code = "009";
					break;
				case 10:
					code = "011";
					break;
				case 11:
					code = "012";
					break;
				case 12:
					code = "013";
					break;
				case 13:
					code = "014";
					break;
				case 14:
					code = "015";
					break;
				case 15:
					code = "016";
					break;
				case 16:
					code = "010";
					break;
				default:
					break;
			}
	    	
	    	
			GameInterface.doBilling(DevilsComing.tSMS,true,true, code, null, iPayCallback);
		}
	    

	    /**
	     * Reads orderId when the result arrives, not a value captured when doBilling was called.
	     */
	    GameInterface.IPayCallback iPayCallback = new GameInterface.IPayCallback() {
	        @Override
	        public void onResult(int resultCode, String billingIndex, Object obj) {
	          // 1 means the purchase succeeded; anything else is reported as a failure
	          if (resultCode == 1) {
	        	  DevilsComing.nativePaySuccess(orderId);
	              Toast.makeText(DevilsComing.tSMS, "购买成功", Toast.LENGTH_LONG).show();
	          } else {
	        	  DevilsComing.nativePayFail(orderId);
	              Toast.makeText(DevilsComing.tSMS, "购买失败", Toast.LENGTH_LONG).show();
	          }
	          
	        }

	      };
	      
	      
		public int getOrderId() {
			return orderId;
		}
		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}
	
}
