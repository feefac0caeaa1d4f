/*
 * A stand-in for the app's game server, which can't be had here; it is not that server. It answers
 * the SOAP operation MobTextResponse and the web pages the app asks for, as the app's own callers
 * use them (shared/SERVICE.md), computing each reply from its input and its own state, and prints
 * what the real server would send by SMS. It answers over HTTPS, with a certificate for
 * api-host.example that the JDK's keytool makes at its start, behind a proxy that takes CONNECT: the
 * app keeps naming api-host.example, the JVM's https.proxyHost/https.proxyPort point it here, and
 * the client trusts the certificate (its SSLContext Tls, or the file KeyStoreFile as trust store).
 * Settings: the port (0 for any free one), CurrentVersion and Status: main's arguments, or the fields.
 * The accounts it starts with come from stubs/accounts.txt.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ServiceStandIn {

	public volatile String CurrentVersion = "1.0.0.1";
	public volatile String Status = "1";

	static final String HostName = "api-host.example";
	static final String Host = "https://" + HostName;
	public static final String KeyStorePassword = "standin";
	static final String DownloadUrl = Host + "/download";
	static final List<String> Pages = Arrays.asList("dashboard", "playroom", "tickethistory", "drawhistory",
			"nettopay", "balancesummery", "returnbalance", "returnuserbalance", "transferbalance", "canceltransfer",
			"receivebalance", "transferhistory", "dailyresultchart", "drawresult", "chnagepassword", "newuser",
			"userlist", "gamesetting");
	static final long DrawMillis = 15 * 60 * 1000L;

	static class Account {
		String guid = UUID.randomUUID().toString(), loginId, password, mobile, email, vcode;
		int role;
		double balance;
		boolean verified;
	}

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<Long, Integer> results = new HashMap<Long, Integer>();
	private final Random random = new Random();
	public final Path KeyStoreFile;
	/** Serves with the certificate and trusts it. */
	public final SSLContext Tls;
	private final HttpsServer server;
	private final ServerSocket proxy;

	public ServiceStandIn(int port, String accountsFile) throws IOException, GeneralSecurityException, InterruptedException {
		for (String line : Files.readAllLines(Paths.get(accountsFile))) {
			String[] f = line.split(",");
			if (line.startsWith("#") || f.length < 6)
				continue;
			Account a = account(f[0], f[1], f[2], f[3], Integer.parseInt(f[4]));
			a.balance = Double.parseDouble(f[5]);
			a.verified = true;
		}
		KeyStoreFile = Files.createTempDirectory("standin").resolve("standin.p12");
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=" + HostName, "-ext", "SAN=dns:" + HostName, "-storetype", "PKCS12",
				"-keystore", KeyStoreFile.toString(), "-storepass", KeyStorePassword).inheritIO().start();
		if (keytool.waitFor() != 0)
			throw new IOException("keytool could not make the certificate");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(KeyStoreFile)) {
			keys.load(in, KeyStorePassword.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, KeyStorePassword.toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		Tls = SSLContext.getInstance("TLS");
		Tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(Tls));
		server.createContext("/", this::handle);
		server.start();
		proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (true)
				try {
					Socket client = proxy.accept();
					new Thread(() -> tunnel(client)).start();
				} catch (IOException e) {
					return;
				}
		});
		accept.setDaemon(true);
		accept.start();
	}

	/** Takes a proxy's CONNECT to api-host.example:443 and joins the connection to the HTTPS server. */
	private void tunnel(Socket client) {
		try (Socket c = client; Socket https = new Socket("127.0.0.1", server.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			StringBuilder head = new StringBuilder();
			while (head.indexOf("\r\n\r\n") < 0) {
				int b = in.read();
				if (b < 0)
					return;
				head.append((char) b);
			}
			OutputStream out = c.getOutputStream();
			if (!head.toString().startsWith("CONNECT " + HostName + ":443 ")) {
				out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread back = new Thread(() -> {
				try {
					https.getInputStream().transferTo(out);
					c.shutdownOutput();
				} catch (IOException e) {
					// the other side closed
				}
			});
			back.start();
			in.transferTo(https.getOutputStream());
			https.shutdownOutput();
			back.join();
		} catch (IOException | InterruptedException e) {
			// the connection ended
		}
	}

	public static void main(String[] args) throws Exception {
		ServiceStandIn standIn = new ServiceStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080, "stubs/accounts.txt");
		if (args.length > 2) {
			standIn.CurrentVersion = args[1];
			standIn.Status = args[2];
		}
		System.out.println("Service stand-in on 127.0.0.1:" + standIn.port() + "; run the app with -Dhttps.proxyHost=127.0.0.1"
				+ " -Dhttps.proxyPort=" + standIn.port() + " -Djavax.net.ssl.trustStore=" + standIn.KeyStoreFile
				+ " -Djavax.net.ssl.trustStorePassword=" + KeyStorePassword);
	}

	public int port() {
		return proxy.getLocalPort();
	}

	private Account account(String loginId, String password, String mobile, String email, int role) {
		Account a = new Account();
		a.loginId = loginId;
		a.password = password;
		a.mobile = mobile;
		a.email = email;
		a.role = role;
		accounts.put(loginId, a);
		return a;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int code = 200;
		String type = "text/html; charset=utf-8", body;
		if (path.equals("/service.asmx") && exchange.getRequestMethod().equals("POST")) {
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String reply = answer(part(request, "Do"), part(request, "Params"));
			type = "text/xml; charset=utf-8";
			body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body><MobTextResponseResponse xmlns=\"http://tempuri.org/\"><MobTextResponse>" + escape(reply)
					+ "</MobTextResponse></MobTextResponseResponse></soap:Body></soap:Envelope>";
		} else if (path.startsWith("/page/") && Pages.contains(path.substring(6))) {
			body = page(path.substring(6), exchange.getRequestURI().getQuery());
		} else {
			code = 404;
			body = "<html><head><title>not found</title></head><body>" + escape(path) + "</body></html>";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String part(String request, String name) {
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL).matcher(request);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&") : "";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private Account byGuid(String guid) {
		for (Account a : accounts.values())
			if (a.guid.equals(guid) && a.verified)
				return a;
		return null;
	}

	private String page(String name, String query) {
		String userId = query != null && query.startsWith("UserId=") ? query.substring(7) : "";
		Account a = byGuid(userId);
		boolean open = a != null || (name.equals("dailyresultchart") && userId.isEmpty());
		return "<html><head><title>" + (open ? "success" : "denied") + "</title></head><body><h1>" + name
				+ "</h1><p>" + (a != null ? "USERID: " + escape(a.loginId) : open ? "" : "Unknown user") + "</p></body></html>";
	}

	private static String date(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(millis);
	}

	synchronized String answer(String action, String params) {
		String[] p = params.split(",", -1);
		switch (action) {
		case "mobuserlogin": {
			Account a = p.length > 2 ? accounts.get(p[1]) : null;
			if (a == null || !a.password.equals(p[2]))
				return "Invalid LoginID or Password";
			if (!a.verified)
				return "Account is not verified";
			String role = a.role <= 2 ? "Admin" : a.role <= 5 ? "Manager" : "User";
			return String.join("_", a.guid, a.loginId, role, String.valueOf(a.role), "Online",
					String.format(Locale.ENGLISH, "%.2f", a.balance), date("dd MMM yyyy", System.currentTimeMillis()),
					"Game" + p[0], DownloadUrl, CurrentVersion, Status);
		}
		case "mobuseraccount": {
			if (p.length < 5 || p[1].isEmpty() || p[2].isEmpty())
				return "LoginID and Password are required";
			if ((p[1] + p[2]).matches(".*[_~].*"))
				return "LoginID and Password may not hold _ or ~";
			Account a = accounts.get(p[1]);
			if (a == null) {
				a = account(p[1], p[2], p[3], p[4], 6);
				a.vcode = String.format("%06d", random.nextInt(1000000));
				System.out.println("SMS to " + a.mobile + ": your verification code is " + a.vcode);
				return "1";
			}
			return a.verified && a.password.equals(p[2]) ? "2" : "LoginID already exists";
		}
		case "mobcodeverify":
			for (Account a : accounts.values())
				if (!a.verified && p.length > 1 && a.vcode.equals(p[1])) {
					a.verified = true;
					return a.loginId + "_" + a.password;
				}
			return "-1";
		case "mobrecoverpswd": {
			Account a = accounts.get(p[0]);
			if (a == null || p.length < 2 || !a.mobile.equals(p[1]))
				return "LoginID and Mobile do not match";
			System.out.println("SMS to " + a.mobile + ": your password is " + a.password);
			return "1";
		}
		case "mobappversion":
			return Status + "," + CurrentVersion + "," + DownloadUrl;
		case "pageurl": {
			StringBuilder reply = new StringBuilder();
			for (String name : Pages)
				reply.append(name).append('~').append(Host).append("/page/").append(name).append(',');
			return reply.append("version~").append(Status + "_" + CurrentVersion + "_" + DownloadUrl).toString();
		}
		case "mobdrawresult": {
			long now = System.currentTimeMillis();
			Calendar day = Calendar.getInstance();
			day.setTimeInMillis(now);
			long offset = day.get(Calendar.ZONE_OFFSET) + day.get(Calendar.DST_OFFSET);
			long last = (now + offset) / DrawMillis * DrawMillis - offset, next = last + DrawMillis;
			Integer result = results.get(last);
			if (result == null)
				results.put(last, result = random.nextInt(100));
			long left = (next - now) / 1000;
			return String.join("_", date("yyyyMMddHHmm", next), "Game" + p[0],
					String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60), date("HH:mm", next),
					date("dd MMM yyyy", now)) + "," + String.join("_", "Game" + p[0], date("HH:mm", last), String.valueOf(result));
		}
		case "usergamesetting":
			return Host + "/page/gamesetting";
		default:
			return "Unknown action " + action;
		}
	}
}
