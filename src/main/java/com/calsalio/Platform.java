/*
 * Holds one static flag telling the rest of the code whether touch input is used; it starts true.
 */
package com.calsalio;

public class Platform {
	// 触摸屏
	public static boolean touch = true;
}
