package lib;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.InflaterInputStream;

import javax.microedition.io.HttpConnection;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import MrAn.MidletInfo;
import teldetec.microedition.lcdui.TRms;

public class LauncherTest {

	@Test
	public void listShowsEachMidletWithItsFittedIcon() throws Exception {
		Emulator.leave();
		javax.microedition.lcdui.List list= (javax.microedition.lcdui.List) Emulator.current();
		// The list holds exactly the two MIDlets, in this order.
		assertEquals(2, list.size());
		assertEquals("Nông trại", list.getString(0));
		assertEquals("Engine", list.getString(1));
		// The icon is scaled to 48 by 48 whatever its source size.
		assertEquals(48, list.getImage(1).getWidth());
		assertEquals(48, list.getImage(1).getHeight());
	}

	@Test
	public void aClassThatCannotBeMadeIsShownAndTheListStaysUsable() throws Exception {
		Emulator.leave();
		// A class that cannot be made yields null and an Alert naming it, instead of an exception.
		assertNull(MidletInfo.getInstance("Hỏng, /none.png, no.Such, ").newInstance());
		Emulator.waitFor(() -> Emulator.current() instanceof javax.microedition.lcdui.Alert);
		javax.microedition.lcdui.Alert alert= (javax.microedition.lcdui.Alert) Emulator.current();
		assertTrue(alert.getString().indexOf("no.Such") >= 0);
		// Dismissing the alert must bring back a usable list.
		Emulator.access().commandAction(javax.microedition.lcdui.Alert.DISMISS_COMMAND, alert);
		Emulator.waitFor(() -> Emulator.current() instanceof javax.microedition.lcdui.List);
	}

	@Test
	public void menuCommandPausesAndResumesAndNotifyDestroyedReturnsToTheList() throws Exception {
		Emulator.leave();
		javax.microedition.lcdui.List list= (javax.microedition.lcdui.List) Emulator.current();
		javax.microedition.lcdui.Image icon= list.getImage(1);
		Emulator.launch("Engine");
		Emulator.waitFor(() -> Emulator.current() instanceof Canvas);
		Form form= new Form("F");
		// The listener throws so the host's handling of a failing command is seen.
		form.setCommandListener((c, d) -> {
			throw new IllegalStateException("hỏng");
		});
		// "Lỗi" takes the free soft key, so "Khác" goes to the phone's "Menu" list.
		form.addCommand(new javax.microedition.lcdui.Command("Lỗi", javax.microedition.lcdui.Command.SCREEN, 1));
		form.addCommand(new javax.microedition.lcdui.Command("Khác", javax.microedition.lcdui.Command.SCREEN, 2));
		Display.getDisplay(null).setCurrent(form);
		Emulator.waitFor(() -> Emulator.current() == form);
		// The menu command pauses the app and shows the list with a changed icon for it.
		Emulator.command("Moka - Menu");
		Emulator.waitFor(() -> Emulator.current() == list);
		assertNotSame(icon, list.getImage(1));
		// Choosing the paused entry resumes it; after 300 ms the same form must still be current,
		// not a fresh start.
		Display.launcher.choose(1);
		Thread.sleep(300);
		assertSame(form, Emulator.current());

		Emulator.menuCommand("Khác");
		Emulator.waitFor(() -> Emulator.current() instanceof javax.microedition.lcdui.Alert);
		javax.microedition.lcdui.Alert alert= (javax.microedition.lcdui.Alert) Emulator.current();
		assertTrue(alert.getString().indexOf("hỏng") > 0);
		// The alert must not close by itself.
		Thread.sleep(300);
		assertSame(alert, Emulator.current());
		Emulator.access().commandAction(javax.microedition.lcdui.Alert.DISMISS_COMMAND, alert);
		Emulator.waitFor(() -> Emulator.current() == form);

		assertNotNull(b.teldetec.microedition.lcdui.MID.midlet);
		((app.core.BaseMidlet) b.teldetec.microedition.lcdui.MID.midlet).terminate();
		Emulator.waitFor(() -> Emulator.current() == list);
		assertSame(icon, list.getImage(1));
		assertNull(b.teldetec.microedition.lcdui.MID.midlet);
	}

