/*
 * Runs a full-screen MIDP canvas that walks the user through paying for one item by SMS. The
 * constructor loads or creates a PurchaseRecord for the channel code and price, splits the
 * record's message template into business info and a completion status, and starts a background
 * thread. That thread repaints every 150 ms and, while sending is true, advances a wave-text and
 * sliding-bar animation; otherwise paint draws two scrollable titled text sections and two
 * soft-key labels. Key and pointer input drive scrolling and the onNext/onBack steps, which are
 * chosen by the current soft-key label text. SendController gets this canvas and reaches its
 * private state through the static accessors at the end.
 */
package com.jalsafen;

import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class PurchaseCanvas 
extends Canvas
implements Runnable {
    
    // Canvas dimensions
    private int screenWidth;
    private int screenHeight;
    /**
     * Soft-key labels; onNext and onBack compare them with literal strings to decide which step is
     * active, so the label text also serves as state.
     */
    private String leftLabel;
    private String rightLabel;
    private String itemInfoLabel;
    private String bizInfoLabel;
    /**
     * Body of the first section, drawn under itemInfoLabel.
     */
    private String messageText;
    private String secondText;
    /**
     * When false, only the first section and its title bar are drawn and measured.
     */
    private boolean hasSecondText;
    /**
     * Re-read from the current font on every paint; each title bar and the bottom bar are
     * fontHeight / 5 * 7 pixels tall (16 gives 21).
     */
    private int fontHeight;
    private int textPadRight;
    private int textPadLeft;
    /**
     * All three scroll flags are recomputed on every non-sending paint and read by key and pointer
     * handlers.
     */
    private boolean scrollable;
    private boolean canScrollUp;
    private boolean canScrollDown;
    /**
     * Vertical offset (0 or negative) added to all section content; paint clamps it between 0 and
     * the lowest offset that still shows the last line.
     */
    private int scrollY;
    
    // Pre-wrapped message line collections
    private Vector messageLines;
    /**
     * Cached wrapped lines; null means paint wraps the text again, and the text setters reset them
     * to null.
     */
    private Vector secondLines;
    
    // Decorative animation state
    private int[] waveY;
    private int waveStep;
    private String progressText;
    /**
     * Left edge and width of the sliding block inside the progress track.
     */
    private int barX;
    private int barWidth;
    
    // SMS sending state
    private boolean sending;
    private boolean messagesSent;
    /**
     * Zero-based index of the message being sent; the progress text shows it plus one.
     */
    private int sentIndex;
    
    // Channel/product data
    private String channelCode;
    private int price;
    private String itemName;
    private String itemDescription;
    private String bizInfo;
    /**
     * Text after the first '#' in the message template, shown once the record is completed.
     */
    private String sendStatus;
    
    // Drag scroll state
    private boolean dragToggle;
    private boolean dragFirst;
    private int dragStartY;
    private int dragLastY;
    
    // Runtime
    private Random random;
    private SendController controller;
    private PurchaseListener listener;
    private PurchaseRecord record;
    

	/**
	 * 构造函数
	 * @param mainMidlet
	 * @param display
	 */
	public PurchaseCanvas(MIDlet mainMidlet,
            Display display,
            String channelCode,
            int price,
            String name,
            String description) 
    {
		
		// Defaults; several are replaced below once the screen size and arguments are known.
		listener = null;
		screenWidth = 240;
		screenHeight = 320;
		controller = null;
		sending = false;
		waveStep = 3;
		random = new Random();
		fontHeight = 16;
		leftLabel = "下一步";
		rightLabel = "返回";
		itemInfoLabel = "道具说明";
		bizInfoLabel = "业务信息";
		messageText = null;
		secondText = null;
		messageLines = null;
		secondLines = null;
		record = null;
		messagesSent = false;
		hasSecondText = true;
		scrollable = false;
		canScrollUp = false;
		canScrollDown = false;
		textPadRight = 6;
		textPadLeft = 5;
		this.channelCode = null;
		this.price = 0;
		itemName = null;
		itemDescription = null;
		bizInfo = null;
		sendStatus = null;
		scrollY = 0;
		dragStartY = 0;
		dragLastY = 0;
		dragToggle = true;
		dragFirst = true;
		

		// Full-screen mode is set before reading the size so getWidth and getHeight report the
		// whole drawable area.
		setFullScreenMode(true);

		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		controller = new SendController(this);
		// Starts the block one block width left of the track, which begins at screenWidth / 4;
		// width 240 gives barX 30 and barWidth 30.
		barX = screenWidth / 4 - screenWidth / 8;
		barWidth = screenWidth / 8;

		// The canvas makes itself current, so callers need not call setCurrent.
		display.setCurrent(this);

		this.channelCode = channelCode;
		this.price = price;
		itemName = name;
		itemDescription = description;
		
		leftLabel = "下一步";
		rightLabel = "返回";

		record = RecordStore.load(this.channelCode, this.price);

		// A completed record stamped before today's midnight is dropped, so a completed purchase
		// counts only for the current day and a fresh record is created below.
		if(record!=null&&record.isCompleted()){
		    Calendar ca = Calendar.getInstance();
		    ca.set(Calendar.HOUR_OF_DAY, 0);
		    ca.set(Calendar.MINUTE, 0);
		    ca.set(Calendar.SECOND, 0);
		    ca.set(Calendar.MILLISECOND,0);
		    long midnight = ca.getTime().getTime();
		    if(midnight > record.getTimestamp()){
		        record=null;
		    }
		}

		boolean recordReady = true;
		try
		{
		    // A new record is created when none is usable or the stored one is already fully paid,
		    // so an unfinished payment resumes with its saved progress.
		    if (record == null 
		            || (record != null 
		            && record.getPaidAmount() >= this.price))
		    {
		        record = PurchaseService.createRecord(this.channelCode, this.price);
		    }
		}
		catch (Exception ex)
		{
		    ex.printStackTrace();
		    
		    // On failure the left label is cleared, the right label is kept by the "文字不变" marker,
		    // and the exception text is shown in the first section alone.
		    setButtons("", "文字不变");
		    setMessage(
		            "发送状态",
		            ex.toString(),
		            false);
		    recordReady = false;
		}

		if(recordReady){
		    // fill the item name into the message template
		    String msgs = TextUtil.replace(record.getMessageTemplate(), "{G}", itemName);
		    // Splits on the first '#': "A#B" gives bizInfo "A" and sendStatus "B"; without '#' the
		    // whole text is bizInfo and sendStatus stays null.
		    int i = msgs == null ? -1 : msgs.indexOf("#");
		    if(i!=-1){
		        bizInfo = msgs.substring(0,i);
		        sendStatus = msgs.substring(i+1);
		    }else{
		        bizInfo = msgs;
		    }
		    refreshState();
		}

		// The thread is started last and loops forever, repainting whether or not a send is in
		// progress.
		Thread t = new Thread(this);
		t.start();
       }
       
       
    public final void run() {
     while(true){
         // Size is re-read every tick so layout follows any change in the canvas area.
         screenWidth = this.getWidth();
         screenHeight = this.getHeight();
     if(sending&&record!=null){
      progressText = new StringBuffer("正在发送第")
                    .append(sentIndex + 1)
                    .append("条短信").toString();
      waveStep++;
      // waveStep counts up to the last character index, then wraps to 0, moving the wave crest
      // along the text.
      waveStep = waveStep > progressText.length() - 1 ? 0 : waveStep;
      // Top of the wave text; height 320 gives 160 - 20 - 40 = 100.
      waveY = computeWaveY(screenHeight / 2 - 20 - screenHeight / 8);
      // Block moves 10 px per tick and jumps back once past three quarters of the width; width 240
      // resets it to 30 after passing 180.
      barX += 10;
      if (barX > screenWidth / 4 * 3)
       barX = screenWidth / 4 - barWidth;
     }
     
     this.repaint();
     try{
      Thread.sleep(150);
     }catch(InterruptedException ex){
      ex.printStackTrace();
     }
    }
    }
       
    protected final void paint(Graphics g) {

	        fontHeight = g.getFont().getHeight();

	        //如果正在发送短信的动态界面
	        if (sending)
	        {
	            // Nothing is drawn until run has built progressText after sending was set.
	            if (progressText == null || progressText.length() == 0)
	            {
	                return;
	            }

	            g.setColor(0xffffff);
	            g.fillRect(0, 0, screenWidth, screenHeight);
	            g.setColor(0x3456ff);

	            // A fresh colour offset from 0 to 7 each frame makes the letter colours flicker.
	            int rnd = random.nextInt();
	            if(rnd<0){
	                rnd = -rnd;
	            }
	            int indexbase = rnd%8;
	           
	            int i = 0;
	            // Each character is drawn alone: x is the centred text start plus the width of the
	            // preceding characters, y comes from waveY.
	            for (i = 0; i < progressText.length(); i++)
	            {
	                g.setColor(ColorPalette.colors[(i + indexbase) % (ColorPalette.colors.length - 1)]);
	                g.drawString(progressText.substring(i, i + 1),
	                		screenWidth / 2
	                        - g.getFont().stringWidth(progressText) / 2
	                        + g.getFont().substringWidth(progressText, 0, i),
	                        waveY[i], 0);
	            }

	            g.setColor(0xb8860b);
	            g.drawRect(screenWidth / 4, screenHeight / 2, screenWidth / 2, 6);
	            g.setColor(0xe3dcca);

	            // Clipping to the track hides the parts of the block that lie outside it.
	            g.setClip(screenWidth / 4, screenHeight / 2, screenWidth / 2, 6);
	            g.fillRect(barX, screenHeight / 2 + 1, barWidth, 5);

	            return;
	        }

	        // Content counts as scrollable when title bars plus wrapped text heights exceed the
	        // screen minus the bottom bar and 5 px; fontHeight 16 and height 320 give a limit of
	        // 320 - 21 - 5 = 294.
	        scrollable = hasSecondText ? fontHeight / 5 * 7
	                + measureTextHeight(g, messageText, screenWidth - textPadRight - textPadLeft)
	                + fontHeight / 5 * 7
	                + measureTextHeight(g, secondText, screenWidth - textPadRight - textPadLeft)
	                > screenHeight - fontHeight / 5 * 7 - 5
	                : fontHeight / 5 * 7
	                + measureTextHeight(g, messageText, screenWidth - textPadRight - textPadLeft)
	                > screenHeight - fontHeight / 5 * 7 - 5;

	        // Up is possible only while content is shifted upward (scrollY below 0).
	        canScrollUp = scrollable ? scrollY < 0 : false;

	        // Down is possible while scrollY is above the lowest offset, which is visible height
	        // minus total content height.
	        canScrollDown = scrollable ? scrollY > screenHeight - fontHeight / 5 * 7
	                - (hasSecondText ? fontHeight / 5 * 7
	                + measureTextHeight(g, messageText, screenWidth - textPadRight - textPadLeft)
	                + fontHeight / 5 * 7
	                + measureTextHeight(g, secondText, screenWidth - textPadRight - textPadLeft)
	                : fontHeight / 5 * 7
	                + measureTextHeight(g, messageText, screenWidth - textPadRight - textPadLeft)) : false;

	        // Clamps so content never moves below its top position.
	        if (scrollable && scrollY > 0)
	        {
	            scrollY = 0;
	        }

	        // Clamps so the last line is not scrolled above the bottom bar; this also corrects
	        // scrollY when the text shrinks.
	        if (scrollable
	                && scrollY < screenHeight
	                - fontHeight / 5 * 7
	                - (hasSecondText ? fontHeight / 5 * 7
	                + measureTextHeight(g, messageText, screenWidth - textPadRight - textPadLeft)
	                + fontHeight / 5 * 7
	                + measureTextHeight(g, secondText, screenWidth - textPadRight - textPadLeft)
	                : fontHeight / 5 * 7
	                + measureTextHeight(g, messageText, screenWidth - textPadRight - textPadLeft)))
	        {
	            scrollY = screenHeight
	                    - fontHeight / 5 * 7
	                    - (hasSecondText ? fontHeight / 5 * 7
	                    + measureTextHeight(g, messageText, screenWidth - textPadRight - textPadLeft)
	                    + fontHeight / 5 * 7
	                    + measureTextHeight(g, secondText, screenWidth - textPadRight - textPadLeft)
	                    : fontHeight / 5 * 7
	                    + measureTextHeight(g, messageText, screenWidth - textPadRight - textPadLeft));
	        }

	        //背景
	        g.setColor(0xfcfffc);
	        // Clip excludes the bottom bar so scrolled content cannot draw over the soft keys.
	        g.setClip(
	                0,
	                0,
	                screenWidth,
	                screenHeight - fontHeight / 5 * 7);
	        g.fillRect(0, 0, screenWidth, screenHeight);

	        //总的滚动标记
	        g.setColor(0xee7600);
	        // First title bar moves with scrollY; the second sits below the first section's text
	        // plus a 5 px gap.
	        g.fillRect(0, scrollY, screenWidth, fontHeight / 5 * 7);
	        if (hasSecondText)
	            g.fillRect(0, messageHeight(g) + fontHeight / 5 * 7
	                    + 5 + scrollY, screenWidth, fontHeight / 5 * 7);

	        //下面两个标记
	        g.setClip(
	                0,
	                0,
	                screenWidth,
	                screenHeight);
	        // Bottom bar is drawn with full clip so it stays fixed at the screen bottom.
	        g.fillRect(0, screenHeight - fontHeight / 5 * 7 + 1, screenWidth, fontHeight / 5 * 7);

	        //两个title和左右的软键
	        g.setColor(0xffffff);
	        g.setClip(
	                0,
	                0,
	                screenWidth,
	                screenHeight - fontHeight / 5 * 7);
	        // Titles are drawn in white, fontHeight / 7 below the top of their bars.
	        TextUtil.drawText(g,
	                itemInfoLabel,
	                3,
	                scrollY + fontHeight / 7,
	                0,
	                g.getColor());

	        if (hasSecondText)
	            TextUtil.drawText(g,
	                    bizInfoLabel,
	                    3,
	                    scrollY + fontHeight / 5 * 7 + fontHeight / 7
	                    + messageHeight(g) + 5,
	                    0,
	                    g.getColor());

	        g.setClip(
	                0,
	                0,
	                screenWidth,
	                screenHeight);
	        // Soft-key labels are anchored to the bottom corners, outside the scrolling area.
	        TextUtil.drawText(g,
	                leftLabel,
	                3,
	                screenHeight - fontHeight / 7,
	                Graphics.BOTTOM | Graphics.LEFT,
	                g.getColor());

	        TextUtil.drawText(g,
	                rightLabel,
	                screenWidth - 3,
	                screenHeight - fontHeight / 7,
	                Graphics.BOTTOM | Graphics.RIGHT,
	                g.getColor());

	        //画扩展短信描述
	        g.setColor(0x000000);
	        g.setClip(
	                0,
	                0,
	                screenWidth,
	                screenHeight - fontHeight / 5 * 7);
	        if (messageText != null && messageText.length() > 0)
	        {
	            // Wrapping happens once per text change and is then reused on every repaint.
	            if(messageLines==null)
	                messageLines = wrapText(
	                        messageText,
	                        g.getFont(),
	                        screenWidth - textPadLeft - textPadRight);

	            for (int j = 0; j < messageLines.size(); j++)
	            {
	                g.setClip(0, 0, screenWidth - textPadLeft, screenHeight
	                        - fontHeight / 5 * 7);

	                // Lines start under the first title bar and step down one font height each.
	                g.drawString((String) messageLines.elementAt(j),
	                        textPadLeft,
	                        scrollY
	                        + fontHeight / 5 * 7
	                        + g.getFont().getHeight()
	                        * j,
	                        0);

	            }
	            g.setClip(0, 0, this.getWidth(), this.getHeight());
	        }

	        if (hasSecondText)
	        {
	            //画信息描述
	            g.setColor(0x000000);
	            g.setClip(
	                    0,
	                    0,
	                    screenWidth,
	                    screenHeight - fontHeight / 5 * 7);
	            if (this.secondText != null && this.secondText.length() > 0)
	            {
	                if(secondLines==null)
	                    secondLines = wrapText(
	                            secondText,
	                            g.getFont(),
	                            screenWidth - textPadLeft - textPadRight);

	                for (int j = 0; j < secondLines.size(); j++)
	                {
	                    g.setClip(0, 0, screenWidth - textPadLeft, screenHeight
	                            - fontHeight / 5 * 7);

	                    // Second-section lines start after both title bars, the first text's
	                    // height and the 5 px gap.
	                    g.drawString((String) secondLines.elementAt(j),
	                            textPadLeft,
	                            scrollY
	                            + fontHeight / 5 * 7 + fontHeight / 5 * 7
	                            + messageHeight(g) + 5
	                            + g.getFont().getHeight() * j,
	                            0);

	                }
	                g.setClip(0, 0, this.getWidth(), this.getHeight());

	            }
	        }
	        g.setClip(0, 0, screenWidth, screenHeight);

	    }
       
    protected final void keyPressed(int keyCode) {
        try{
            // getGameAction may throw for unknown codes; the catch block maps the known negative
            // codes by hand.
            int key = getGameAction(keyCode);
            // Digit keys skip remapping and fall to the default branch.
            if(keyCode!=Canvas.KEY_NUM0&&
                    keyCode!=Canvas.KEY_NUM1&&
                    keyCode!=Canvas.KEY_NUM2&&
                    keyCode!=Canvas.KEY_NUM3&&
                    keyCode!=Canvas.KEY_NUM4&&
                    keyCode!=Canvas.KEY_NUM5&&
                    keyCode!=Canvas.KEY_NUM6&&
                    keyCode!=Canvas.KEY_NUM7&&
                    keyCode!=Canvas.KEY_NUM8&&
                    keyCode!=Canvas.KEY_NUM9)
            {
                // Soft keys that also report FIRE are told apart by raw code: 21 or 6 becomes -21
                // (next), 22 or 7 becomes -22 (back).
                if (key == Canvas.FIRE && (Math.abs(keyCode) == 21 || Math.abs(keyCode) == 6))
                {
                    keyCode = -21;
                }
                else if (key == Canvas.FIRE && (Math.abs(keyCode) == 22 || Math.abs(keyCode) == 7))
                {
                    keyCode = -22;
                }
                else if (key == 0 && (Math.abs(keyCode) == 21 || keyCode == -6))
                {
                    keyCode = -21;
                }
                else if (key == 0 && (Math.abs(keyCode) == 22 || keyCode == -7))
                {
                    keyCode = -22;
                }
                else if (key != 0)
                {
                    // Other game actions replace the raw code so the switch can match Canvas
                    // constants.
                    keyCode = key;
                }
            }
        }catch(Exception ex){
           
            // Fallback mapping used only when getGameAction threw.
            if (keyCode == -1)keyCode = Canvas.UP;
            if (keyCode == -2)keyCode = Canvas.DOWN;
            if (keyCode == -3)keyCode = Canvas.LEFT;
            if (keyCode == -4)keyCode = Canvas.RIGHT;
            if (keyCode == -5)keyCode = Canvas.FIRE;
           
            if(keyCode==-6)keyCode=-21;
            if(keyCode==-7)keyCode=-22;
        }
        
        // Only UP, DOWN and the two soft-key codes act; each arrow press scrolls half a font
        // height when allowed.
        switch(keyCode){
        case Canvas.RIGHT:{
            break;
           }
        case Canvas.FIRE:{
            break;
           }
        case Canvas.LEFT:{
            break;
              }
              case Canvas.DOWN:{
               if(this.scrollable){
                   if (this.canScrollDown)
                   {
                       scrollY -= fontHeight / 2;
                   }
               }
              break;
            	 }
              case Canvas.UP:{
                  if(this.scrollable){
                      if(this.canScrollUp){
                          scrollY += fontHeight / 2;
                      }
                  }
              break;
              }
              case -22:{
                  this.onBack();
                  break;
              }
              case -21:{
                  onNext(); 
                  
                  break;
              }
              default:
                  	
                  // Unhandled codes are printed.
                  System.out.println(keyCode);

        }
    }
       
    protected final void keyReleased(int keyCode) {

    }
    
    protected final void pointerDragged(int x, int y) {
        // The first drag event only seeds both positions, so it produces a zero offset.
        if (dragFirst)
        {
        	dragStartY = y;
        	dragLastY = y;
        	dragFirst = false;
        }
        else
        {
        	// Alternating which field is updated makes the offset below always the new y minus the
        	// previous y; moving from 100 to 104 gives +4.
        	if (dragToggle)
        	{
        		dragStartY = y;
        	}
        	else
        	{
        		dragLastY = y;
        	}
        }
        
        int offsetY = dragToggle ? dragStartY - dragLastY : dragLastY - dragStartY;
        dragToggle = !dragToggle;
        // Downward steps over 10 px are cut to 1; upward steps are not limited.
        if (offsetY>10)offsetY=1;
        // Positive offsets move content down and need canScrollUp; negative ones move it up and
        // need canScrollDown.
        if (offsetY > 0 && canScrollUp)
        {
            scrollY += offsetY;
        }
        else if (offsetY < 0 && canScrollDown)
        {
            scrollY += offsetY;
        }
    }
    
    protected final void pointerPressed(int x, int y) {
		// Hit zones are 3 * fontHeight wide at each end of the bottom bar; fontHeight 16 on a
		// 240x320 screen gives x 1 to 47 and y 300 to 319 for next.
		if (x > 0
				&& x < 3 * fontHeight
				&& y < screenHeight
				&& y > screenHeight - fontHeight / 5 * 7) {
			this.onNext();
		} else if (x > screenWidth - 3 * fontHeight && x < screenWidth
				&& y < screenHeight
				&& y > screenHeight - fontHeight / 5 * 7) {
			this.onBack();
		}
	}
    
    protected final void pointerReleased(int x, int y) {

    }

    /**
     * Trigger next step
     */
	private void onNext() {

	    // In the "下一步" state with messages pending, labels are cleared, counting resumes from the
	    // record's sent count, and the animation and controller are switched on.
	    if ("下一步".equals(leftLabel) && record.getMessageCount() > 0)
	    {
	        setButtons("", "");
	        sentIndex = record.getSentCount();
	        sending = true;
	        this.controller.active = true;
	        return;
	    }

	    // "确定" appears after backing out of an unpaid purchase; it restores the next/back labels
	    // and redraws the purchase info.
	    if ("确定".equals(leftLabel))
	    {
	        setButtons("下一步", "返回");
	        refreshState();
	        return;
	    }
	}

    private void onBack()
    {
        // Backing out with less paid than the price asks the user to continue instead of leaving;
        // a full payment notifies the listener with true.
        if ("返回".equals(rightLabel) && record != null)
        {
            if (record.getPaidAmount() < price)
            {
                setButtons("确定", "退出");
                setMessage(
                        "发送状态",
                        "您还未完成付费，建议您继续付费。",
                        false);
            }
            else
            {
                notifyListener(
                        record.getPaidAmount() >= price);
            }

            return;
        }

        // "返回游戏" and "退出" both leave with the current paid-versus-price result; labels other than
        // the three handled ones do nothing.
        if ("返回游戏".equals(rightLabel) && record != null)
        {
            notifyListener(
                    record.getPaidAmount() >= price);
            return;
        }

        if ("退出".equals(rightLabel) && record != null)
        {
            notifyListener(
                    record.getPaidAmount() >= price);
            return;
        }
    }
    
    protected final void showNotify() {
    }
    
    protected final void hideNotify() {

    }
    
    /**
     * Greedy per-character wrap: a line ends when the next character would reach or exceed
     * wrapWidth. With 16 px characters and width 229, 14 characters give 224 and 224 + 16 = 240 ≥
     * 229, so the line breaks after 14. Empty text yields an empty vector.
     */
    private static Vector wrapText(
            String text,
            Font font,
            int wrapWidth) {
        
        int width = 0;
        int start = 0;
        Vector textList = new Vector();
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            width += font.charWidth(chars[i]);
            if (i < chars.length - 1
                    && width + font.charWidth(chars[i + 1]) >= wrapWidth)
            {
                textList.addElement(text.substring(start, i + 1));
                start = i + 1;
                width = 0;
            }
        }
        
        // Adds the remaining characters when the loop ended mid-line.
        if (width > 0)
        {
            textList.addElement(text.substring(start));
        }
        
        return textList;
    }
    
    private static int measureTextHeight(
            Graphics g,
            String text,
            int wrapWidth) {
        // Null or empty text measures 0, matching paint, which draws nothing for it.
        if (text == null || text.length() <= 0)
        {
            return 0;
        }
        
        return wrapText(text, g.getFont(), wrapWidth).size() * g.getFont().getHeight();
    }
    
    private int messageHeight(Graphics g) {
            return measureTextHeight(g, messageText, screenWidth - textPadRight - textPadLeft);
        }
    
    private void refreshState()
    {
        // Before any message is sent the item description and business info are shown; afterwards
        // the send progress is shown instead.
        if (record.getSentCount() == 0)
        {
            if(record!=null)
                setInfoTexts("道具说明", this.itemDescription, "业务信息", bizInfo);
        }
        else{
            sendMessages(false);
        }
    }
    
    private void sendMessages(boolean needSleep)
    {
        // The completed status is shown once; messagesSent sends later calls to the progress
        // branch. needSleep blocks the calling thread 3 s first.
        if(record.isCompleted() && !messagesSent){
            messagesSent = true;
            if(needSleep){
                try{
                    Thread.sleep(3000);
                }catch(InterruptedException ex){
                    ex.printStackTrace();
                }
            }
            sending = false;
            setMessage(
                    "发送状态",
                    this.sendStatus,
                    false);
        }else{
            sending = false;

            // A free message, if any, adds one to the total; 2 paid messages plus a free one with
            // 1 sent reports 2 still to send.
            int num = record.getMessageCount();
            if (record.getFreeMessage()!=null&&record.getFreeMessage().length()!=0){
                num++;
            }

            StringBuffer msg = new StringBuffer();
            msg.append("尊敬的用户，您已经发送了").append(record.getSentCount())
            .append("条短信，还需发送")
            .append(num - record.getSentCount())
            .append("条短信");

            if(record.getFreeMessage()!=null&&record.getFreeMessage().length()!=0){
                msg.append("，第一条免费短信是用于接收免费游戏信息的");
            }
            
            setInfoTexts(
                    "发送状态",
                    msg.toString(),
                    "业务信息",
                    bizInfo);
        }
        
    }
    
    private void setButtons(String left, String right) {
        // "文字不变" means keep the current label; any other string, empty included, replaces it.
        if (!"文字不变".equals(left))
        {
            leftLabel = left;
        }

        if (!"文字不变".equals(right))
        {
            rightLabel = right;
        }
    }
    /**
     * Sets only the first section, resets scrolling and the cached lines, and chooses whether the
     * second section stays visible.
     */
    private void setMessage(String title, String message, boolean showSecondText) {
        if (!"文字不变".equals(title))
        {
            itemInfoLabel = title;
        }

        if (!"文字不变".equals(message))
        {
            messageText = message;
            messageLines = null;
        }

        scrollY = 0;

        hasSecondText = showSecondText;
    }
    
    /**
     * Sets both sections with the same "文字不变" rule, resets scrolling and always shows the second
     * section.
     */
    private void setInfoTexts(
            String descTitle,
            String descText,
            String bizTitle,
            String bizText) {
        if (!"文字不变".equals(descTitle))
        {
            itemInfoLabel = descTitle;
        }

        if (!"文字不变".equals(descText))
        {
            messageText = descText;
            messageLines = null;
        }

        if (!"文字不变".equals(bizTitle))
        {
            bizInfoLabel = bizTitle;
        }

        if (!"文字不变".equals(bizText))
        {
            secondText = bizText;
            secondLines = null;
        }

        scrollY = 0;

        hasSecondText = true;
    }
    
    /**
     * Maps each character's distance from waveStep, mod 4, to offsets 6, 3, 0, 3; with waveStep 5,
     * character 5 gets top + 6, 4 and 6 get top + 3, and 3 and 7 get top.
     */
    private int[] computeWaveY(int top)
    {
        int[] result = new int[progressText.length()];
        for (int i = 0; i < result.length; i++)
        {
            int absStep = waveStep - i;

            if (absStep < 0)
            {
                absStep = -absStep;
            }

            switch (absStep % 4)
            {
                case 0:
                    result[i] = top + 6;
                    break;
                case 1:
                    result[i] = top + 3;
                    break;
                case 2:
                    result[i] = top;
                    break;
                case 3:
                    result[i] = top + 3;
                    break;
            }
        }

        return result;
    }
    
    public final void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    /**
     * Without a listener the result is dropped.
     */
    private final void notifyListener(boolean purchased)
    {
        if (listener != null)
        {
            listener.onPurchaseResult(purchased);
        }
    }

    // Accessors used by SendController
    static PurchaseRecord getRecord(PurchaseCanvas canvas) {
        return canvas.record;
    }

    static String getChannelCode(PurchaseCanvas canvas) {
        return canvas.channelCode;
    }

    static int getPrice(PurchaseCanvas canvas) {
        return canvas.price;
    }

    static void sendMessages(PurchaseCanvas canvas, boolean needSleep) {
        canvas.sendMessages(needSleep);
    }

    static void setButtons(PurchaseCanvas canvas, String left, String right) {
        canvas.setButtons(left, right);
    }

    /**
     * Only clears the flag; labels and texts are left as they are.
     */
    static void stopSending(PurchaseCanvas canvas) {
        canvas.sending = false;
    }

    static void setMessage(PurchaseCanvas canvas, String title, String message, boolean showSecondText) {
        canvas.setMessage(title, message, showSecondText);
    }

    static String getItemName(PurchaseCanvas canvas) {
        return canvas.itemName;
    }
    
}
