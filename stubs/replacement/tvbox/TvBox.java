/* Stand-in for the TV box (set-top box) on the phone's LAN, a device no registry serves. It runs on
 * 127.0.0.1: the remote-control protocol on the app's fixed TCP port 5867 (frames of a 4-byte length
 * plus {"TYPE","PASSWORD","DATA"} JSON; TYPE 8 answers the length-prefixed device JSON, every other
 * TYPE the 4-byte int 7, all big-endian like the app's remote/ByteHelp), an Apache FtpServer
 * (user/password "ftp", write access, passive on 127.0.0.1) and a plain HTTP GET server, both on free
 * ports and both serving a temp folder holding /apk/upload/pic/ and /apk/upload/video/. It cannot show
 * anything: it keeps and prints what the phone told it (keys pressed, files played, videos pushed). */
package replacement.tvbox;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TvBox {
	public static final int REMOTE_PORT = 5867;
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final File root;
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<Socket>());
	private ServerSocket control;
	private FtpServer ftp;
	private HttpServer http;
	private int ftpPort;

	private TvBox(File root) {
		this.root = root;
	}

	/** Binds 127.0.0.1:5867 for control, plus free ports for FTP and HTTP. */
	public static TvBox start() {
		try {
			File root = Files.createTempDirectory("tvbox").toFile();
			new File(root, "apk/upload/pic").mkdirs();
			new File(root, "apk/upload/video").mkdirs();
			TvBox box = new TvBox(root);
			box.startFtp();
			box.startHttp();
			box.control = new ServerSocket(REMOTE_PORT, 50, InetAddress.getByName("127.0.0.1"));
			Thread t = new Thread(new Runnable() {
				public void run() {
					box.acceptLoop();
				}
			}, "tvbox-control");
			t.setDaemon(true);
			t.start();
			return box;
		} catch (Exception e) {
			throw new IllegalStateException("TV box stand-in failed to start", e);
		}
	}

	public int ftpPort() {
		return ftpPort;
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public File root() {
		return root;
	}

	/** What the phone did, in order: "key 19", "video /apk/upload/video/a.mp4", "pic ...", "push {...}". */
	public List<String> events() {
		synchronized (events) {
			return new ArrayList<String>(events);
		}
	}

	public void stop() {
		try {
			control.close();
		} catch (IOException e) {
		}
		synchronized (clients) {
			for (Socket s : clients) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
		}
		ftp.stop();
		http.stop(0);
	}

	private void startFtp() throws Exception {
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(freePort());
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress("127.0.0.1");
		data.setPassiveExternalAddress("127.0.0.1");
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("ftp");
		user.setPassword("ftp");
		user.setHomeDirectory(root.getAbsolutePath());
		user.setAuthorities(Arrays.<Authority>asList(new WritePermission(), new ConcurrentLoginPermission(0, 0)));
		users.save(user);
		factory.setUserManager(users);
		ftp = factory.createServer();
		ftp.start();
		ftpPort = listener.getPort();
	}

	private static int freePort() throws IOException {
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** Plain GET of the files under root; no Range (the app's DownLoadHelp sends none). */
	private void startHttp() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				File f = new File(root, ex.getRequestURI().getPath());
				if (!"GET".equals(ex.getRequestMethod()) || !f.isFile()
						|| !f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
					ex.sendResponseHeaders(404, -1);
				} else {
					ex.sendResponseHeaders(200, f.length());
					Files.copy(f.toPath(), ex.getResponseBody());
				}
				ex.close();
			}
		});
		http.start();
	}

	private void acceptLoop() {
		while (!control.isClosed()) {
			try {
				final Socket s = control.accept();
				clients.add(s);
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "tvbox-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** Answers the frames of one connection in order until the phone closes it. */
	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] head = new byte[4];
			while (true) {
				try {
					in.readFully(head);
				} catch (EOFException e) {
					break;
				}
				byte[] body = new byte[ByteBuffer.wrap(head).getInt()];
				in.readFully(body);
				JsonNode frame = MAPPER.readTree(new String(body, "UTF-8"));
				int type = frame.path("TYPE").asInt();
				String data = frame.path("DATA").isNull() ? null : frame.path("DATA").asText(null);
				byte[] reply;
				if (type == 8) {
					byte[] json = deviceJson().getBytes("UTF-8");
					reply = ByteBuffer.allocate(4 + json.length).putInt(json.length).put(json).array();
				} else {
					String event = (type == 2 ? "key " : type == 5 ? "video " : type == 6 ? "pic "
							: type == 4 ? "push " : "type" + type + " ") + data;
					events.add(event);
					System.out.println("tvbox: " + event);
					reply = ByteBuffer.allocate(4).putInt(7).array();
				}
				out.write(reply);
				out.flush();
			}
		} catch (IOException e) {
			// connection dropped or closed by stop()
		} finally {
			clients.remove(s);
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** Exactly the keys model/DeviceBean reads (it fails on unknown ones). */
	private String deviceJson() {
		return "{\"NAME\":\"TvBox\",\"HTTP_PORT\":\"" + httpPort() + "\",\"FTP_PORT\":\"" + ftpPort
				+ "\",\"REMOTE_PORT\":\"" + REMOTE_PORT + "\"}";
	}

	public static void main(String[] args) throws InterruptedException {
		TvBox box = start();
		System.out.println("tvbox: control 127.0.0.1:" + REMOTE_PORT + ", ftp " + box.ftpPort() + " (ftp/ftp), http "
				+ box.httpPort() + ", root " + box.root());
		Thread.currentThread().join();
	}
}
