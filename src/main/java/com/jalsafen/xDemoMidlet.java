/*
 * Demo MIDlet showing a form with a status line and buy and exit commands; buying opens a
 * PurchaseCanvas for one fixed item, and the purchase result updates the status text and returns
 * the display to the form.
 */
package com.jalsafen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * xDemo implement
 */
public class xDemoMidlet extends MIDlet 
implements PurchaseListener, CommandListener{
	
	private Form form;
	private StringItem statusItem;
	private Command buyCommand;
	private Command exitCommand;
	private PurchaseCanvas canvas;
	/**
	 * Set in the constructor and used in commandAction to reach the display and form.
	 */
	private static xDemoMidlet instance= null;
	private Display display = null;
	
	public xDemoMidlet(){
		statusItem	= new StringItem(null,"");
		buyCommand 	= new Command("购买道具",Command.SCREEN,1);	
		exitCommand = new Command("退出程序",Command.EXIT,  2);	
		instance = this;
		display = Display.getDisplay(this);
        if (form == null) {	    
                form = new Form("购买道具");
        }
        form.append(statusItem);

        form.addCommand(buyCommand);
        form.addCommand(exitCommand);    
        form.setCommandListener(this); 
        display.setCurrent(form);
	}
	/*
	 * (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}

	/*
	 * (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	protected void pauseApp() {
	}

	/*
	 * (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	protected void startApp() {
	}

	public void commandAction(Command command, Displayable displayable) {
		
		if(command == buyCommand){
			
			// The canvas makes itself current in its constructor; the listener is attached right
			// after.
			canvas = new PurchaseCanvas(
					instance,
					instance.display,
					"001",
					Integer.parseInt("8"),
					"棒棒糖",
					"吃一颗满血复活，人品爆发,能够打死小怪兽");
            canvas.setListener(this);
			
		}else if(command == exitCommand){
			
			try {
				// destroyApp does nothing here; notifyDestroyed ends the MIDlet.
				destroyApp(true);
			} catch (MIDletStateChangeException e) {
				e.printStackTrace();
			}
			notifyDestroyed();
			
		}
		
	}

	public final void onPurchaseResult(boolean b) {
	    // true shows the success text and false the failure text; either way the form becomes
	    // current again.
	    if (b)  statusItem.setText("计费成功，进入游戏");
	    else    statusItem.setText("计费失败，请退出");
	    display.setCurrent(instance.form);
	}

}
