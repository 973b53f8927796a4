package app.core;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import lib.Emulator;

import org.junit.Test;

/** The rules that the engine's jobs rest on. */
public class CoreRulesTest {

	/** Reruns the static setup that leaving an engine app released, as a relaunch does. */
	@Before
	public void statics() {
		// Creating Static hands the registered ids to Stack, which reruns their setup.
		new Static();
	}

	/** A requester whose pool blocks in every open until released, and whose listener logs. */
	static class Fixture implements ConnectionHost {
		/**
		 * Listener calls are kept in order, so tests can check the exact sequence.
		 */
		final List<String> heard = new ArrayList<>();
		final Object gate = new Object();
		boolean open;
		final HttpRequester requester = new HttpRequester(this, this, this, this, this, "127.0.0.1", 80, this, new DataProvider(), null, null);

		public void onNetworkReady() { heard.add("ready"); }
		public void onStateChanged(boolean online, boolean paused) { heard.add("state " + online + " " + paused); }
		/**
		 * Blocks until release and then fails, so no connect attempt can succeed.
		 */
		public int openConnection(String url) throws IOException {
			synchronized (gate) {
				try {
					while (!open) gate.wait();
				} catch (InterruptedException e) {
				}
			}
			// Throwing after release lets every waiting worker end with a failure.
			throw new IOException(url);
		}
		void release() {
			synchronized (gate) {
				open = true;
				gate.notifyAll();
			}
		}
	}

	@Test
	public void requesterMovesOnlyAlongItsStateTable() {
		Fixture f = new Fixture();
		HttpRequester r = f.requester;
		// From the starting state only 2 is allowed; 0, 3, 6, 7 and -1 are refused.
		assertFalse(r.switchState(0));
		assertFalse(r.switchState(3));
		assertFalse(r.switchState(6));
		assertFalse(r.switchState(7));
		assertFalse(r.switchState(-1));
		assertTrue(r.switchState(2));
		// Entering state 2 reports ready once.
		assertEquals("[ready]", f.heard.toString());
		assertTrue(r.switchState(3));
		// 5 is refused from 3 but allowed from 2.
		assertFalse(r.switchState(5));
		assertTrue(r.switchState(2));
		assertTrue(r.switchState(5));
		// After 5 there is no way back to 2, only on to 6.
		assertFalse(r.switchState(2));
		assertTrue(r.switchState(6));
		// 6 is final, and no state may follow it.
		for (int s = 0; s < 7; s++) assertFalse(r.switchState(s));
		// Frees the blocked open so no worker thread stays waiting.
		f.release();
	}

	@Test
	public void oneRetryBeforeConnectingThreeAfterAndTheWatchdogEndsASilentConnection() {
		Fixture f = new Fixture();
		HttpRequester r = f.requester;
		r.beginConnect();
		// One failure before connecting only schedules a retry more than 4 seconds ahead.
		HttpRequester.registerFailure(r);
		assertTrue(HttpRequester.isPendingRetry(r));
		assertTrue(HttpRequester.getRetryAt(r) - System.currentTimeMillis() > 4000);
		assertEquals(2, r.state);
		// A second failure before connecting drops to state 0 and reports offline.
		HttpRequester.registerFailure(r);
		assertEquals(0, r.state);
		assertEquals("[ready, state false false]", f.heard.toString());

		r.beginConnect();
		HttpRequester.markConnected(r);
		HttpRequester.resetRetryCount(r);
		// Once connected, three failures are tolerated and the state stays 2.
		for (int i = 0; i < 3; i++) HttpRequester.registerFailure(r);
		assertEquals(2, r.state);
		// connected and no worker waiting too long: the watchdog keeps the connection
		r.onTimer(-1);
		assertEquals(2, r.state);
		// The fourth failure ends the connection.
		HttpRequester.registerFailure(r);
		assertEquals(0, r.state);
		// a new attempt that never connects is ended by the watchdog, though the last one connected
		r.beginConnect();
		r.onTimer(-1);
		assertEquals(0, r.state);

		Fixture silent = new Fixture();
		silent.requester.beginConnect();
		// 0 is not the watchdog's id, so this call is ignored.
		silent.requester.onTimer(0);
		assertEquals(2, silent.requester.state);
		// Timers has no pump here, so the watchdog's id is -1
		silent.requester.onTimer(-1);
		assertEquals(0, silent.requester.state);
		assertEquals("[ready, state false false]", silent.heard.toString());
		f.release();
		silent.release();
	}

