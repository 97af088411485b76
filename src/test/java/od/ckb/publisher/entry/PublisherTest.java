package od.ckb.publisher.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import od.ckb.publisher.bao.PublisherUtilBao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PublisherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Path in, out, pub, top;

	@Before
	public void setUp() throws Exception {
		in = tmp.newFolder("in").toPath();
		out = tmp.newFolder("out").toPath();
		pub = tmp.newFolder("pub").toPath();
		top = tmp.newFolder("top").toPath();
		Files.createDirectory(top.resolve("processed"));
	}

	private String request(String type, String publishType, Path inputPath, Path publishPath) throws Exception {
		String json = "{\"requestType\":\"" + type + "\",\"requestPublishType\":\"" + publishType + "\",\"inputPath\":\"" + inputPath
				+ "\",\"outputRootPath\":\"" + out + "\"" + (publishPath == null ? "" : ",\"outputRootPublishPath\":\"" + publishPath + "\"") + "}";
		File file = tmp.newFile();
		Files.write(file.toPath(), json.getBytes("UTF-8"));
		return file.getPath();
	}

	private String run(String... args) {
		PrintStream stdout = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			Publisher.main(args);
		} finally {
			System.setOut(stdout);
		}
		System.out.print(buffer);
		return buffer.toString();
	}

	private static void assertCounts(String log, int read, int processed, int errors) {
		assertTrue(log, log.contains("Input files read count ==> " + read + "\n"));
		assertTrue(log, log.contains("Input files processed count ==> " + processed + "\n"));
		assertTrue(log, log.contains("Input files error count ==> " + errors + "\n"));
	}

	private Path touch(Path path) throws Exception {
		Files.createDirectories(path.getParent());
		return Files.createFile(path);
	}

	@Test
	public void invalidRequestsMoveNothing() throws Exception {
		touch(in.resolve("U0123456.pdf"));
		String[] requests = {
			request("MAP", "PUBLISH", in, null),
			request("PLANOGRAM", "COPY", in, null),
			request("PLANOGRAM", "PUBLISH", in, null),
			request("PLANOGRAM", "PUBLISH", in, pub),
			request("FLOORPLAN", "STAGE", in, null),
			request("FLOORPLAN", "PUBLISH", in.resolve("missing"), null),
			request("FLOORPLAN", "PUBLISH", in, pub.resolve("missing")),
		};
		for (String requestFile : requests) {
			String log = run(requestFile, top.toString());
			assertTrue(log, log.contains("Exception occured. See previous messages."));
			assertCounts(log, 0, 0, 0);
		}
		assertTrue(Files.exists(in.resolve("U0123456.pdf")));
		assertEquals(0, out.toFile().list().length);
		assertEquals(0, top.resolve("processed").toFile().list().length);
	}

	@Test
	public void wrongArgumentCountEndsInException() {
		String log = run("request.json");
		assertTrue(log.contains("Need to provide two arguments. Publishing request file and data top path"));
		assertTrue(log.contains("Exception occured. See previous messages."));
		assertCounts(log, 0, 0, 0);
	}

	@Test
	public void requestIsWrittenBackAsJson() throws Exception {
		String json = PublisherUtilBao.createPublisherRequestJsonString(
				PublisherUtilBao.createPublisherRequestBean(request("PLANOGRAM", "PUBLISH", in, pub)));
		assertTrue(json, json.contains("\"requestType\":\"PLANOGRAM\""));
		assertTrue(json, json.contains("\"requestPublishType\":\"PUBLISH\""));
		assertTrue(json, json.contains("\"inputPath\":\"" + in + "\""));
		assertTrue(json, json.contains("\"outputRootPath\":\"" + out + "\""));
		assertTrue(json, json.contains("\"outputRootPublishPath\":\"" + pub + "\""));
	}
}