	@Test
	public void captureKeyWritesThePngOfTheScreen() throws Exception {
		File dir= new File(System.getProperty("user.home"), ".microemulator/filesystem/e/screenshots");
		// Null when the folder does not exist yet.
		File[] before= dir.listFiles();
		Emulator.launch("Engine");
		Emulator.waitFor(() -> Emulator.current() instanceof Canvas);
		Canvas canvas= (Canvas) Emulator.current();
		Emulator.key(Canvas.capturekey);
		// Done only when capture has finished and one more file is in the folder.
		Emulator.waitFor(() -> !canvas.capturing && dir.listFiles() != null && dir.listFiles().length > (before == null ? 0 : before.length));
		File png= null;
		// The newest file is the one just written.
		for (File f : dir.listFiles())
			if (png == null || f.lastModified() >= png.lastModified()) png= f;
		DataInputStream in= new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(png.toPath())));
		assertEquals(0x89504e47, in.readInt());
		// Skips the second half of the 8-byte PNG signature.
		in.readInt();
		int pixels= 0;
		for (;;) {
			int length= in.readInt();
			// Type and data together, since the PNG CRC covers both.
			byte[] chunk= new byte[length + 4];
			in.readFully(chunk);
			CRC32 crc= new CRC32();
			crc.update(chunk);
			assertEquals((int) crc.getValue(), in.readInt());
			String type= new String(chunk, 0, 4, "ISO-8859-1");
			DataInputStream data= new DataInputStream(new ByteArrayInputStream(chunk, 4, length));
			if (type.equals("IHDR")) {
				assertEquals(canvas.getWidth(), data.readInt());
				assertEquals(canvas.getHeight(), data.readInt());
			} else if (type.equals("IDAT")) {
				byte[] raw= new InflaterInputStream(data).readAllBytes();
				// Each row is one filter byte plus 4 bytes per pixel; a 240 by 320 canvas gives
				// 320 * (1 + 960) = 307520 bytes.
				assertEquals(canvas.getHeight() * (1 + 4 * canvas.getWidth()), raw.length);
				pixels++;
			} else if (type.equals("IEND")) {
				break;
			}
		}
		// The whole image must be in one IDAT chunk.
		assertEquals(1, pixels);
	}

	@Test
	public void connectorMapsEachKeyFormAndLogsTheCalls() throws Exception {
		Emulator.start();
		HttpServer server= HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		StringBuffer paths= new StringBuffer();
		server.createContext("/", exchange -> {
			paths.append(exchange.getRequestURI()).append(' ');
			exchange.sendResponseHeaders(200, 2);
			OutputStream out= exchange.getResponseBody();
			out.write("ok".getBytes());
			out.close();
		});
		server.start();
		String host= "127.0.0.1:" + server.getAddress().getPort();
		// Three key forms: an exact URL, a trailing '*' prefix whose rest is kept, and '*' on both
		// sides replacing a part inside the URL.
		Connector.UrlMap.put("http://exact.invalid/a", "http://" + host + "/exact");
		Connector.UrlMap.put("http://prefix.invalid/*", "http://" + host + "/prefix/*");
		Connector.UrlMap.put("*part.invalid*", "*" + host + "*");
		PrintStream stdout= System.out;
		ByteArrayOutputStream log= new ByteArrayOutputStream();
		// The connector logs its calls to System.out, so it is captured here and restored in
		// finally.
		System.setOut(new PrintStream(log, true));
		try {
			for (String url : new String[] {"http://exact.invalid/a", "http://prefix.invalid/b", "http://part.invalid/c"}) {
				HttpConnection c= (HttpConnection) Connector.open(url, Connector.READ);
				assertEquals(200, c.getResponseCode());
				c.close();
			}
		} finally {
			System.setOut(stdout);
			// Cleared so the mappings do not reach other tests.
			Connector.UrlMap.clear();
			server.stop(0);
		}
		assertEquals("/exact /prefix/b /c ", paths.toString());
		assertTrue(log.toString().indexOf("_http_") > 0);
		assertTrue(log.toString().indexOf(" getResponseCode()=200") > 0);
	}

	@Test
	public void trmsKeepsAStringAndAnInt() throws Exception {
		Emulator.start();
		TRms rms= new TRms();
		// A store that was never written reads as null.
		assertNull(rms.read("TRmsTest", false));
		rms.save("TRmsTest", "xin chào", true);
		rms.save("TRmsTest", "lần hai", false);
		assertEquals("lần hai", rms.read("TRmsTest", false));
		// each read closed the store, so it can go
		javax.microedition.rms.RecordStore.deleteRecordStore("TRmsTest");
		assertEquals(0, rms.getin("TRmsIntTest", 7));
		rms.savein("TRmsIntTest", 250);
		assertEquals(250, rms.getin("TRmsIntTest", 0));
	}
}
