package app.core;

import static org.junit.Assert.*;

import app.core.server.EngineServer;

import b.teldetec.microedition.lcdui.MID;

import com.nokia.mid.ui.DeviceControl;

import java.io.InputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import lib.Emulator;

import org.junit.After;
import org.junit.Test;

/** The engine app's jobs, as the launcher starts it. */
public class EngineTest {
	/**
	 * Stays null in tests that run without a server; one test also hands it back to null before
	 * tearDown.
	 */
	private EngineServer server;

	@After
	public void tearDown() throws Exception {
		// Stopped before leaving, so a running app sees the server go away rather than the other
		// way round.
		if (server != null) server.stop();
		// Each test ends back on the launcher's list, which the next launch expects.
		Emulator.leave();
	}

	/** Starts the engine app from the launcher's list, pointed at server (or at no server). */
	static Engine launch(EngineServer server) throws Exception {
		// Cleared so that a host set by an earlier test is not picked up by an app meant to run
		// without a server.
		if (server == null) System.clearProperty("Engine-Host");
		else {
			System.setProperty("Engine-Host", "127.0.0.1");
			// The server binds port 0, so the real port is only known from port().
			System.setProperty("Engine-Port", Integer.toString(server.port()));
		}
		Emulator.launch("Engine");
		// The engine is read only once the app's first screen is up.
		Emulator.waitFor(() -> Emulator.current() instanceof MetricsLog);
		return midlet().engine;
	}

	static BaseMidlet midlet() {
		return (BaseMidlet) MID.midlet;
	}


	@Test
	public void connectsThenWithTheServerStoppedRetriesOnceAndGoesOffline() throws Exception {
		// Port 0 lets the system pick a free port.
		server = new EngineServer("127.0.0.1", 0);
		Engine engine = launch(server);
		Emulator.waitFor(10000, () -> engine.view.status.equals("online"));
		assertEquals("POST /1 poll", server.requests.get(0));
		Emulator.leave();
		// Both the pump thread and every RequestWorker must be gone before relaunching, or the
		// second run's status and state could come from the first run's threads.
		Emulator.waitFor(2000, () -> !engine.pumpThread.isAlive());
		Emulator.waitFor(2000, () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof RequestWorker));

