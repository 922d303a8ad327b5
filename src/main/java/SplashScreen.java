/*
 * Shows an image centred on the background colour, full screen, until a key press, a tap or a
 * timer ends it, and then pushes the next screen. The constructor pushes the splash itself.
 * showNotify starts the timer each time the canvas appears, and dismiss does its work only once.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas implements Dismissable {

	private Displayable nextScreen;

	private volatile boolean dismissed = false;
	private final int delayMs;

	private Timer timer;
	private Image splashImage;


	public SplashScreen( String imageFile, Displayable nextScreen, int delayMs ) {
		super();

		this.nextScreen = nextScreen;
		this.delayMs = delayMs;

		setFullScreenMode( true );

		if ( imageFile != null )
			splashImage = DisplayUtil.loadImage( imageFile );

		MenuScreens.pushScreen( null, this, false );
	}


	private void dismiss() {
		// The flag lets only the first of a key press, a tap or a timeout push nextScreen; later
		// calls do nothing.
		if ( !dismissed ) {
			dismissed = true;

			if ( timer != null ) {
				timer.cancel();
				timer = null;
			}

			MenuScreens.pushScreen( null, nextScreen, true );
		}
	}


	protected final void keyPressed( int keyCode ) {
		dismiss();
	}


	protected final void pointerPressed( int x, int y ) {
		dismiss();
	}


	protected final void showNotify() {
		Timer newTimer;
		// Cancelling the earlier timer leaves a single pending dismissal when the canvas is shown
		// again.
		if ( this.timer != null )
			this.timer.cancel();
		newTimer = new Timer();
		newTimer.schedule( new DismissTask( this ), this.delayMs );
		this.timer = newTimer;
	}


	public final void timeout() {
		dismiss();
	}


	public final void paint( Graphics graphics ) {
		int width = getWidth();
		int height = getHeight();

		graphics.setColor( MenuScreens.background );
		graphics.fillRect( 0, 0, width, height );

		if ( splashImage != null ) {
			graphics.drawImage( splashImage, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER );
		}
	}

}
