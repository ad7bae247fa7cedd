/*
 * Runs the launch screen and waits until it starts another screen, then builds that screen. When
 * the screen is the main tabs, it waits until the home tab shows a loan name and a loaded first
 * banner image. It then prints every visible, non-empty text in the window's view tree and draws
 * the decor view into a PNG under target.
 */
package com.rd.ayd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ayd.activity.LoginingAct;
import com.rd.ayd.activity.home.MainTabAct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, with Robolectric as the host (not a test: its name is outside surefire's defaults).
 * Starts the stand-in server and the launcher, follows it to the home tab, prints the texts shown
 * and writes target/start-screen.png.
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

	@Test
	public void run() throws Exception {
		Robolectric.buildActivity(LoginingAct.class).setup();
		until(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent next = nextStarted();
		// The class comes from the started intent's component, so this works for whichever screen
		// the launch screen picks, the tabs or the lock screen.
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity shown = Robolectric.buildActivity(cls, next).setup().get();
		if (shown instanceof MainTabAct) {
			// The home tab is a child activity held by the tab screen's LocalActivityManager,
			// which RealTabs runs, so its views are reached through getCurrentActivity.
			final Activity home = ((MainTabAct) shown).getLocalActivityManager().getCurrentActivity();
			final ViewPager banner = (ViewPager) home.findViewById(R.id.home_tabPager);
			until(() -> text(home, R.id.home_tv_name).length() > 0 && banner.getChildCount() > 0
					&& ((ImageView) banner.getChildAt(0)).getDrawable() != null);
		}
		View decor = shown.getWindow().getDecorView();
		System.out.println("== " + cls.getSimpleName());
		print(decor);
		File png = new File("target/start-screen.png");
		// The bitmap takes the decor view's laid-out size; with the configured 360 by 640 dp at
		// xhdpi's factor of 2, that is 720 by 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + png.getAbsolutePath());
	}

	private static void print(View v) {
		// A view that is not shown is skipped with its whole subtree, since isShown is false
		// whenever any ancestor is hidden.
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
