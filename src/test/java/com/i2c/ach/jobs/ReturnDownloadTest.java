/*
 * Runs ReturnProcessor.downloadReturnFiles against embedded servers: an Apache SSHD SFTP server or
 * an Apache FtpServer FTPS server, both serving dir/bank. Each test seeds one ODFI whose returns
 * were last processed yesterday, along with its file namings. It writes candidate files under
 * bank/returns, starts one server and downloads into incoming. It then checks which files arrived
 * and where return_lproc_on ended up. stopServers shuts down whichever server the test started.
 */
package com.i2c.ach.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.i2c.ach.DbTestCase;
import com.i2c.ach.framework.FTPSConfigObj;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 5: the return files named for each day since the ODFI's last return processing are fetched from
 * the bank's SFTP server (port 22, as the code fixes it) or FTPS server (explicit TLS), both run here.
 */
public class ReturnDownloadTest extends DbTestCase {
	private static final String ODFI = "091000019";

	/**
	 * Taken once when the class loads, so every name built by ymd and md and every expected date
	 * in a run refer to the same day.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	/**
	 * Remote folder; both servers are rooted at its parent dir/bank, so the configured path
	 * /returns lands here.
	 */
	private File bank;

	/**
	 * Local target of the downloads; assertDownloaded compares its whole listing.
	 */
	private File incoming;

	private SshServer sftp;

	private FtpServer ftps;

	@Before
	public void folders() {
		bank = new File(dir, "bank/returns");
		bank.mkdirs();
		incoming = new File(dir, "incoming");
		incoming.mkdirs();
	}

	@After
	public void stopServers() throws Exception {
		// A field stays null when the test used the other protocol or none; stop(true) closes the
		// SSH server at once instead of waiting for sessions.
		if (sftp != null)
			sftp.stop(true);
		if (ftps != null)
			ftps.stop();
	}

	@Test
	public void sftpFetchesTheFilesOfEachDaySinceLastProcessing() throws Exception {
		// Scheme 2 names carry the day as yyyyMMdd, and the expectations show such files saved
		// locally with .csv in place of .txt.
		odfi("Y", "ORG1 RET .txt 2");
		// Only yesterday's and today's RET files fall between the last processing day and today;
		// the three-day-old file lies before that range, and XRET does not begin with the prefix.
		bankFiles("RET" + ymd(1) + "_1.txt", "RET" + ymd(0) + "_1.txt", "RET" + ymd(3) + "_1.txt", "XRET" + ymd(0) + "_1.txt");
		startSftp();

		ReturnProcessor.downloadReturnFiles(con, config("S", 0, null), incoming.getPath(), dir.getPath());

		assertDownloaded("RET" + ymd(0) + "_1.csv", "RET" + ymd(1) + "_1.csv");
		// The date moves to today because every day in the range succeeded; compare the next test.
		assertEquals(TODAY.toString(), value("select return_lproc_on from ach_odfis"));
	}

