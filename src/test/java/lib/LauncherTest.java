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
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import MrAn.MidletInfo;
import teldetec.microedition.lcdui.TRms;

public class LauncherTest {

	@Test
	public void listShowsEachMidletWithItsFittedIcon() throws Exception {
		Emulator.start().destroyApp(true);
		javax.microedition.lcdui.List list= (javax.microedition.lcdui.List) Emulator.current();
		assertEquals(2, list.size());
		assertEquals("Nông trại", list.getString(0));
		assertEquals("Engine", list.getString(1));
		assertEquals(48, list.getImage(1).getWidth());
		assertEquals(48, list.getImage(1).getHeight());
	}

	@Test
	public void aClassThatCannotBeMadeIsShownAndTheListStaysUsable() throws Exception {
		Emulator.start().destroyApp(true);
		assertNull(MidletInfo.getInstance("Hỏng, /none.png, no.Such, ").newInstance());
		javax.microedition.lcdui.Alert alert= (javax.microedition.lcdui.Alert) Emulator.current();
		assertTrue(alert.getString().indexOf("no.Such") >= 0);
		Emulator.access().commandAction(javax.microedition.lcdui.Alert.DISMISS_COMMAND, alert);
		Emulator.waitFor(() -> Emulator.current() instanceof javax.microedition.lcdui.List);
	}

	@Test
	public void captureKeyWritesThePngOfTheScreen() throws Exception {
		Emulator.start().destroyApp(true);
		File dir= new File(System.getProperty("user.home"), ".microemulator/filesystem/e/screenshots");
		File[] before= dir.listFiles();
		Canvas canvas= new Canvas() {
			public void PAINT(Graphics g) {
				g.setColor(0xff0000);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		Display.mc.show(canvas, null);
		Emulator.key(Canvas.capturekey);
		Emulator.waitFor(() -> !canvas.capturing && dir.listFiles() != null && dir.listFiles().length > (before == null ? 0 : before.length));
		File png= null;
		for (File f : dir.listFiles())
			if (png == null || f.lastModified() >= png.lastModified()) png= f;
		DataInputStream in= new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(png.toPath())));
		assertEquals(0x89504e47, in.readInt());
		in.readInt();
		int pixels= 0;
		for (;;) {
			int length= in.readInt();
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
				assertEquals(canvas.getHeight() * (1 + 4 * canvas.getWidth()), raw.length);
				assertEquals((byte) 0xff, raw[1]);
				assertEquals(0, raw[2]);
				pixels++;
			} else if (type.equals("IEND")) {
				break;
			}
		}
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
		Connector.UrlMap.put("http://exact.invalid/a", "http://" + host + "/exact");
		Connector.UrlMap.put("http://prefix.invalid/*", "http://" + host + "/prefix/*");
		Connector.UrlMap.put("*part.invalid*", "*" + host + "*");
		PrintStream stdout= System.out;
		ByteArrayOutputStream log= new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			for (String url : new String[] {"http://exact.invalid/a", "http://prefix.invalid/b", "http://part.invalid/c"}) {
				HttpConnection c= (HttpConnection) Connector.open(url, Connector.READ);
				assertEquals(200, c.getResponseCode());
				c.close();
			}
		} finally {
			System.setOut(stdout);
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
		assertNull(rms.read("TRmsTest", false));
		rms.save("TRmsTest", "xin chào", true);
		rms.save("TRmsTest", "lần hai", false);
		assertEquals("lần hai", rms.read("TRmsTest", false));
		assertEquals(0, rms.getin("TRmsIntTest", 7));
		rms.savein("TRmsIntTest", 250);
		assertEquals(250, rms.getin("TRmsIntTest", 0));
	}
}
