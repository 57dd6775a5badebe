/*
 * Builds the reader object for a supplier code: each of the four known codes wraps that supplier's
 * BoxDrvInterface driver in UmsBoxDrvWrapper, and any other code yields a DummyDriver. Every
 * instance gets a UMSSwipeDelegateAdaptor as its delegate before it is returned; callers replace
 * it through setUMSSwipeDelegate.
 */
package com.chinaums.umsswipe.drivers;

import android.content.Context;

import com.bbpos.cswiper.wrapper.BBPOSDriver;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.iboxpay.sdk.ums.IBoxpayBoxDriver;
import com.newland.mobjack.NLMobileMSRBoxDriver;
import com.sunyard.ipos.SunyardIposDriver;

// 驱动工厂，提供服务商代码到刷卡器实例的映射
public class UmsSwipeDriverFactory {
	public static final int iBoxPay = 0;
	public static final int Sunyard = 1;
	public static final int NewLand = 2;
	public static final int GJack = 3;
	
	public static UMSSwipeBasic newDriverInstance(int suppcode, Context ctx){
		UMSSwipeBasic dri=null;
		switch(suppcode){
		case iBoxPay:
			dri = new UmsBoxDrvWrapper(new IBoxpayBoxDriver(), ctx); 
			break;
		case Sunyard:
			dri = new UmsBoxDrvWrapper(new SunyardIposDriver(), ctx);
			break;
		case NewLand:
			dri = new UmsBoxDrvWrapper(new NLMobileMSRBoxDriver(), ctx);
			break;
		case GJack:
			dri = new UmsBoxDrvWrapper(new BBPOSDriver(), ctx);
			break;
		default:
			dri = new DummyDriver();
			break;
		}
		dri.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
		return dri;
	}
}
