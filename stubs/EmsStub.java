/*
 * Stand-in for the EMS (the operator's element management system). The real EMS can't be had
 * here; this small HTTP server does its part of what AlarmManager sends, so that an application
 * embedding the library can be run and watched. JDK only. Run: java stubs/EmsStub.java <port>
 *
 * - POST <alarms context>?action=getAlarms with the alarms XML: every alarm in it becomes active,
 *   keyed by its alarm_id, at its alarm_level.
 * - DELETE <alarms context><clear context>&id=X&level=L: clears alarm X if it is active at L;
 *   with &level=L alone it clears every active alarm of level L.
 * Each request is printed (method, query, the ip/port headers) with the active alarms after it,
 * and answered 200.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EmsStub {

	/** active alarms: alarm_id to alarm_level */
	private static final Map<String, String> activeAlarms = new TreeMap<String, String>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", EmsStub::handle);
		server.start();
		System.out.println("EMS stub listening on 127.0.0.1:" + port);
	}

	private static synchronized void handle(HttpExchange exchange) {
		try {
			String method = exchange.getRequestMethod();
			String query = exchange.getRequestURI().getRawQuery();
			Map<String, String> params = new HashMap<String, String>();
			if (query != null) {
				for (String pair : query.split("&")) {
					String[] kv = pair.split("=", 2);
					params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
			}

			if (method.equals("POST")) {
				NodeList alarms = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(exchange.getRequestBody()).getElementsByTagName("alarm");
				for (int i = 0; i < alarms.getLength(); i++) {
					String id = null, level = null;
					NodeList alarmParams = ((Element) alarms.item(i)).getElementsByTagName("alarm_param");
					for (int j = 0; j < alarmParams.getLength(); j++) {
						Element param = (Element) alarmParams.item(j);
						if (param.getAttribute("name").equals("alarm_id"))
							id = param.getAttribute("value");
						else if (param.getAttribute("name").equals("alarm_level"))
							level = param.getAttribute("value");
					}
					activeAlarms.put(id, level);
				}
			}
			else if (method.equals("DELETE")) {
				String id = params.get("id");
				String level = params.get("level");
				if (id != null)
					activeAlarms.remove(id, level);
				else
					activeAlarms.values().removeIf(activeLevel -> activeLevel.equals(level));
			}

			System.out.println(method + " " + exchange.getRequestURI().getPath() + "?" + query
					+ " ip=" + exchange.getRequestHeaders().getFirst("ip") + " port=" + exchange.getRequestHeaders().getFirst("port")
					+ "\n  active alarms: " + activeAlarms);
			exchange.sendResponseHeaders(200, -1);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(400, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}
}
