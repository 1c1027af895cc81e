// Stand-in for the traffic back-end server. It answers the app's POSTs (/refresh, /incidents,
// /incident, /cameras, /response) in the app's message envelope and the upgrade check (GET /upgrade),
// all computed from the request and the plain data files in stubs/data. Each request and its answer
// are logged to standard output.
// Run from the project root: java stubs/server/BackendStub.java [port] [datadir]   (8642, stubs/data)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class BackendStub {
	static Path data;
	static final Map<String, byte[]> sessions = new HashMap<>();       // account -> session blob (message 99)
	static final Set<String> pushed = new HashSet<>();                 // accounts sent their push page
	static final List<String> responses = new ArrayList<>();           // block 7 actions received

	interface Body { void write(DataOutputStream out) throws IOException; }

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", BackendStub::handle);
		server.start();
		System.out.println("back-end stand-in on http://127.0.0.1:" + port + " with data from " + data.toAbsolutePath());
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		StringBuilder log = new StringBuilder(ex.getRequestMethod() + " " + ex.getRequestURI());
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				get(path, ex.getRequestURI().getQuery(), new DataOutputStream(answer), log);
			} else {
				post(path, readBlocks(ex.getRequestBody(), log), answer, log);
			}
			ex.sendResponseHeaders(200, answer.size() == 0 ? -1 : answer.size());
			ex.getResponseBody().write(answer.toByteArray());
		} catch (Exception e) {
			log.append(" -> 500 ").append(e);
			ex.sendResponseHeaders(500, -1);
		}
		ex.close();
		System.out.println(log);
	}

	// Request body: blocks [int32 tag][int32 len][len bytes] until the end.
	static Map<Integer, byte[]> readBlocks(InputStream in, StringBuilder log) throws IOException {
		DataInputStream din = new DataInputStream(new ByteArrayInputStream(in.readAllBytes()));
		Map<Integer, byte[]> blocks = new LinkedHashMap<>();
		while (din.available() > 0) {
			int tag = din.readInt();
			byte[] body = new byte[din.readInt()];
			din.readFully(body);
			blocks.put(tag, body);
			log.append(" [").append(tag).append(":").append(body.length).append("]");
		}
		return blocks;
	}

	static void post(String path, Map<Integer, byte[]> blocks, ByteArrayOutputStream answer, StringBuilder log) throws IOException {
		DataInputStream head = in(blocks.get(14));
		String key = head.readUTF(), name = head.readUTF();
		String account = key.isEmpty() ? name : key;
		log.append(" account=").append(account);
		DataOutputStream out = new DataOutputStream(answer);
		if ("/refresh".equals(path)) {
			if (key.isEmpty()) {
				for (String[] a : rows("accounts.txt", 2)) {
					if (a[0].equals(name) || a[0].equals("*")) {
						account = a[1];
						final String newKey = a[1];
						message(out, 9, log, "account " + newKey, d -> { d.writeUTF(newKey); d.writeUTF(name); });
						break;
					}
				}
			}
			byte[] echoed = blocks.getOrDefault(99, new byte[0]);
			byte[] session = sessions.computeIfAbsent(account, a -> ("session " + a + " since " + new Date()).getBytes(StandardCharsets.UTF_8));
			log.append(Arrays.equals(echoed, session) ? " (session echoed)" : " (new session)");
			message(out, 99, log, "session", d -> d.write(session));
			List<String[]> alerts = rows("alerts.txt", 5);
			message(out, 1, log, alerts.size() + " alerts", d -> {
				d.writeInt(alerts.size());
				for (String[] a : alerts) {
					d.writeByte(num(a[0]));
					d.writeByte(num(a[1]));
					d.writeByte(num(a[2]) / 2 - 90);
					d.writeShort(num(a[3]));
					d.writeShort(num(a[4]));
				}
			});
			cameraMessages(out, log);
			markers(out, log);
			for (String[] p : rows("push.txt", 4)) {
				if ((p[0].equals(account) || p[0].equals("*")) && pushed.add(account)) {
					message(out, 8, log, "push page '" + p[1] + "'", d -> {
						d.writeUTF(p[1]);
						d.writeUTF(p[2]);
						String[] links = p[3].isEmpty() ? new String[0] : p[3].split(";");
						d.writeByte(links.length);
						for (String link : links) {
							d.writeUTF(link.substring(0, link.indexOf('=')).trim());
							d.writeUTF(link.substring(link.indexOf('=') + 1).trim());
						}
					});
					break;
				}
			}
		} else if ("/incidents".equals(path)) {
			// The app reads the list by the version of the last markers message, so they come first.
			List<String[]> incidents = markers(out, log);
			message(out, 28, log, incidents.size() + " incidents", d -> {
				d.writeShort(incidents.size());
				for (String[] i : incidents) {
					d.writeUTF(i[0]);
					d.writeInt(num(i[1]));
					d.writeInt(num(i[2]));
					d.writeUTF(i[5]);
					points(d, i[4]);
					d.writeByte(num(i[3]));
				}
			});
		} else if ("/incident".equals(path)) {
			boolean v2 = blocks.containsKey(29);
			String asked = in(blocks.get(v2 ? 29 : 19)).readUTF();
			String[] found = null;
			for (String[] i : rows("incidents.txt", 7))
				if (i[0].equals(asked)) found = i;
			final String[] i = found;
			if (null == i) {
				// Unknown (cleared) incident: no points is the app's "Incident unavailable" path.
				message(out, v2 ? 30 : 20, log, "'" + asked + "' unknown", d -> {
					if (v2) { d.writeUTF(asked); d.writeInt(0); d.writeInt(0); d.writeUTF(""); d.writeByte(0); }
				});
			} else if (v2) {
				message(out, 30, log, "details of " + asked, d -> {
					d.writeUTF(i[0]);
					d.writeInt(num(i[1]));
					d.writeInt(num(i[2]));
					d.writeUTF(i[6]);
					if (points(d, i[4]) > 0) d.writeByte(num(i[3]));
				});
			} else {
				message(out, 20, log, "details of " + asked, d -> {
					d.writeShort(num(i[1]));
					d.writeShort(num(i[2]));
					d.writeUTF(i[6]);
				});
			}
		} else if ("/cameras".equals(path)) {
			if (blocks.containsKey(21)) {
				// The current image of a camera that is on; unknown and off cameras have none (empty).
				int id = in(blocks.get(21)).readInt();
				byte[] png = new byte[0];
				for (String[] c : rows("cameras.txt", 8))
					if (num(c[0]) == id && c[4].equals("yes")) png = Files.readAllBytes(data.resolve(c[7]));
				final byte[] image = png;
				message(out, 22, log, "image of camera " + id, d -> d.write(image));
			} else {
				cameraMessages(out, log);
			}
		} else if ("/response".equals(path)) {
			DataInputStream r = in(blocks.get(7));
			String action = r.readUTF();
			responses.add(account + " " + action + " " + r.readBoolean() + " " + r.readInt());
			log.append(" -> recorded '").append(action).append("' (").append(responses.size()).append(" so far)");
		} else {
			throw new FileNotFoundException(path);
		}
	}

	// Camera states (2: id, active, x, y) and camera list (31: id, name, flags, channel).
	static void cameraMessages(DataOutputStream out, StringBuilder log) throws IOException {
		List<String[]> cams = rows("cameras.txt", 8);
		message(out, 2, log, cams.size() + " camera states", d -> {
			d.writeInt(cams.size());
			for (String[] c : cams) {
				d.writeInt(num(c[0]));
				d.writeBoolean(c[4].equals("yes"));
				d.writeShort(num(c[5]));
				d.writeShort(num(c[6]));
			}
		});
		message(out, 31, log, cams.size() + " cameras", d -> {
			d.writeInt(cams.size());
			for (String[] c : cams) {
				d.writeInt(num(c[0]));
				d.writeUTF(c[1]);
				d.writeByte(num(c[2]));
				d.writeShort(num(c[3]));
			}
		});
	}

	// GET: the upgrade check answers an UpdateNotice body {bool available, bool mandatory, UTF url, UTF message}.
	static void get(String path, String query, DataOutputStream out, StringBuilder log) throws IOException {
		if ("/upgrade".equals(path)) {
			String[] u = rows("upgrade.txt", 4).get(0);
			out.writeBoolean(u[0].equals("yes"));
			out.writeBoolean(u[1].equals("yes"));
			out.writeUTF(u[2]);
			out.writeUTF(u[3]);
			log.append(" -> upgrade ").append(u[0].equals("yes") ? u[2] : "none");
		} else {
			out.write(("<html><body>Page " + path + " " + query + "</body></html>").getBytes(StandardCharsets.UTF_8));
			log.append(" -> page");
		}
	}

	// Incident markers (26, the v2 markers): name, x, y, points, type.
	static List<String[]> markers(DataOutputStream out, StringBuilder log) throws IOException {
		List<String[]> incidents = rows("incidents.txt", 7);
		message(out, 26, log, incidents.size() + " markers", d -> {
			d.writeShort(incidents.size());
			for (String[] i : incidents) {
				d.writeUTF(i[0]);
				d.writeInt(num(i[1]));
				d.writeInt(num(i[2]));
				points(d, i[4]);
				d.writeByte(num(i[3]));
			}
		});
		return incidents;
	}

	// Writes points "x,y x,y ..." as int8 k, k x {int32 x, int32 y}; returns k.
	static int points(DataOutputStream d, String text) throws IOException {
		String[] pts = text.isEmpty() ? new String[0] : text.split("\\s+");
		d.writeByte(pts.length);
		for (String p : pts) {
			d.writeInt(num(p.split(",")[0]));
			d.writeInt(num(p.split(",")[1]));
		}
		return pts.length;
	}

	// Response envelope: [int32 id][int32 len][len bytes].
	static void message(DataOutputStream out, int id, StringBuilder log, String what, Body body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		body.write(new DataOutputStream(bytes));
		out.writeInt(id);
		out.writeInt(bytes.size());
		bytes.writeTo(out);
		log.append(" -> ").append(id).append("(").append(bytes.size()).append(" bytes: ").append(what).append(")");
	}

	// Data file rows: '|'-separated, trimmed; the last column takes the rest of the line; '#' starts a comment line.
	static List<String[]> rows(String file, int columns) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] cols = line.split("\\|", columns);
			for (int i = 0; i < cols.length; i++) cols[i] = cols[i].trim();
			rows.add(Arrays.copyOf(cols, columns));
		}
		return rows;
	}

	static int num(String s) {
		return Integer.parseInt(s.trim());
	}

	static DataInputStream in(byte[] block) {
		return new DataInputStream(new ByteArrayInputStream(block));
	}
}