	@Test
	public void dayWhoseFileFailsIsTriedAgainInTheNextRun() throws Exception {
		odfi("Y", "ORG1 RET .txt 2");
		bankFiles("RET" + ymd(0) + "_1.txt");
		// yesterday's file is listed but can't be fetched
		Files.createSymbolicLink(new File(bank, "RET" + ymd(1) + "_1.txt").toPath(), new File(dir, "gone").toPath());
		startSftp();

		try {
			// Today's file is still fetched after yesterday's fails. The message ends with the
			// failed day's remote pattern: prefix, yyyyMMdd, * and postfix.
			ReturnProcessor.downloadReturnFiles(con, config("S", 0, null), incoming.getPath(), dir.getPath());
			fail("the failed expression is reported");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("RET" + ymd(1) + "*.txt"));
		}
		assertDownloaded("RET" + ymd(0) + "_1.csv");
		// The date stays at yesterday, so the next run starts again from the failed day.
		assertEquals(TODAY.minusDays(1).toString(), value("select return_lproc_on from ach_odfis"));
	}

	@Test
	public void ftpsFetchesNachaFilesAsTheyAreAndCsvFilesAsCsv() throws Exception {
		// Two namings of the same ODFI, fetched in one run: ORG1 with scheme 1 and .ach, ORG2 with
		// scheme 2 and .txt.
		odfi("Y", "ORG1 ACH .ach 1", "ORG2 CSV .txt 2");
		// Expected: the ACH files of today and yesterday keep their names, and today's CSV file
		// arrives as .csv. The three-day-old files and OTHER.ach are left behind.
		bankFiles("ACH" + md(1) + "01.ach", "ACH" + md(0) + "01.ach", "ACH" + md(3) + "01.ach", "CSV" + ymd(0) + "_1.txt", "CSV" + ymd(3) + "_1.txt", "OTHER.ach");
		File keystore = new File(dir, "ftps.p12");
		File cert = new File(dir, "ftps.crt");
		// Creates a self-signed RSA key for the server, then exports its certificate as PEM
		// (-rfc), so the client can be told to trust that one certificate.
		keytool("-genkeypair", "-alias", "ftps", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2",
				"-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "storepass");
		keytool("-exportcert", "-rfc", "-alias", "ftps", "-keystore", keystore.getPath(), "-storepass", "storepass", "-file", cert.getPath());
		SslConfigurationFactory ssl = new SslConfigurationFactory();
		ssl.setKeystoreFile(keystore);
		ssl.setKeystoreType("PKCS12");
		ssl.setKeystorePassword("storepass");
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("localhost");
		// Unlike the SFTP case, the FTPS config carries the port to connect to, so a free one is
		// picked here.
		int port = freePort();
		listener.setPort(port);
		listener.setSslConfiguration(ssl.createSslConfiguration());
		// Explicit TLS: the client connects in plain text and upgrades with AUTH TLS, instead of
		// encrypting from the first byte.
		listener.setImplicitSsl(false);
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		// Passwords are stored and compared as given, so the user saved below logs in with the
		// same string config() sends.
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		BaseUser user = new BaseUser();
		user.setName("bank");
		user.setPassword("secret");
		// Home dir/bank makes the FTP path /returns resolve to the bank folder, matching the SFTP
		// root.
		user.setHomeDirectory(new File(dir, "bank").getPath());
		factory.setUserManager(users.createUserManager());
		factory.getUserManager().save(user);
		ftps = factory.createServer();
		ftps.start();

		ReturnProcessor.downloadReturnFiles(con, config("T", port, cert.getPath()), incoming.getPath(), dir.getPath());

		assertDownloaded("ACH" + md(0) + "01.ach", "ACH" + md(1) + "01.ach", "CSV" + ymd(0) + "_1.csv");
		assertEquals(TODAY.toString(), value("select return_lproc_on from ach_odfis"));
	}

	@Test
	public void odfiWithoutAutoReturnsIsLeftAlone() throws Exception {
		// With flag N nothing is downloaded and the date stays at yesterday.
		odfi("N", "ORG1 RET .txt 2");

		ReturnProcessor.downloadReturnFiles(con, config("S", 0, null), incoming.getPath(), dir.getPath());

		assertDownloaded();
		assertEquals(TODAY.minusDays(1).toString(), value("select return_lproc_on from ach_odfis"));
	}

	/** The ODFI, last processed yesterday, and its return file namings "originId prefix postfix scheme". */
	private void odfi(String autoReturnFlag, String... namings) throws Exception {
		// Yesterday as the last processing day makes a run cover yesterday and today.
		sql("insert into ach_odfis (odfi_routing_no, auto_return_flag, return_lproc_on) values ('" + ODFI + "', '" + autoReturnFlag + "', '"
				+ TODAY.minusDays(1) + "')");
		for (String naming : namings) {
			// A naming is four space-separated fields, so no field may contain a space; a shorter
			// string throws ArrayIndexOutOfBoundsException.
			String[] v = naming.split(" ");
			sql("insert into ach_origin_odfis (ach_origin_id, odfi_routing_no, ret_file_prefix, ret_file_postfix, ret_file_scheme) values ('" + v[0]
					+ "', '" + ODFI + "', '" + v[1] + "', '" + v[2] + "', '" + v[3] + "')");
		}
	}

	private void startSftp() throws Exception {
		sftp = SshServer.setUpDefaultServer();
		sftp.setHost("localhost");
		sftp.setPort(22);
		// The host key is generated into dir/hostkey on first use, so no key file needs to exist
		// beforehand.
		sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(dir, "hostkey").toPath()));
		sftp.setPasswordAuthenticator((user, password, session) -> "bank".equals(user) && "secret".equals(password));
		// Without the SFTP subsystem the server would accept SSH logins but refuse SFTP channels.
		sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// The virtual root dir/bank maps /returns to bank/returns, as on the FTPS side.
		sftp.setFileSystemFactory(new VirtualFileSystemFactory(new File(dir, "bank").toPath()));
		sftp.start();
	}

	/**
	 * Type S picks SFTP and T picks FTPS; the SFTP tests pass port 0 and no certificate.
	 */
	private FTPSConfigObj config(String type, int port, String cert) {
		FTPSConfigObj config = new FTPSConfigObj();
		config.setOdfiRoutingNo(ODFI);
		config.setType(type);
		config.setFtpsHost("localhost");
		config.setFtpsPort(port);
		config.setFtpsPath("/returns");
		config.setUserId("bank");
		config.setPassword("secret");
		config.setServerCertFilePath(cert);
		return config;
	}

	private void bankFiles(String... names) throws Exception {
		// Each file holds "file " plus its name, so assertDownloaded can tell a transferred file
		// from an empty one.
		for (String name : names)
			Files.write(new File(bank, name).toPath(), ("file " + name + "\n").getBytes());
	}

	private void assertDownloaded(String... names) throws Exception {
		// Sorted sets compare names regardless of order, so a missing or an extra file both fail;
		// with no names, the folder must be empty.
		assertEquals(new TreeSet(Arrays.asList(names)), new TreeSet(Arrays.asList(incoming.list())));
		for (String name : names)
			assertTrue(name, new String(Files.readAllBytes(new File(incoming, name).toPath())).startsWith("file "));
	}

	/** The date daysAgo as yyyyMMdd (naming scheme 2). */
	private static String ymd(int daysAgo) {
		return TODAY.minusDays(daysAgo).format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** The month and day of daysAgo as one base-36 character each (naming scheme 1: 1-9, then A for 10). */
	private static String md(int daysAgo) {
		LocalDate day = TODAY.minusDays(daysAgo);
		// forDigit in radix 36 maps 1-9 to digits and 10-31 to a-v, upper-cased here; month 12
		// with day 5 gives "C5".
		return (Character.forDigit(day.getMonthValue(), 36) + "" + Character.forDigit(day.getDayOfMonth(), 36)).toUpperCase();
	}

	private static void keytool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
		System.arraycopy(args, 0, command, 1, args.length);
		// Output is merged and read to the end before waitFor, so keytool cannot stall on a full
		// pipe. It also serves as the failure message for a nonzero exit code.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
	}

	private static int freePort() throws Exception {
		// Port 0 lets the OS choose a free port; the socket is closed so the FTPS listener can
		// bind that number.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
