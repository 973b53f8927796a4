/*
 * Stand-in for the game's server (not the real server): a plain loopback TCP server that reads a
 * small world from a text file (stubs/game/world.txt) and answers the game client's line protocol
 * (unnamed.NetworkSender) from it. Start: java game.server.GameServer PORT WORLD_FILE [silent]
 * ("silent" answers login and moves but acknowledges no command, so the clients' timeouts show).
 *
 * Client lines: LOGIN user pass | RUN n mode | NAV state arg | OPEN id.. | FINISH id | ACT v target code
 * | ASSIGN v unit item | REPAIR v unit | CANCEL v unit | SELL v id | TEND v id | STAGE n | USE item qty mode
 * | SYNC id | SAY text | PREP.. | TICK.. | SPEED n | GROUP join|leave n | PLOT.. | SUBMIT..
 * Server lines: ERR text | MSG text | STATE n [level [world, in state 23]] | PLAYER id name | ITEM.. | SALE.. | REQ.. | VILLAGE..
 * | TILES.. | UNIT index.. | STRUCT.. | LIST ids | ACK op code | FRAME imageId x y w h png-hex
 * | ACTOR id state x y | PLOTOPEN id | PLANT id item flag png-hex,.. | HARVEST id item | PLOTGONE id
 * | CONNECT 0|1 text | GROUP inviteId. NAV 24 opens the player's plot of the world (ACTOR, PLOTOPEN,
 * and PLANT with one image a wanted input); SUBMIT harvests its crop when the inputs are the wanted
 * ones, else -1; PLOT go removes it. A line typed on the standard input goes to every client.
 */
