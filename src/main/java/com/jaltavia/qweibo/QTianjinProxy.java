package com.jaltavia.qweibo;

/**
 * Holds one mutable static flag, false until changed at runtime.
 */
public final class QTianjinProxy
{
	//Whether the Tianjin proxy is used
	public static boolean isTianjinProxy = false;	//default off
}
