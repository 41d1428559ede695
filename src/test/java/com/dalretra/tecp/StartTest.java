/*
 * Runs the app from its welcome screen and checks that the saved server setting is applied and the
 * main screen is filled. The check that the port now equals the test server's port shows the
 * setting was applied. The main screen is then awaited until its 12-item recommendation grid and
 * live banner title are filled, and its texts are printed and its drawing saved.
 */
package com.dalretra.tecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.dalretra.tecp.http.HttpURL;
import com.dalretra.tecp.ui.MainActivity;
import com.dalretra.tecp.ui.R;
import com.dalretra.tecp.ui.WelcomeActivity;

import java.io.FileOutputStream;

import org.junit.Test;

/** The start: the welcome screen applies the saved server setting and opens the filled main screen. */
public class StartTest extends AppTest {

	@Test
	public void welcomeOpensTheIndexTabFilledFromTheServer() throws Exception {
		// Port 1 is set first so the later port check can only pass if the welcome screen replaced
		// it.
		HttpURL.HTTP_PORT = "1";
		HttpURL.mergeHostUrl();

		WelcomeActivity welcome = start(WelcomeActivity.class);
		assertEquals(String.valueOf(server.getPort()), HttpURL.HTTP_PORT);
		idle(1000);
		assertTrue(welcome.isFinishing());
		MainActivity main = next(welcome, MainActivity.class);

		GridView grid = (GridView) main.findViewById(R.id.gv_main_index_recommendation);
		waitFor(() -> grid.getCount() == 12 && text(main, R.id.tv_main_index_title).contains("直播"));
		assertEquals("期中听力专项训练（直播）", text(main, R.id.tv_main_index_title));
		assertEquals("《草船借箭》课文精讲", title(grid, 0));
		idle(1000);

		View screen = main.getWindow().getDecorView();
		System.out.println(texts(screen));
		// The decor view is drawn into an ARGB_8888 bitmap of its own size and written as PNG, a
		// lossless format where the quality of 100 has no effect.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
