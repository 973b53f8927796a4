/*
 * Stand-in for the Nokia UI API's DeviceControl, a device part that no registry serves.
 * It keeps the backlight level it is given and prints it; there is no real light to set.
 */
package com.nokia.mid.ui;

public class DeviceControl {

	public static int light;
	public static int level;

	public static void setLights(int num, int lvl) {
		light= num;
		level= lvl;
		System.out.println("DeviceControl.setLights("+num+", "+lvl+")");
	}
}
