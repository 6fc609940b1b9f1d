/*
 * Stand-in for the platform's FTPS client (com.i2c.ftps.ssl.FTPSClient), which can't be had
 * here: downloads files over explicit FTPS (AUTH TLS, PROT P, passive, binary) with
 * commons-net. A given server certificate file is the one certificate trusted; without one,
 * the JVM's default trust store decides. It writes no log; the log path is only kept.
 */
package com.i2c.ftps.ssl;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.regex.Pattern;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class FTPSClient {

	private String logPath;
	private org.apache.commons.net.ftp.FTPSClient ftps;

	public FTPSClient(String logPath) {
		this.logPath = logPath;
	}

	public void connect(String host, int port, String user, String password, String serverCertFilePath) throws IOException, GeneralSecurityException {
		ftps = new org.apache.commons.net.ftp.FTPSClient(false);
		ftps.setTrustManager(trustManager(serverCertFilePath));
		ftps.connect(host, port);
		if (!FTPReply.isPositiveCompletion(ftps.getReplyCode())) {
			quit();
			throw new IOException("FTPS server refused connection: " + host + ":" + port);
		}
		if (!ftps.login(user, password)) {
			String reply = ftps.getReplyString();
			quit();
			throw new IOException("FTPS login failed for " + user + ": " + reply);
		}
		ftps.execPBSZ(0);
		ftps.execPROT("P");
		ftps.enterLocalPassiveMode();
		ftps.setFileType(FTP.BINARY_FILE_TYPE);
	}

	/**
	 * Downloads the files of remoteDir matching pattern (* stands for any text) into localDir.
	 */
	public void getFilesUsingWildCard(String pattern, String remoteDir, String localDir) throws IOException {
		getFilesUsingWildCard(pattern, remoteDir, localDir, null);
	}

	/**
	 * As above, saving each file under the given extension (name.txt -> name.ach).
	 */
	public void getFilesUsingWildCard(String pattern, String remoteDir, String localDir, String extension) throws IOException {
		if (ftps == null || !ftps.isConnected())
			throw new IOException("FTPS client is not connected");
		if (pattern == null)
			return;
		if (remoteDir != null && remoteDir.length() > 0 && !ftps.changeWorkingDirectory(remoteDir))
			throw new IOException("Cannot change to remote directory " + remoteDir + ": " + ftps.getReplyString());
		String[] names = ftps.listNames();
		if (names == null)
			throw new IOException("Cannot list remote directory " + remoteDir + ": " + ftps.getReplyString());
		Pattern regex = wildcard(pattern);
		for (int i = 0; i < names.length; i++) {
			String name = names[i].substring(names[i].lastIndexOf('/') + 1);
			if (!regex.matcher(name).matches())
				continue;
			File local = new File(localDir, withExtension(name, extension));
			OutputStream out = new FileOutputStream(local);
			boolean done = false;
			try {
				done = ftps.retrieveFile(name, out);
			} finally {
				out.close();
				if (!done)
					local.delete();
			}
			if (!done)
				throw new IOException("Cannot download " + name + ": " + ftps.getReplyString());
		}
	}

	public void quit() throws IOException {
		if (ftps == null)
			return;
		try {
			if (ftps.isConnected())
				ftps.logout();
		} finally {
			if (ftps.isConnected())
				ftps.disconnect();
			ftps = null;
		}
	}

	private static X509TrustManager trustManager(String certFilePath) throws IOException, GeneralSecurityException {
		KeyStore keyStore = null;
		if (certFilePath != null && certFilePath.trim().length() > 0) {
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			InputStream in = new FileInputStream(certFilePath.trim());
			try {
				keyStore.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(in));
			} finally {
				in.close();
			}
		}
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(keyStore);
		return (X509TrustManager) factory.getTrustManagers()[0];
	}

	private static String withExtension(String name, String extension) {
		if (extension == null || extension.length() == 0)
			return name;
		if (!extension.startsWith("."))
			extension = "." + extension;
		int dot = name.lastIndexOf('.');
		return (dot > 0 ? name.substring(0, dot) : name) + extension;
	}

	private static Pattern wildcard(String pattern) {
		StringBuffer regex = new StringBuffer();
		String[] parts = pattern.split("\\*", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				regex.append(".*");
			regex.append(Pattern.quote(parts[i]));
		}
		return Pattern.compile(regex.toString());
	}
}