		server.stop();
		long started = System.currentTimeMillis();
		Engine again = launch(server);
		// Already stopped, so tearDown has nothing left to stop.
		server = null;
		assertEquals("connecting", again.view.status);
		Emulator.waitFor(15000, () -> again.view.status.equals("offline"));
		// Going offline in under 5 s from launch would mean no wait before the retry.
		assertTrue(System.currentTimeMillis() - started >= 5000);
		assertEquals(0, again.requester.state);
	}

	@Test
	public void keysRepeatWhenHeldAndPointerAndTimersReachTheView() throws Exception {
		Engine engine = launch(null);
		// Emulator.key presses and releases at once, so this is seen as a single key, not a
		// repeat.
		Emulator.key(53);
		Emulator.waitFor(2000, () -> engine.view.input.equals("key 53"));
		// Pressed and not released: the view must report it as held.
		Emulator.access().keyPressed(50);
		Emulator.waitFor(2000, () -> engine.view.input.equals("repeat 50"));
		Emulator.access().keyReleased(50);
		Emulator.access().pointerPressed(10, 20);
		Emulator.access().pointerDragged(15, 40);
		Emulator.waitFor(2000, () -> engine.view.input.equals("drag 15,40"));
		Emulator.access().pointerReleased(15, 40);
		Emulator.waitFor(2000, () -> engine.view.input.equals("release 15,40 from 10,20"));

		int[] fired = new int[2];
		ConnectionHost first = new ConnectionHost() {
			public void onIdle(int seq) { fired[0] = seq; }
		};
		ConnectionHost cancelled = new ConnectionHost() {
			public void onIdle(int seq) { fired[1] = seq; }
		};
		int id = engine.pump.scheduleAfter(first, 50);
		// The second timer is cancelled before its 60 ms run out.
		assertTrue(engine.pump.cancelMessage(engine.pump.scheduleAfter(cancelled, 60)));
		Emulator.waitFor(2000, () -> fired[0] == id);
		// Sleeps past the cancelled timer's 60 ms so a late firing would show.
		Thread.sleep(100);
		assertEquals(0, fired[1]);
	}

	@Test
	public void telemetrySetEnablesTheListedWidgetsAndSendReportsTheirCounters() throws Exception {
		// Without stored settings the first run has no telemetry kinds, which the null check below
		// relies on.
		UiState.deleteStore(Engine.SETTINGS_STORE);
		server = new EngineServer("127.0.0.1", 0);
		server.queue(81, 1, 2, 1, 5);
		Engine engine = launch(server);
		Emulator.waitFor(10000, () -> engine.telemetry.sender.getInts(Telemetry.HK_TELEMETRY_REQ) != null);
		// The set only takes effect on the next launch.
		assertNull(engine.pump.kinds);
		Emulator.leave();

		Engine again = launch(server);
		assertNotNull(again.pump.kinds);
		Emulator.waitFor(10000, () -> again.view.status.equals("online"));
		server.queue(81, 2);
		Emulator.waitFor(10000, () -> server.requests.get(server.requests.size() - 1).indexOf("kind 82") > 0);
		String report = server.requests.get(server.requests.size() - 1);
		// 12 pump counters and 15 pool timings, each as kind and value
		assertTrue(report, report.matches("POST /\\d+ kind 82: 27( -?\\d+){54}"));
		// Two of the counters' values must appear in the report.
		assertTrue(report, report.indexOf(" 24 ") > 0 && report.indexOf(" 10 ") > 0);
	}

	@Test
	public void recordsAndResourcesAreRead() throws Exception {
		launch(null);
		BaseMidlet midlet = midlet();
		Packet data = new Packet(4);
		data.writeInt(0x01020304);
		assertTrue(midlet.writeRecord("engine-test", data));
		assertTrue(midlet.checkPermission("javax.microedition.io.Connector.http"));
		// Only needs to return without throwing; the result is not checked.
		midlet.checkPermission("engine-test");
		assertArrayEquals(new byte[] {1, 2, 3, 4}, midlet.readRecord("engine-test"));
		RecordStore.openRecordStore("engine-empty", true).closeRecordStore();
		// An existing but empty store reads as null, the same as one that does not exist.
		assertNull(midlet.readRecord("engine-empty"));
		assertFalse(UiState.deleteStore("engine-empty"));
		assertNull(midlet.readRecord("engine-none"));

		InputStream[] manifests = midlet.getManifests();
		assertTrue(new String(manifests[0].readAllBytes()).startsWith("Manifest-Version"));
		assertNotNull(manifests[1]);
		assertEquals(1, Image.createImage(midlet.getImageResource(101)).getWidth());
		assertNotNull(midlet.getImageResource(102));
		assertNull(midlet.getImageResource(103));
		assertTrue(midlet.getDataResource().read() >= 0);
	}

	@Test
	public void platformRequestsReportToTheirCallback() throws Exception {
		launch(null);
		BaseMidlet midlet = midlet();
		String[] heard = new String[2];
		ConnectionHost callback = new ConnectionHost() {
			public void onDialResult(boolean dialed, boolean exit, Exception error) { heard[0] = dialed + " " + error; }
			public void onUrlOpened(boolean launched, boolean exit, Exception error) { heard[1] = launched + " " + exit; }
		};
		midlet.dialPhone("0123", callback);
		// Checked straight after the call, so the callback runs before dialPhone returns.
		assertEquals("false null", heard[0]);
		midlet.openUrl("http://127.0.0.1/", true, callback);
		assertEquals("false true", heard[1]);
		// the served wireless messaging API opens no connection, so nothing can be sent
		assertEquals(1, midlet.sendSms("sms://+5550000", "hi"));
		assertTrue(midlet.startVibration(100));
	}

	@Test
	public void starOpensToneSelectionWhoseChoiceIsStoredAndReadBack() throws Exception {
		launch(null);
		// Key code 42 is '*'.
		Emulator.key(42);
		Emulator.waitFor(() -> Emulator.current() instanceof Form);
		Form form = (Form) Emulator.current();
		assertEquals("Tone Selection", form.getTitle());
		Emulator.command("Cancel");
		Emulator.waitFor(() -> Emulator.current() instanceof MetricsLog);

		Emulator.key(42);
		// The same Form instance comes back on the second open.
		Emulator.waitFor(() -> Emulator.current() == form);
		((ChoiceGroup) form.get(0)).setSelectedIndex(1, true);
		((javax.microedition.lcdui.TextField) form.get(1)).setString("");
		((Gauge) form.get(2)).setValue(70);
		Emulator.command("OK");
		Emulator.waitFor(() -> Emulator.current() instanceof MetricsLog);
		assertEquals(1, MID.toneIndex);
		assertEquals(70, DeviceControl.level);
		// This key turns the lights down to level 0.
		Emulator.key(-10);
		Emulator.waitFor(() -> DeviceControl.level == 0);
		Emulator.leave();

		// Lights reset here, so level 70 after the relaunch can only come from the stored choice.
		DeviceControl.setLights(0, 0);
		launch(null);
		assertEquals(1, MID.toneIndex);
		assertEquals(70, DeviceControl.level);
		assertTrue(midlet().startVibration(50));
	}
}
