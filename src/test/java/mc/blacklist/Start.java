/*
 * Renders the app's first screen on the host as a line of text and a picture, for a look without a
 * device; it asserts nothing. DeviceProvider is installed first so the app's call log, contacts
 * and SMS queries find a provider.
 */
package mc.blacklist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import mc.blacklist.host.DeviceProvider;
import mc.blacklist.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host: MainActivity is built and set up as the launcher
 * would, the phone-state service it asks for is started, and the shield state is shown (printed,
 * and the screen drawn to target/start.png). Run: mvn -q test -Dtest=Start
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		DeviceProvider.install();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("mc.blacklist", MainActivity.class.getName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		Intent service = shadowOf(main).getNextStartedService();
		Robolectric.buildService(MyPhoneStateListener.class, service).create().startCommand(0, 1);

		System.out.println("Shield state: " + ((TextView) main.findViewById(R.id.txtShieldState)).getText());
		View screen = main.getWindow().getDecorView();
		// Native graphics mode makes draw put real pixels in the bitmap; the decor view has a size
		// only because setup() laid it out, and a zero size would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		// The path is relative to the working directory, so target must already exist there.
		FileOutputStream png = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
	}
}
