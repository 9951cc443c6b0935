/*
 * Stand-in for the three hosts the app fetches from, none of which exists here:
 * guide.example (programme guide), radios.example (radio list) and radio.example (stream list).
 * It runs as an HTTP proxy on this machine (the app's JVM gets http.proxyHost/http.proxyPort), so
 * the app keeps its URLs, and it answers from the files in data/ and the clock.
 * Usage: java stubs/GuideServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GuideServer {

	record Programme(String channel, String icon, String title, String type, String description,
			long start, long end, int minutes) {
	}

	static Path data;

	public static void main(String[] args) throws IOException {
		data = Path.of(System.getProperty("stubs.data", "stubs/data"));
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", GuideServer::handle);
		server.start();
		System.out.println("GuideServer listening on " + server.getAddress());
	}

	static void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		String body;
		int status = 200;
		try {
			if ("radios.example".equals(host) && uri.getPath().startsWith("/guiatv")) {
				body = radios();
			} else if ("radio.example".equals(host) && uri.getPath().equals("/radio/streams_development.xml")) {
				body = streams();
			} else if ("guide.example".equals(host) && uri.getPath().startsWith("/guiatv")) {
				body = guide(params(uri.getRawQuery()));
			} else {
				status = 404;
				body = "<error>unknown address</error>";
			}
		} catch (RuntimeException e) {
			status = 400;
			body = "<error>" + xml(String.valueOf(e.getMessage())) + "</error>";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	static List<String[]> params(String query) {
		List<String[]> out = new ArrayList<>();
		if (query == null)
			return out;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			out.add(new String[] { URLDecoder.decode(key, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8) });
		}
		return out;
	}

	static String param(List<String[]> params, String key) {
		for (String[] p : params)
			if (p[0].equals(key))
				return p[1];
		throw new IllegalArgumentException("missing " + key);
	}

	static List<String[]> rows(String file) {
		List<String[]> out = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8))
				if (!line.isBlank() && !line.startsWith("#"))
					out.add(line.split("\\|", -1));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	/** The data file's day laid on the days from yesterday (-1) to the day after tomorrow (2). */
	static List<Programme> schedule() {
		List<String[]> rows = rows("channels.txt");
		List<Programme> out = new ArrayList<>();
		LocalDate today = LocalDate.now();
		for (int day = -1; day <= 2; day++) {
			for (String[] r : rows) {
				long start = today.plusDays(day).atTime(LocalTime.parse(r[2]))
						.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() / 1000;
				int minutes = Integer.parseInt(r[5]);
				out.add(new Programme(r[0], r[1], r[3], r[4], r[6], start, minutes == 0 ? 0 : start + minutes * 60L,
						minutes));
			}
		}
		return out;
	}

	static long dayStart(int day) {
		return LocalDate.now().plusDays(day).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}

	static String guide(List<String[]> params) {
		String cmd = param(params, "cmd");
		long now = System.currentTimeMillis() / 1000;
		List<Programme> all = schedule();
		long today = dayStart(0);
		List<Programme> out = new ArrayList<>();
		switch (cmd) {
		case "today", "tomorrow", "post" -> {
			int day = cmd.equals("today") ? 0 : cmd.equals("tomorrow") ? 1 : 2;
			String channel = param(params, "channel");
			long from = dayStart(day), to = dayStart(day + 1);
			for (Programme p : all)
				if (p.channel().equals(channel) && p.start() >= from && p.start() < to)
					out.add(p);
		}
		case "nowchannels" -> {
			for (String[] p : params) {
				if (!p[0].equals("channels[]"))
					continue;
				Programme current = null, next = null;
				for (Programme q : all) {
					if (!q.channel().equals(p[1]))
						continue;
					if (q.start() <= now && q.end() > now)
						current = q;
					else if (q.start() > now && (next == null || q.start() < next.start()))
						next = q;
				}
				if (current != null) {
					out.add(current);
					if (next != null)
						out.add(next);
				}
			}
		}
		case "category" -> {
			String type = param(params, "category");
			for (Programme p : all)
				if (p.type().equals(type) && p.end() > now)
					out.add(p);
		}
		case "search" -> {
			String query = param(params, "query").toLowerCase(Locale.ROOT);
			for (Programme p : all)
				if (p.title().toLowerCase(Locale.ROOT).contains(query) && p.end() > now)
					out.add(p);
		}
		default -> throw new IllegalArgumentException("unknown cmd " + cmd);
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<programs>\n");
		for (Programme p : out) {
			sb.append("<program>").append(tag("channelName", p.channel())).append(tag("title", p.title()))
					.append(tag("starttime", "" + p.start())).append(tag("endtime", "" + p.end()))
					.append(tag("description", p.description())).append(tag("type", p.type()))
					.append(tag("duration", "" + p.minutes())).append(tag("icon", p.icon()));
			// the same title's other airings, from today on
			for (Programme o : all) {
				if (o.title().equals(p.title()) && o != p && o.start() >= today) {
					Date d = new Date(o.start() * 1000);
					sb.append("<extra>").append(tag("extra_day", new SimpleDateFormat("dd/MM").format(d)))
							.append(tag("extra_hour", new SimpleDateFormat("HH:mm").format(d)))
							.append(tag("extra_program", o.title())).append(tag("extra_channel", o.channel()))
							.append("</extra>");
				}
			}
			sb.append("</program>\n");
		}
		return sb.append("</programs>\n").toString();
	}

	static String radios() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<radios>\n");
		for (String[] r : rows("radios.txt"))
			sb.append("<program>").append(tag("channelName", r[0])).append(tag("stream", r[1]))
					.append(tag("icon", r[2])).append("</program>\n");
		return sb.append("</radios>\n").toString();
	}

	static String streams() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss><channel>\n");
		for (String[] r : rows("streams.txt"))
			sb.append("<item>").append(tag("title", r[0])).append(tag("link", r[1])).append("</item>\n");
		return sb.append("</channel></rss>\n").toString();
	}

	static String tag(String name, String value) {
		return "<" + name + ">" + xml(value) + "</" + name + ">";
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