package game.server;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class GameServer implements Runnable {
    private final ServerSocket server;
    private final boolean silent;
    private final List<String[]> accounts = new ArrayList<>();
    /** Catalog lines sent at login as they are: ITEM, SALE, REQ. */
    private final List<String> catalog = new ArrayList<>();
    private final List<int[]> sales = new ArrayList<>();
    private String village;
    private String tiles;
    /** Unit fields as in the UNIT line without the index; structure fields as in STRUCT without the label. */
    private final List<int[]> units = new ArrayList<>();
    private final List<int[]> structs = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    /** plot lines of the world; FRAME lines sent at login; the clients' outputs; every line received. */
    private final List<String[]> plots = new ArrayList<>();
    private final List<String> frames = new ArrayList<>();
    private final List<PrintStream> clients = new ArrayList<>();
    public final List<String> received = java.util.Collections.synchronizedList(new ArrayList<>());

    public GameServer(int port, String worldFile, boolean silent) throws Exception {
        this.silent = silent;
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(worldFile), "UTF-8"));
        for (String line; (line = in.readLine()) != null;) {
            String[] w = line.trim().split(" ");
            switch (w[0]) {
                case "account": accounts.add(w); break;
                case "item": catalog.add("ITEM" + line.substring(4)); break;
                case "sale": catalog.add("SALE" + line.substring(4)); sales.add(ints(w, 1, 2)); break;
                case "req": catalog.add("REQ" + line.substring(3)); break;
                case "village": village = line.substring(8); break;
                case "tiles": tiles = w[1]; break;
                case "unit": units.add(ints(w, 1, 13)); break;
                case "struct": structs.add(ints(w, 1, 12)); labels.add(w[13]); break;
                case "plot": plots.add(w); break;
                case "frame": frames.add("FRAME" + line.substring(5) + " " + png(ints(w, 2, 1)[0] + ints(w, 4, 1)[0],
                        ints(w, 3, 1)[0] + ints(w, 5, 1)[0], 0x30a030)); break;
            }
        }
        in.close();
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
    }

    private static int[] ints(String[] w, int from, int count) {
        int[] v = new int[count];
        for (int i = 0; i < count; i++) v[i] = Integer.parseInt(w[from + i]);
        return v;
    }

    /** Starts a server on its own thread; port 0 takes a free port (see port()). */
    public static GameServer start(int port, String worldFile, boolean silent) throws Exception {
        GameServer s = new GameServer(port, worldFile, silent);
        Thread t = new Thread(s);
        t.setDaemon(true);
        t.start();
        return s;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void close() throws Exception {
        server.close();
    }

    public void run() {
        try {
            while (true) {
                final Socket client = server.accept();
                new Thread(() -> serve(client)).start();
            }
        } catch (Exception e) {
        }
    }

    private void serve(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            PrintStream out = new PrintStream(client.getOutputStream(), true, "UTF-8");
            synchronized (clients) {
                clients.add(out);
            }
            String player = null;
            for (String line; (line = in.readLine()) != null;) {
                System.out.println("game server < " + line);
                received.add(line);
                String[] w = line.split(" ");
                if (w[0].equals("LOGIN")) {
                    player = login(w, out);
                } else if (player != null) {
                    synchronized (this) {
                        command(w, line, player, out);
                    }
                }
            }
            client.close();
        } catch (Exception e) {
            System.out.println("game server: " + e);
        }
    }

    private String login(String[] w, PrintStream out) {
        for (String[] a : accounts) {
            if (w.length == 3 && a[1].equals(w[1]) && a[2].equals(w[2])) {
                for (String c : catalog) send(out, c);
                for (String f : frames) send(out, f);
                send(out, "PLAYER " + a[3] + " " + a[1]);
                sendVillage(out);
                send(out, "STATE -1");
                return a[1];
            }
        }
        send(out, "ERR Sai tài khoản hoặc mật khẩu!");
        return null;
    }

    private synchronized void sendVillage(PrintStream out) {
        send(out, "VILLAGE " + village);
        send(out, "TILES " + tiles);
        for (int i = 0; i < units.size(); i++) sendUnit(out, i);
        for (int i = 0; i < structs.size(); i++) sendStruct(out, structs.get(i));
    }

    private void sendUnit(PrintStream out, int i) {
        StringBuilder sb = new StringBuilder("UNIT ").append(i);
        for (int v : units.get(i)) sb.append(' ').append(v);
        send(out, sb.toString());
    }

    private void sendStruct(PrintStream out, int[] s) {
        StringBuilder sb = new StringBuilder("STRUCT");
        for (int v : s) sb.append(' ').append(v);
        send(out, sb.append(' ').append(labels.get(structs.indexOf(s))).toString());
    }

    private int[] struct(int id) {
        for (int[] s : structs) if (s[0] == id) return s;
        return new int[12];
    }

    private void ack(PrintStream out, String op, int code) {
        if (!silent) send(out, "ACK " + op + " " + code);
    }

    /** Applies one command to the world and answers it. */
    private void command(String[] w, String line, String player, PrintStream out) {
        int[] a = new int[w.length];
        for (int i = 1; i < w.length; i++) {
            try {
                a[i] = Integer.parseInt(w[i]);
            } catch (NumberFormatException e) {
            }
        }
        switch (w[0]) {
            case "RUN":
                if (a[1] == 10) sendVillage(out);
                send(out, "STATE " + (a[1] == 8 ? -1 : a[1] == 9 ? 11 : a[1] == 10 ? 25 : a[1]));
                break;
            case "NAV":
                if (!w[1].equals("back")) send(out, "STATE " + a[1]);
                if (a[1] == 24) openPlot(player, out);
                break;
            case "OPEN": sendVillage(out); break;
            case "FINISH": send(out, "STATE 25"); break;
            case "ACT":
                if (a[3] == 100 || a[3] == 111 || a[3] == 123 || a[3] == 124) {
                    int[] u = units.get(a[2]);
                    if (a[3] == 100) u[2] = u[1] == 2 ? 123 : 37;
                    if (a[3] == 111) u[7] = 100;
                    if (a[3] == 123) { u[9] = 0; u[11] = 0; }
                    if (a[3] == 124) { u[10] = 0; u[12] = 0; }
                    sendUnit(out, a[2]);
                } else {
                    int[] s = struct(a[2]);
                    if (a[3] == 122) s[5] = 100;
                    if (a[3] == 121) s[7] = 0;
                    if (a[3] == 120) s[8] = 0;
                    if (a[3] >= 116 && a[3] <= 119) s[6] = 0;
                    if (structs.contains(s)) sendStruct(out, s);
                }
                ack(out, "ACT", a[3]);
                break;
            case "ASSIGN": {
                int[] u = units.get(a[2]);
                u[5] = a[3];
                u[0] = a[3] == -1 ? 6 : 0;
                u[6] = 0;
                u[7] = 0;
                if (a[3] == -1) u[2] = u[1] == 2 ? 120 : 34;
                sendUnit(out, a[2]);
                int[] seeds = struct(a[3]);
                if (a[3] >= 111 && a[3] <= 115 && structs.contains(seeds) && seeds[2] > 0) {
                    seeds[2]--;
                    sendStruct(out, seeds);
                }
                if (a[3] != -1) ack(out, "ASSIGN", a[3]);
                break;
            }
            case "REPAIR":
            case "CANCEL":
                units.get(a[2])[0] = 6;
                if (w[0].equals("CANCEL")) units.get(a[2])[5] = -1;
                sendUnit(out, a[2]);
                ack(out, w[0], 0);
                break;
            case "SELL":
            case "TEND": {
                int[] s = struct(a[2]);
                if (w[0].equals("SELL")) { s[4] = 0; s[5] = 0; } else s[9] = 0;
                if (structs.contains(s)) sendStruct(out, s);
                ack(out, w[0], 0);
                break;
            }
            case "STAGE":
                village = village.replaceFirst("^(\\S+ \\S+ \\S+) \\S+", "$1 0");
                sendVillage(out);
                ack(out, "STAGE", a[1]);
                break;
            case "USE":
                for (int[] s : sales) {
                    if (s[0] == a[1] && a[3] == 1) s[1] = Math.max(0, s[1] - a[2]);
                }
                ack(out, "USE", a[1]);
                break;
            case "SYNC": {
                StringBuilder sb = new StringBuilder("LIST ");
                for (int[] s : sales) for (int i = 0; i < s[1]; i++) sb.append(sb.length() > 5 ? "," : "").append(s[0]);
                send(out, sb.toString());
                break;
            }
            case "SAY": send(out, "MSG " + player + ": " + line.substring(4)); break;
            case "SUBMIT":
                if (plot(player) != null) send(out, "HARVEST " + plot(player)[1] + " " + (w[1].equals(plot(player)[5]) ? plot(player)[4] : "-1"));
                break;
            case "PLOT":
                if (w[1].equals("go") && plot(player) != null) send(out, "PLOTGONE " + plot(player)[1]);
            case "SPEED":
            case "GROUP":
                ack(out, w[0], a.length > 1 ? a[1] : 0);
                break;
        }
    }

    /** The world's plot line of the player's account, or null. */
    private String[] plot(String player) {
        for (String[] acc : accounts) for (String[] p : plots) if (acc[1].equals(player) && p[1].equals(acc[3])) return p;
        return null;
    }

    /** The player stands on the plot, it opens and its planting starts; CONNECT 0 when there is none. */
    private void openPlot(String player, PrintStream out) {
        String[] p = plot(player);
        if (p == null) {
            send(out, "CONNECT 0 Chưa có ruộng để trồng!");
            return;
        }
        send(out, "ACTOR " + p[1] + " 2 " + p[2] + " " + p[3]);
        send(out, "PLOTOPEN " + p[1]);
        StringBuilder sb = new StringBuilder();
        for (String k : p[5].split(",")) sb.append(sb.length() > 0 ? "," : "").append(png(16, 16, 0x303030 * Integer.parseInt(k)));
        send(out, "PLANT " + p[1] + " " + p[4] + " 0 " + sb);
    }

    /** A w x h PNG of one colour, as hex digits. */
    private static String png(int w, int h, int rgb) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < w * h; i++) img.setRGB(i % w, i / w, rgb);
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b.toByteArray()) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Sends the line to every client connected. */
    public void push(String line) {
        synchronized (clients) {
            for (PrintStream out : clients) send(out, line);
        }
    }

    private static void send(PrintStream out, String line) {
        out.print(line + "\n");
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        GameServer s = new GameServer(Integer.parseInt(args[0]), args[1], args.length > 2 && args[2].equals("silent"));
        System.out.println("game server on 127.0.0.1:" + s.port() + ", world " + args[1]);
        new Thread(s).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null;) s.push(line);
    }
}
