/*
 * Stand-in for Amazon S3, only the calls DataDownloader makes; not a real S3.
 *
 * Serves the files below a root folder over path-style URLs (http://127.0.0.1:PORT/bucket/key),
 * where the bucket is the first folder level under the root and the key the path below it.
 * Answers HEAD of a bucket and HEAD/GET of an object (whole or one byte range); anything
 * else gets 501 NotImplemented. Any signature is accepted. Binds to 127.0.0.1 only and prints
 * one line per request.
 *
 * Usage: java stubs.s3.S3StandIn PORT ROOT_FOLDER
 */
package stubs.s3;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;

public class S3StandIn {

	private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter
			.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

	private final File root;

	public S3StandIn(File root) {
		this.root = root;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("Usage: java stubs.s3.S3StandIn PORT ROOT_FOLDER");
			System.exit(2);
		}
		int port = Integer.parseInt(args[0]);
		File root = new File(args[1]).getCanonicalFile();
		if (!root.isDirectory()) {
			System.err.println(root + " is not a folder");
			System.exit(2);
		}
		S3StandIn standIn = new S3StandIn(root);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", standIn::handle);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		System.out.println("S3 stand-in on http://127.0.0.1:" + port + "/ serving " + root);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status;
		try {
			status = answer(exchange);
		} catch (IOException | RuntimeException e) {
			status = -1;
			e.printStackTrace();
		} finally {
			exchange.close();
		}
		String range = exchange.getRequestHeaders().getFirst("Range");
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
				+ (range == null ? "" : " Range: " + range) + " -> " + status);
	}

	private int answer(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		boolean head = "HEAD".equals(method);
		// getPath() decodes the percent-encoding the SDK applies to keys.
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		Headers out = exchange.getResponseHeaders();
		out.set("x-amz-request-id", UUID.randomUUID().toString());
		out.set("Server", "S3StandIn");
		if (!head && !"GET".equals(method)) {
			return error(exchange, 501, "NotImplemented", "Only GET and HEAD are served.", path);
		}
		String trimmed = path.startsWith("/") ? path.substring(1) : path;
		int slash = trimmed.indexOf('/');
		String bucket = slash < 0 ? trimmed : trimmed.substring(0, slash);
		String key = slash < 0 ? "" : trimmed.substring(slash + 1);
		File bucketFolder = new File(root, bucket);
		if (bucket.isEmpty() || !isInside(bucketFolder, root) || !bucketFolder.isDirectory()) {
			return error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist.", bucket);
		}
		// A bucket HEAD always reports us-east-1 in this stub, while S3 gives the region the
		// bucket was created in.
		if (key.isEmpty()) {
			if (!head || query != null) {
				return error(exchange, 501, "NotImplemented", "Bucket listings and sub-resources are not served.", bucket);
			}
			// HEAD bucket: doesBucketExist and the SDK's bucket region lookup
			out.set("x-amz-bucket-region", "us-east-1");
			exchange.sendResponseHeaders(200, -1);
			return 200;
		}
		File file = new File(bucketFolder, key);
		if (!isInside(file, bucketFolder) || !file.isFile()) {
			return error(exchange, 404, "NoSuchKey", "The specified key does not exist.", key);
		}
		long length = file.length();
		out.set("ETag", "\"" + md5Hex(file) + "\"");
		out.set("Last-Modified", HTTP_DATE.format(Instant.ofEpochMilli(file.lastModified())));
		out.set("Accept-Ranges", "bytes");
		// This type is fixed for every object in this stub, while S3 returns the Content-Type
		// stored with the object at upload.
		out.set("Content-Type", "application/octet-stream");
		String partNumber = param(query, "partNumber");
		if (partNumber != null && !"1".equals(partNumber)) {
			// a file is one part, as a real S3 object uploaded in one piece
			return error(exchange, 416, "InvalidPartNumber", "The requested partnumber is not satisfiable", key);
		}
		long from = 0;
		long to = length - 1;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
			String spec = range.substring("bytes=".length()).trim();
			int dash = spec.indexOf('-');
			try {
				if (dash == 0) {
					from = Math.max(0, length - Long.parseLong(spec.substring(1)));
				} else {
					from = Long.parseLong(spec.substring(0, dash));
					if (dash < spec.length() - 1) {
						to = Math.min(to, Long.parseLong(spec.substring(dash + 1)));
					}
				}
			} catch (NumberFormatException | StringIndexOutOfBoundsException e) {
				from = 0;
				to = length - 1;
				range = null;
			}
			if (range != null) {
				if (from >= length || from > to) {
					out.set("Content-Range", "bytes */" + length);
					return error(exchange, 416, "InvalidRange", "The requested range is not satisfiable", key);
				}
				status = 206;
				out.set("Content-Range", "bytes " + from + "-" + to + "/" + length);
			}
		}
		long count = to - from + 1;
		out.set("Content-Length", Long.toString(count));
		if (head) {
			exchange.sendResponseHeaders(status, -1);
			return status;
		}
		exchange.sendResponseHeaders(status, count == 0 ? -1 : count);
		try (RandomAccessFile in = new RandomAccessFile(file, "r");
				OutputStream body = exchange.getResponseBody()) {
			in.seek(from);
			byte[] buf = new byte[65536];
			long left = count;
			while (left > 0) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, left));
				if (n < 0) {
					break;
				}
				body.write(buf, 0, n);
				left -= n;
			}
		}
		return status;
	}

	private static int error(HttpExchange exchange, int status, String code, String message, String resource)
			throws IOException {
		String requestId = exchange.getResponseHeaders().getFirst("x-amz-request-id");
		Headers out = exchange.getResponseHeaders();
		out.set("Content-Type", "application/xml");
		if ("HEAD".equals(exchange.getRequestMethod())) {
			// HEAD answers carry no body; the SDK reads the status code alone
			exchange.sendResponseHeaders(status, -1);
			return status;
		}
		// This error body has no HostId element, which S3 error responses carry next to the
		// RequestId.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
				+ escape(message) + "</Message><Resource>" + escape(resource) + "</Resource><RequestId>"
				+ requestId + "</RequestId></Error>";
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream body = exchange.getResponseBody()) {
			body.write(bytes);
		}
		return status;
	}

	private static String param(String query, String name) {
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}

	private static boolean isInside(File file, File folder) throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	private static String md5Hex(File file) throws IOException {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			try (InputStream in = Files.newInputStream(file.toPath())) {
				byte[] buf = new byte[65536];
				int n;
				while ((n = in.read(buf)) > 0) {
					md5.update(buf, 0, n);
				}
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : md5.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
