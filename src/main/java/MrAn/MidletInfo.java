/*
 * Parses a comma-separated descriptor into a launchable entry (name, icon, class name, arguments),
 * fits its icon to a shared size, and creates and tears down the MIDlet it names. getInstance
 * builds the entry. newInstance publishes the arguments statically, instantiates the class by name
 * and attaches an optional Stack from a sibling class named Static in the same package. destroy
 * clears that stack.
 */
package MrAn;

import javax.microedition.lcdui.Image;

import lib.Display;
import lib.MIDlet;
import lib.Stack;

public class MidletInfo {
	// 상태값..
	public String name, classname;
	/**
	 * Passed to the MIDlet through MIDlet.pendingArguments just before construction, not through
	 * the instance.
	 */
	private String arguments;
	public Image icon;
	
	// 인스턴스 얻고 해제하고..
	public static MidletInfo getInstance(String str){
		// For "Game, /g.png, pkg.Main, x=1" the name is "Game", the icon loads from "/g.png",
		// classname is "pkg.Main", staticClassName is "pkg.Static" and arguments is "x=1"; each
		// s++ steps past the comma just found.
		MidletInfo mi= new MidletInfo();
		
		Image icon;
		// 세분값들 분석
		// ","에 따라 4개의 값들을 뽑아..
		//
		int s0= str.indexOf(',');
		mi.name= str.substring(0, s0++).trim();
		int s1= str.indexOf(',', s0);
		try{
			icon= Image.createImage(str.substring(s0, s1++).trim());
		}catch(Exception e){
			// Any failure to load the named image falls back to the shared default icon, so an
			// entry always gets an icon.
			icon= defaultIcon;
		}
		fitIcon(icon, mi);
		int s2= str.indexOf(',', s1);
		// A class with no package has lastIndexOf returning -1, so the +1 gives 0 and the static
		// class name is just "Static".
		mi.classname= str.substring(s1, s2++).trim();
		// the Static class of the midlet's package
		mi.staticClassName= mi.classname.substring(0, mi.classname.lastIndexOf('.')+1)+"Static";
		mi.arguments= str.substring(s2).trim();
		
		return mi;
	}
	private String staticClassName;
	public MIDlet newInstance(){
		MIDlet dlet;
		// Set before the constructor runs so the new MIDlet can read its arguments while it is
		// being built.
		MIDlet.pendingArguments= arguments;
		
		try{
			Stack so;
			try{
				// The Static class is optional; if it cannot be loaded the stack stays null, and
				// destroy checks for that.
				so= (Stack)Class.forName(staticClassName).newInstance();
			}catch(Throwable t){
				so= null;
			}
			dlet= (MIDlet)Class.forName(classname).newInstance();
			dlet.stack= so;
		}catch(Throwable t){
			dlet= null;
			// Any failure creating the MIDlet is shown by the launcher and gives a null result.
			Display.launcher.showError(t, this);
		}
		
		return dlet;
	}
	public void destroy(MIDlet app){
		if( app.stack!=null ) app.stack.clear();
	}

	private static Image defaultIcon;
	static{
		try{
			defaultIcon= Image.createImage("/MrAn/mid.png");
		}catch(Throwable t){
			defaultIcon= Image.createImage(20, 20);
		}
	}
	protected static int iconwidth= 48;
	protected static int iconheight= 48;
	/**
	 * Nearest-neighbour scaling in two passes, columns then rows. For a 96x96 source and 48x48
	 * target, kw and kh are both 2, so each output pixel takes the source pixel at twice its
	 * coordinates.
	 */
	private static void fitIcon(Image src, MidletInfo midletinfo){
		int dw= iconwidth;
		int dh= iconheight;
		
		int sw= src.getWidth();
		int sh= src.getHeight();
		// An icon already at the target size, or a target of one pixel or less, is used as it is
		// without copying.
		if( (dw==sw&&dh==sh) || dw<=1 || dh<=1 ){
			midletinfo.icon= src;
			return;
		}
		int[] data= new int[sw*sh];
		src.getRGB(data, 0, sw, 0, 0, sw, sh);
		float kh= (float)sh/dh;
		float kw= dw==0? kh: (float)sw/dw;
		
		dw= (int)(dw==0? sw/kw: dw);
		
		int[] data2= new int[dw*sh];
		for(int j= 0; j<sh; j++){
			for(int i= 0; i<dw; i++){
				data2[j*dw+i]= data[j*sw+(int)(i*kw)];
			}
		}
		
		// The second pass picks every kh-th row of the column-scaled buffer, giving the final dw
		// by dh pixels.
		data= new int[dw*dh];
		for(int i= 0; i<dw; i++){
			for(int j= 0; j<dh; j++){
				data[j*dw+i]= data2[dw*(int)(j*kh)+i];
			}
		}
		
		midletinfo.icon= Image.createRGBImage(data, dw, dh, true);
	}
	public static Image runimg(Image src){
		int sw= src.getWidth();
		int sh= src.getHeight();
		int[] data= new int[sw*sh];
		src.getRGB(data, 0, sw, 0, 0, sw, sh);
		
		// The marker spans a third of each side; for a 30x30 image dw and dh are 10.
		int dw= sw/3;
		int dh= sh/3;
		
		int x, y, i;
		// green triangle in the lower right third
		for(y= sh-dh, i=1; i<dh-2; y++, i+=2){
			for(x= sw-dw; x<sw-dw+i; x++){
				data[y*sw+x]= 0xff00ff00;
			}
		}
		// With dh 10 the first loop draws widths 1, 3, 5, 7 and this one 9, 7, 5, 3, 1, so the
		// triangle points right from the left edge of the lower-right third.
		for(; i>0; y++, i-=2){
			for(x= sw-dw; x<sw-dw+i; x++){
				data[y*sw+x]= 0xff00ff00;
			}
		}
		
		src= Image.createRGBImage(data, sw, sh, true);
		return src;
	}
	/**
	 * Rescales the current icon using whatever iconwidth and iconheight hold now.
	 */
	protected void updateIcon(){
		MidletInfo.fitIcon(icon, this);
	}
}