	@Test
	public void aFailedOpenFreesItsPoolSlot() throws Exception {
		HttpConnectionPool pool = new HttpConnectionPool(new ConnectionHost() {}, null);
		java.net.ServerSocket socket = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
		// five slots: a malformed URL and a socket URL, six times each, never use them up
		for (int i = 0; i < 6; i++) {
			try {
				// A malformed URL fails at open, and its slot must be freed each time.
				pool.openConnection("nonsense");
				fail();
			} catch (RuntimeException expected) {
			}
			try {
				// A socket URL opens a connection of the wrong class, so the cast fails after the
				// slot is taken.
				pool.openConnection("socket://127.0.0.1:" + socket.getLocalPort());
				fail();
			} catch (ClassCastException expected) {
			}
		}
		socket.close();
	}

	@Test
	public void intHashMapRehashesAndKeepsNegativeKeys() {
		IntHashMap map = new IntHashMap();
		// Twenty keys, negatives included, make the map grow.
		for (int i = -8; i < 12; i++) assertNull(map.put(i * 21, "v" + i));
		// MIN_VALUE must be stored and found like any other key.
		assertNull(map.put(Integer.MIN_VALUE, "min"));
		assertNull(map.put(-1, "minus one"));
		assertNull(map.put(1, "one"));
		assertEquals(23, map.size());
		assertEquals(23, map.keys().length);
		for (int i = -8; i < 12; i++) assertEquals("v" + i, map.get(i * 21));
		assertEquals("min", map.get(Integer.MIN_VALUE));
		// Replacing a key returns its old value.
		assertEquals("one", map.put(1, "uno"));
		assertEquals("minus one", map.remove(-1));
		assertEquals("uno", map.get(1));
		assertFalse(map.containsKey(-1));
		try {
			// Null values are refused.
			map.put(2, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void intListGrowsFromEmptyAndShiftsOnRemove() {
		// Capacity 0 must still grow on the first add.
		IntList list = new IntList(0);
		for (int i = 0; i < 30; i++) list.add(i * 3);
		assertEquals(30, list.size());
		assertEquals(87, list.get(29));
		// Removing index 1 shifts the rest left, so 6 moves to index 1.
		assertEquals(3, list.removeAt(1));
		assertEquals(6, list.get(1));
		assertEquals(29, list.size());
		// 87 was at index 29 and is at 28 after the shift.
		assertEquals(28, list.indexOf(87));
		try {
			// The old last index is out of range after the removal.
			list.get(29);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void telemetrySetsKindsSendsEnabledCountersAndKeepsARunningMean() {
		List<Packet> sent = new ArrayList<>();
		List<String> reports = new ArrayList<>();
		ConnectionHost out = new ConnectionHost() {
			public void beginMessage(byte kind, ConnectionHost packet) { ((Packet) packet).writeByte(kind); }
			public ConnectionHost getSender() { return this; }
			public void send(ConnectionHost packet) { sent.add((Packet) packet); }
			public void reportCodeText(short level, short code, String text) { reports.add(code + " " + text); }
		};
		Telemetry t = new Telemetry(out, out, new Store(), new Store(), 0);
		HttpConnectionPool before = new HttpConnectionPool(out, t);
		Packet set = new Packet(0);
		set.writeInt(1);
		set.writeInt(20);
		// A kind set: 1, a count of 20, then 20 kinds, with slot 17 set to 5.
		for (int i = 0; i < 20; i++) set.writeInt(i == 17 ? 5 : 100 + i);
		t.receive(81, set);
		assertEquals(5, t.sender.getInts(Telemetry.HK_TELEMETRY_REQ)[17]);
		// A pool made before the kinds arrived does not see them.
		assertFalse(before.hasKinds());
		t.receive(81, new Packet(new byte[] {0, 0, 0, 2}));
		// A report request with no spans recorded sends nothing.
		assertTrue(sent.isEmpty());

		HttpConnectionPool pool = new HttpConnectionPool(out, t);
		assertTrue(pool.hasKinds());
		t.recordSpan(24, 25, 26, 10);
		t.recordSpan(24, 25, 26, 20);
		// Spans of 10, 20 and 30 give count 3, mean 20 and last value 30.
		t.recordSpan(24, 25, 26, 30);
		t.receive(81, new Packet(new byte[] {0, 0, 0, 2}));
		Packet report = sent.get(0);
		// 82 is the report kind, one above the request's 81.
		assertEquals(82, report.getBuffer()[0]);
		Packet body = new Packet(java.util.Arrays.copyOfRange(report.getBuffer(), 1, report.getLength()));
		assertEquals(15, body.readInt());
		int[] firstPairs = {24, 3, 25, 20, 26, 30, 27, 0};
		for (int i = 0; i < firstPairs.length; i++) assertEquals(firstPairs[i], body.readInt());

		t.receive(81, new Packet(new byte[] {0, 0, 0, 1, -1, -1, -1, -1}));
		t.receive(81, new Packet(new byte[] {0, 0, 0, 9}));
		// Codes -1 and 9 are each reported under code 156 with their value.
		assertEquals("[156 -1, 156 9]", reports.toString());
		pool.attachTelemetry(null);
		// Detaching telemetry clears the pool's kinds.
		assertFalse(pool.hasKinds());
	}

	@Test
	public void pumpFiresTimersByDeadlineAndRepeatsOnlyHeldKeysOfAnActiveView() throws Exception {
		Engine engine = EngineTest.launch(null);
		MessagePump pump = engine.pump;
		View view = engine.view;
		List<String> fired = new ArrayList<>();
		String[] names = {"a", "b", "c"};
		// Scheduled out of order, they fire by deadline: b at 100, c at 200, a at 300.
		long[] delays = {300, 100, 200};
		int[] ids = new int[3];
		for (int i = 0; i < 3; i++) {
			String name = names[i];
			ids[i] = pump.scheduleAfter(new ConnectionHost() {
				public void onIdle(int seq) { fired.add(name); }
			}, delays[i]);
		}
		Emulator.waitFor(2000, () -> fired.size() == 3);
		assertEquals("[b, c, a]", fired.toString());
		// A timer that has fired cannot be cancelled, and neither can an unknown id.
		assertFalse(pump.cancelMessage(ids[0]));
		assertFalse(pump.cancelMessage(-1));

		// With the flag off, a held key is delivered once and never repeated.
		pump.sendFlag(false);
		pump.KeyPressed(50);
		Emulator.waitFor(2000, () -> view.input.equals("key 50"));
		Thread.sleep(700);
		assertEquals("key 50", view.input);
		// With the flag on, a held key repeats.
		pump.sendFlag(true);
		pump.KeyPressed(51);
		Emulator.waitFor(2000, () -> view.input.equals("repeat 51"));
		pump.clearHeldKey();
		// After clearing the held key, the drag stays the last input seen.
		pump.pointerDragged(1, 1);
		Thread.sleep(700);
		assertEquals("drag 1,1", view.input);
		// with no platform repeat to refresh it, a held key stops repeating after 1500 ms
		pump.KeyPressed(52);
		Thread.sleep(1600);
		assertEquals("repeat 52", view.input);
		pump.pointerDragged(2, 2);
		Thread.sleep(500);
		assertEquals("drag 2,2", view.input);
		// a key the platform keeps repeating repeats at the loop's idle pace, not on every pass
		pump.KeyPressed(53);
		int repeats = 0;
		for (int i = 0; i < 150; i++) {
			pump.keyRepeated(53);
			// Cleared on each pass, so only a repeat from within this 10 ms pass counts.
			view.input = "";
			Thread.sleep(10);
			if (view.input.equals("repeat 53")) repeats++;
		}
		pump.clearHeldKey();
		// Over 150 passes of about 10 ms, fewer than 30 repeats shows they follow the idle pace.
		assertTrue("repeats " + repeats, repeats > 0 && repeats < 30);
		// Leaving releases the statics, which the setup method reruns before the next test.
		Emulator.leave();
	}
}
