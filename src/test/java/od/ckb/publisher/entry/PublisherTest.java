/*
 * Runs the Publisher entry point end to end against temporary folders and checks its exit code,
 * its printed counts, where files end up and the alert mail it sends. Each test writes a JSON
 * request file with request, then starts Publisher in a child JVM through run, passing the request
 * file and the top folder. The test then inspects the folders and the captured log. The fields in,
 * out, pub and top are rebuilt before every test, and request reads out when it is called, so a
 * test that reassigns out changes later requests.
 */
package od.ckb.publisher.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import od.ckb.publisher.bao.PublisherUtilBao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

public class PublisherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Path in, out, pub, top;

	/**
	 * Publisher is expected to archive handled files under top/processed, so that folder must
	 * exist before any run.
	 */
	@Before
	public void setUp() throws Exception {
		in = tmp.newFolder("in").toPath();
		out = tmp.newFolder("out").toPath();
		pub = tmp.newFolder("pub").toPath();
		top = tmp.newFolder("top").toPath();
		Files.createDirectory(top.resolve("processed"));
	}

	private String request(String type, String publishType, Path inputPath, Path publishPath) throws Exception {
		// The publishing path key is left out entirely when publishPath is null. This lets tests
		// send a request without it rather than one with an empty value.
		String json = "{\"requestType\":\"" + type + "\",\"requestPublishType\":\"" + publishType + "\",\"inputPath\":\"" + inputPath
				+ "\",\"outputRootPath\":\"" + out + "\"" + (publishPath == null ? "" : ",\"outputRootPublishPath\":\"" + publishPath + "\"") + "}";
		File file = tmp.newFile();
		Files.write(file.toPath(), json.getBytes("UTF-8"));
		return file.getPath();
	}

	// Publisher.main ends in System.exit, so each run is a java process of its own
	private String run(int exitCode, String... args) throws Exception {
		// The mail host and port are copied from this JVM's system properties, so the child can
		// only reach the test mail server if the build sets them. An unset property is passed as
		// the text null.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dmail.smtp.host=" + System.getProperty("mail.smtp.host"), "-Dmail.smtp.port=" + System.getProperty("mail.smtp.port"), Publisher.class.getName()));
		command.addAll(Arrays.asList(args));
		File output = tmp.newFile();
		// Standard error is merged into the same file, so exception names printed by the child can
		// be searched in the returned log.
		int status = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start().waitFor();
		String log = new String(Files.readAllBytes(output.toPath()), "UTF-8");
		System.out.print(log);
		// The log is the failure message, so a wrong exit status shows everything the child
		// printed.
		assertEquals(log, exitCode, status);
		return log;
	}

	private static void assertCounts(String log, int read, int processed, int errors) {
		// The trailing newline stops a count of 1 from matching a printed 10.
		assertTrue(log, log.contains("Input files read count ==> " + read + "\n"));
		assertTrue(log, log.contains("Input files processed count ==> " + processed + "\n"));
		assertTrue(log, log.contains("Input files error count ==> " + errors + "\n"));
	}

	private static String names(Path folder) {
		// Listings are sorted because File.list gives no fixed order, which keeps the joined
		// string comparable.
		String[] names = folder.toFile().list();
		Arrays.sort(names);
		return String.join(",", names);
	}

	private Path touch(Path path) throws Exception {
		Files.createDirectories(path.getParent());
		// Files.createFile fails if the file already exists, so each path may be touched only once
		// per folder.
		return Files.createFile(path);
	}

	@Test
	public void invalidRequestsMoveNothing() throws Exception {
		touch(in.resolve("U0123456.pdf"));
		// Each request breaks one rule: an unknown type, an unknown publish type, PLANOGRAM
		// PUBLISH without a publish path, a missing input folder or a missing publish folder. A
		// pair that passes in another test but not here would count as a break too.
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
			// Every invalid request must fail before any file is read, giving exit 1 and counts of
			// 0, 0 and 0.
			String log = run(1, requestFile, top.toString());
			assertTrue(log, log.contains("Exception occured. See previous messages."));
			assertCounts(log, 0, 0, 0);
		}
		assertTrue(Files.exists(in.resolve("U0123456.pdf")));
		assertEquals(0, out.toFile().list().length);
		assertEquals(0, top.resolve("processed").toFile().list().length);
	}

	@Test
	public void wrongArgumentCountEndsInException() throws Exception {
		String log = run(1, "request.json");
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

	@Test
	public void planogramStageSortsIntoSeriesFolders() throws Exception {
		touch(in.resolve("U0123456.pdf"));
		touch(in.resolve("u0012345.pdf"));
		touch(in.resolve("X123.pdf"));
		touch(in.resolve("U1"));
		// Only existing series folders are used as targets; the copy-error test shows that a
		// missing one gives NoSuchFileException.
		Files.createDirectories(out.resolve("US/1000 series/200 series"));
		Files.createDirectories(out.resolve("US/0900 series/100 series"));
		String log = run(0, request("PLANOGRAM", "STAGE", in, null), top.toString());
		assertTrue(Files.exists(out.resolve("US/1000 series/200 series/U0123456.pdf")));
		assertTrue(Files.exists(out.resolve("US/0900 series/100 series/u0012345.pdf")));
		assertTrue(Files.exists(top.resolve("processed/U0123456.pdf")));
		assertTrue(Files.exists(top.resolve("processed/u0012345.pdf")));
		assertEquals("U1,X123.pdf", names(in));
		// Four files are read. The two well-formed names are moved and archived, while X123.pdf
		// and U1 are counted as errors and stay in the input folder.
		assertCounts(log, 4, 2, 2);
		assertTrue(log.contains("Sucessfull execution of Publisher"));
	}

	@Test
	public void planogramPublishCopiesStagedFilesUnderShortName() throws Exception {
		Path staged = out.resolve("US/1000 series/200 series/U0123456.pdf");
		Files.write(touch(staged), "pog".getBytes("UTF-8"));
		Files.write(in.resolve("poglist.txt"), "U0123456\nU00045AB\nU12345\n".getBytes("UTF-8"));
		String log = run(0, request("PLANOGRAM", "PUBLISH", in, pub), top.toString());
		// The staged file's content proves that the copy under the shorter name came from the
		// staged file.
		assertEquals("pog", new String(Files.readAllBytes(pub.resolve("U1234.pdf")), "UTF-8"));
		assertTrue(Files.exists(top.resolve("processed/U0123456.pdf")));
		assertFalse(Files.exists(staged));
		assertEquals("U1234.pdf", String.join(",", pub.toFile().list()));
		assertEquals("U12345,poglist.txt", names(in));
		assertCounts(log, 4, 1, 1);
	}

	@Test
	public void copyErrorIsNotClearedByALaterMissingFolder() throws Exception {
		touch(in.resolve("U0123456.pdf"));
		touch(in.resolve("U0234567.pdf"));
		// each file in turn meets a non-empty folder in its place and the other a missing series folder, so one run ends on the missing folder
		for (String target : new String[] {"US/1000 series/200 series/U0123456.pdf", "US/2000 series/300 series/U0234567.pdf"}) {
			// A fresh out folder per pass lets request pick up a layout where only this target's
			// series folders exist.
			out = tmp.newFolder().toPath();
			// Putting x inside a folder at the target path leaves a non-empty directory where the
			// file should go. Only this file's series folders are created, so the other file finds
			// its series folder missing.
			touch(out.resolve(target).resolve("x"));
			String log = run(1, request("PLANOGRAM", "STAGE", in, null), top.toString());
			assertTrue(log, log.contains("DirectoryNotEmptyException") && log.contains("NoSuchFileException"));
			assertTrue(log, log.contains("Exception occured. See previous messages."));
		}
	}

	@Test
	public void floorplanPublishCopiesToOutputRoot() throws Exception {
		touch(in.resolve("store 12.pdf"));
		String log = run(0, request("FLOORPLAN", "PUBLISH", in, null), top.toString());
		// With no publish path, FLOORPLAN PUBLISH copies straight to the output root, keeping the
		// name even with a space in it.
		assertTrue(Files.exists(out.resolve("store 12.pdf")));
		assertTrue(Files.exists(top.resolve("processed/store 12.pdf")));
		assertEquals(0, in.toFile().list().length);
		assertCounts(log, 1, 1, 0);
	}

	@Test
	public void failedCopySendsAlertEmail() throws Exception {
		touch(in.resolve("U0123456.pdf"));
		GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP);
		greenMail.start();
		try {
			// No series folders exist, so the move fails with NoSuchFileException, yet the run
			// still exits 0 and counts the file as neither processed nor an error.
			String log = run(0, request("PLANOGRAM", "STAGE", in, null), top.toString());
			// Waits up to five seconds for two messages, then checks only the first.
			assertTrue(greenMail.waitForIncomingEmail(5000, 2));
			MimeMessage message = greenMail.getReceivedMessages()[0];
			assertEquals("oncall@publisher.example", message.getRecipients(Message.RecipientType.TO)[0].toString());
			assertEquals("cc.contact@publisher.example", message.getRecipients(Message.RecipientType.CC)[0].toString());
			assertEquals("***Page*** PROD - Exceptions in the nightly (LCM) POG processing", message.getSubject());
			String body = GreenMailUtil.getBody(message);
			assertTrue(body, body.contains("java.nio.file.NoSuchFileException"));
			assertTrue(body, body.contains(out.resolve("US/1000 series/200 series").toString()));
			assertTrue(Files.exists(in.resolve("U0123456.pdf")));
			assertCounts(log, 1, 0, 0);
		} finally {
			greenMail.stop();
		}
	}
}
